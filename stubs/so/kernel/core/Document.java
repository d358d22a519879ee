package so.kernel.core;

import so.kernel.core.events.StartOperationEvent;

//------------------------------------------------------------
/**
 * Stand-in for the so.* host framework: a document, the root data set, with the operation that
 * was started on it.
 */
//------------------------------------------------------------

public class Document extends DataSet
{
  private String startedOperation;

  //------------------------------------------------------------
  public Document(String name)
  {
    super(name);
  }

  //------------------------------------------------------------
  public String getStartedOperation()
  {
    return startedOperation;
  }

  //------------------------------------------------------------
  public void fire(KernelEvent e)
  {
    // A start event is taken only by a document of the class that it names.
    if (e instanceof StartOperationEvent && getClass().getName().equals(((StartOperationEvent)e).getDocumentClass()))
      startedOperation = ((StartOperationEvent)e).getOperation();
  }
}
