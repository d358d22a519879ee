package so.kernel.core.client.facets;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.text.JTextComponent;

import so.kernel.core.Data;
import so.kernel.core.DataField;

//------------------------------------------------------------
/**
 * Stand-in for the so.* host framework: a facet binds a data field to a text component. A change
 * of the field's content updates the component, focus lost updates the field, and setValue stores
 * a value that passes typeVerification.
 */
//------------------------------------------------------------

public abstract class VisualFacetJTextComponent<T extends JTextComponent>
{
  protected Data data;
  protected T    component;

  //------------------------------------------------------------
  public VisualFacetJTextComponent(Data data, T component)
  {
    this.data = data;
    this.component = component;
    DataField field = (DataField)data;
    field.addPropertyChangeListener(new PropertyChangeListener()
    {
      public void propertyChange(PropertyChangeEvent e)
      {
        updateComponent(e.getNewValue());
      }
    });
    component.addFocusListener(new FocusListener()
    {
      public void focusGained(FocusEvent e)
      {
        selectAll();
      }

      public void focusLost(FocusEvent e)
      {
        updateData();
      }
    });
    createPopupMenuSupport(component);
    updateComponent(field.getContent());
  }

  //------------------------------------------------------------
  public String typeVerification(Object value)
  {
    // The message of a value that may not be stored, or null.
    return null;
  }

  protected abstract void updateComponent(Object value);

  protected abstract void updateData();

  //------------------------------------------------------------
  protected void selectAll()
  {
    component.selectAll();
  }

  //------------------------------------------------------------
  protected FacetPopupMenuSupport createPopupMenuSupport(T component)
  {
    return new FacetPopupMenuSupport(this, component);
  }

  //------------------------------------------------------------
  public void setValue(Object value)
  {
    if (typeVerification(value) == null)
      ((DataField)data).tryToSetContent(value);
  }
}
