package so.kernel.core.client.facets;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

//------------------------------------------------------------
/**
 * Stand-in for the so.* host framework: the context menu of a facet, shown on the component it
 * was given. Subclasses fill the menu.
 */
//------------------------------------------------------------

public class FacetPopupMenuSupport extends MouseAdapter
{
  protected VisualFacetJTextComponent facet;
  protected JTextComponent            component;
  protected JPopupMenu                menu  = new JPopupMenu();
  protected Point                     point = new Point();   /* where the menu was last opened */

  //------------------------------------------------------------
  public FacetPopupMenuSupport(VisualFacetJTextComponent facet, JTextComponent component)
  {
    this.facet = facet;
    this.component = component;
    component.addMouseListener(this);
  }

  //------------------------------------------------------------
  public void mousePressed(MouseEvent e)
  {
    showMenu(e);
  }

  //------------------------------------------------------------
  public void mouseReleased(MouseEvent e)
  {
    showMenu(e);
  }

  //------------------------------------------------------------
  private void showMenu(MouseEvent e)
  {
    if (e.isPopupTrigger() && menu.getComponentCount() > 0)
    {
      point = e.getPoint();
      menu.show(component, e.getX(), e.getY());
    }
  }
}
