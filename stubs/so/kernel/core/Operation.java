package so.kernel.core;

//------------------------------------------------------------
/**
 * Stand-in for the so.* host framework: an operation of a binder, with its id and name.
 */
//------------------------------------------------------------

public class Operation
{
  private int    id;
  private String name;

  //------------------------------------------------------------
  public Operation(int id, String name)
  {
    this.id = id;
    this.name = name;
  }

  //------------------------------------------------------------
  public int getId()
  {
    return id;
  }

  //------------------------------------------------------------
  public String getName()
  {
    return name;
  }
}
