package so.kernel.core;

//------------------------------------------------------------
/**
 * Stand-in for the so.* host framework: the operation that searches a binder's documents.
 */
//------------------------------------------------------------

public class FindOperation extends Operation
{
  //------------------------------------------------------------
  public FindOperation(int id, String name)
  {
    super(id, name);
  }
}
