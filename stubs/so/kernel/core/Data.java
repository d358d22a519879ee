package so.kernel.core;

//------------------------------------------------------------
/**
 * Stand-in for the so.* host framework: an element of a document's data tree, with its name and
 * the set that holds it.
 */
//------------------------------------------------------------

public abstract class Data
{
  protected String  name;
  protected DataSet parent;

  //------------------------------------------------------------
  public Data(String name)
  {
    this.name = name;
  }

  //------------------------------------------------------------
  public Document getDocument()
  {
    // The document is the root of the tree, when that root is one.
    Data root = this;
    while (root.parent != null)
      root = root.parent;
    return root instanceof Document ? (Document)root : null;
  }
}
