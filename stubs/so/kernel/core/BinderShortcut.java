package so.kernel.core;

//------------------------------------------------------------
/**
 * Stand-in for the so.* host framework: a registered binder, with its id, name, document class,
 * operations and the access rights it grants.
 */
//------------------------------------------------------------

public class BinderShortcut
{
  private int        id;
  private String     binderName;
  private String     documentClass;
  private Operations operations;
  private int[]      rights;

  //------------------------------------------------------------
  public BinderShortcut(int id, String binderName, String documentClass, Operations operations, int[] rights)
  {
    this.id = id;
    this.binderName = binderName;
    this.documentClass = documentClass;
    this.operations = operations;
    this.rights = rights;
  }

  //------------------------------------------------------------
  public int getId()
  {
    return id;
  }

  //------------------------------------------------------------
  public String getBinderName()
  {
    return binderName;
  }

  //------------------------------------------------------------
  public String getDocumentClass()
  {
    return documentClass;
  }

  //------------------------------------------------------------
  public Operations getOperations()
  {
    return operations;
  }

  //------------------------------------------------------------
  public boolean grants(int right)
  {
    for (int i = 0; i < rights.length; i++)
      if (rights[i] == right)
        return true;
    return false;
  }
}
