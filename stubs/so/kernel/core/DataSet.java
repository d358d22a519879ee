package so.kernel.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

//------------------------------------------------------------
/**
 * Stand-in for the so.* host framework: a set of named sets and fields, reached by dotted paths
 * such as "IDE.CAC.COD".
 */
//------------------------------------------------------------

public class DataSet extends Data
{
  private LinkedHashMap children = new LinkedHashMap();

  //------------------------------------------------------------
  public DataSet(String name)
  {
    super(name);
  }

  //------------------------------------------------------------
  public DataSet seg(String name)
  {
    return (DataSet)put(new DataSet(name));
  }

  //------------------------------------------------------------
  public DataSet ds(String name)
  {
    return (DataSet)children.get(name);
  }

  //------------------------------------------------------------
  public DataField add(String name)
  {
    return (DataField)put(new DataField(name));
  }

  //------------------------------------------------------------
  public DataField de(String path)
  {
    int dot = path.indexOf('.');
    if (dot < 0)
      return (DataField)children.get(path);
    return ds(path.substring(0, dot)).de(path.substring(dot + 1));
  }

  //------------------------------------------------------------
  public ArrayList getFieldPaths()
  {
    // The dotted paths of all fields below this set, in the order they were added.
    ArrayList paths = new ArrayList();
    for (Iterator i = children.values().iterator(); i.hasNext(); )
    {
      Data child = (Data)i.next();
      if (child instanceof DataSet)
      {
        ArrayList inner = ((DataSet)child).getFieldPaths();
        for (int j = 0; j < inner.size(); j++)
          paths.add(child.name + "." + inner.get(j));
      }
      else
        paths.add(child.name);
    }
    return paths;
  }

  //------------------------------------------------------------
  private Data put(Data child)
  {
    child.parent = this;
    children.put(child.name, child);
    return child;
  }
}
