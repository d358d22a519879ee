/*
 * Turns clicks on the finder table into a user choice. A left double-click, or the Import item of
 * a popup menu shown on the popup trigger, takes the selected row, maps it through the table's
 * TableSorter model to the unsorted row index and passes that index to R_FindUser.userSelected.
 * The table is read from the rule once, in the constructor, so the adapter must be built after the
 * rule has created its table.
 */
package un.kernel.util.userFinder;

import java.awt.ComponentOrientation;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

import so.i18n.IntlObj;
import so.swing.IconResourcer;
import so.util.TableSorter;

public class FindUsersMouseAdapter implements MouseListener
{
    JTable finderTable = null;
    R_FindUser findUserRule = null;

    public FindUsersMouseAdapter(R_FindUser findUserRule)
    {
        this.findUserRule = findUserRule;
        this.finderTable = findUserRule.getTable();
    }

    public void mouseClicked(MouseEvent e)
    {
        // The component check ignores events from anything but the table captured at construction.
        if(e.getClickCount()==2 && e.getButton()==MouseEvent.BUTTON1 && e.getComponent().equals(finderTable))
        {
            importSelected(finderTable.getSelectedRow());
        }
    }

    public void mousePressed(MouseEvent e)
    {
        checkPopup(e);
    }

    public void mouseReleased(MouseEvent e)
    {
        checkPopup(e);
    }

    public void mouseEntered(MouseEvent e)
    {
    }

    public void mouseExited(MouseEvent e)
    {
    }

    public void checkPopup(MouseEvent e)
    {
        // Called from both the pressed and released handlers because Swing raises the popup
        // trigger on different events on different platforms; the menu only appears when at least
        // one row is selected.
        if (e.isPopupTrigger() && finderTable.getRowCount() >= 1 && finderTable.getSelectedRows().length >= 1)
        {
            JPopupMenu menu = new JPopupMenu();
            JMenuItem item;

            item = new JMenuItem(lng("Import"), IconResourcer.getIcon("img/Btn_OK_Normal.gif"));
            item.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    importSelected(finderTable.getSelectedRow());
                }
            });
            menu.add(item);

            menu.applyComponentOrientation(ComponentOrientation.getOrientation(JComponent.getDefaultLocale()));
            menu.show(e.getComponent(), e.getX(), e.getY());
        }
    }

    private void importSelected(int row)
    {
        // A row of -1 means nothing is selected; the upper bound skips a row that no longer
        // exists.
        if(row == -1 || row >= finderTable.getRowCount()) {
            return;
        }
        
        // The table model is expected to be a TableSorter, and the view row is converted because
        // userSelected looks the item up in the result model by its original index.
        TableSorter sorter = (TableSorter)finderTable.getModel();

        int orgIndex = sorter.getOriginalIndex(row);
        this.findUserRule.userSelected(orgIndex);
    }

    private static String lng(String property)
    {
        return IntlObj.createMessage("un.asygate", property);
    }
}
