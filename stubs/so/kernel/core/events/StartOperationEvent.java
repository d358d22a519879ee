package so.kernel.core.events;

import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;

//------------------------------------------------------------
/**
 * Stand-in for the so.* host framework: the start of an operation on a document.
 */
//------------------------------------------------------------

public class StartOperationEvent extends KernelEvent
{
  private String documentClass;
  private String operation;

  //------------------------------------------------------------
  public StartOperationEvent(DataSet source, String documentClass, String operation, DataSet keys)
  {
    super(1);
    this.documentClass = documentClass;
    this.operation = operation;
  }

  //------------------------------------------------------------
  public String getDocumentClass()
  {
    return documentClass;
  }

  //------------------------------------------------------------
  public String getOperation()
  {
    return operation;
  }
}
