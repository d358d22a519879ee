package so.kernel.core;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Hashtable;

//------------------------------------------------------------
/**
 * Stand-in for the so.* host framework: a field holding content. The facets bound to it hear of
 * every change, and an event fired on it runs the rules added for the event's code.
 */
//------------------------------------------------------------

public class DataField extends Data
{
  private Object                content;
  private boolean               linkedField;
  private Hashtable             rules  = new Hashtable();
  private PropertyChangeSupport facets = new PropertyChangeSupport(this);

  //------------------------------------------------------------
  public DataField(String name)
  {
    super(name);
  }

  //------------------------------------------------------------
  public void setLinkedField(boolean linkedField)
  {
    this.linkedField = linkedField;
  }

  //------------------------------------------------------------
  public void addRule(RuleInterface rule, int eventCode)
  {
    ArrayList list = (ArrayList)rules.get(eventCode);
    if (list == null)
      rules.put(eventCode, list = new ArrayList());
    list.add(rule);
  }

  //------------------------------------------------------------
  public void fire(KernelEvent e)
  {
    ArrayList list = (ArrayList)rules.get(e.getCode());
    for (int i = 0; list != null && i < list.size(); i++)
      ((RuleInterface)list.get(i)).execute(e);
  }

  //------------------------------------------------------------
  public void addPropertyChangeListener(PropertyChangeListener facet)
  {
    facets.addPropertyChangeListener(facet);
  }

  //------------------------------------------------------------
  public void tryToSetContent(Object content)
  {
    Object old = this.content;
    this.content = content;
    facets.firePropertyChange("content", old, content);
  }

  //------------------------------------------------------------
  public Object getContent()
  {
    return content;
  }

  //------------------------------------------------------------
  public String getContentString()
  {
    return content == null ? null : content.toString();
  }
}
