package so.kernel.core;

import java.util.Hashtable;

//------------------------------------------------------------
/**
 * Stand-in for the so.* host framework: the operations of a binder, by id and by name.
 */
//------------------------------------------------------------

public class Operations
{
  private Hashtable byId   = new Hashtable();
  private Hashtable byName = new Hashtable();

  //------------------------------------------------------------
  public Operations add(Operation operation)
  {
    byId.put(operation.getId(), operation);
    byName.put(operation.getName(), operation);
    return this;
  }

  //------------------------------------------------------------
  public Operation get(String name)
  {
    return (Operation)byName.get(name);
  }

  //------------------------------------------------------------
  public Operation get(int id)
  {
    return (Operation)byId.get(id);
  }
}
