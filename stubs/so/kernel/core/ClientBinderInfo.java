package so.kernel.core;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

//------------------------------------------------------------
/**
 * Stand-in for the so.* host framework: the client's registry of binders. registerBinder is the
 * setup call that the host makes for each binder.
 */
//------------------------------------------------------------

public class ClientBinderInfo
{
  private static LinkedHashMap binders = new LinkedHashMap();

  //------------------------------------------------------------
  public static void registerBinder(int id, String binderName, Class documentClass, Operations operations, int[] rights)
  {
    binders.put(id, new BinderShortcut(id, binderName, documentClass.getName(), operations, rights));
  }

  //------------------------------------------------------------
  public static Enumeration<Integer> getAllShortcutIdsForClass(String documentClass)
  {
    Vector<Integer> ids = new Vector<Integer>();
    for (Iterator i = binders.values().iterator(); i.hasNext(); )
    {
      BinderShortcut binder = (BinderShortcut)i.next();
      if (binder.getDocumentClass().equals(documentClass))
        ids.add(binder.getId());
    }
    return ids.elements();
  }

  //------------------------------------------------------------
  public static BinderShortcut createBinderShortcut(int id)
  {
    return (BinderShortcut)binders.get(id);
  }

  //------------------------------------------------------------
  public static Operations getValidOperations(int id)
  {
    return createBinderShortcut(id).getOperations();
  }

  //------------------------------------------------------------
  public static boolean checkAccessRight(int id, int right)
  {
    return createBinderShortcut(id).grants(right);
  }
}
