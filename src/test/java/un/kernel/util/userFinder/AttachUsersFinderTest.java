/*
 * Checks that AttachUsersFinder, given a USER field and a UsersFinderRule, opens a user finder
 * when the field fires its finder event and passes the chosen user to the rule. Before each test a
 * fresh form, field and rule are built, and the rule writes the chosen user's full name into the
 * field. openFinder fires the event, looks for the finder on the desktop and presses Find. It
 * keeps the finder and its results table in shared fields, which the tests then click.
 */
package un.kernel.util.userFinder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static un.kernel.util.TestHost.click;
import static un.kernel.util.TestHost.onEdt;
import static un.kernel.util.TestHost.openPopup;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.MouseEvent;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import so.kernel.client.search.Finder;
import so.kernel.core.ClientBinderInfo;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.Document;
import so.kernel.core.Operations;
import so.kernel.core.events.PrepareAttachedFinderEvent;
import so.provider.usr.D_Usr;
import un.kernel.util.TestHost;

class AttachUsersFinderTest
{
  private DataField       field;
  private UsersFinderRule rule;
  private Finder          finder;
  private JTable          table;

  @BeforeEach
  void attach()
  {
    TestHost.setUp();
    Document form = new Document("FORM");
    field = form.add("USER");
    // The rule gets null as its first argument. The override copies the full name, filled in once
    // a user is chosen, into the field it is handed, and the tests read it back from there.
    rule = new UsersFinderRule(null, form)
    {
      public void userFinderResult(DataField df, DataSet user)
      {
        df.tryToSetContent(getUserFullName());
      }
    };
    AttachUsersFinder.attachFinder(field, rule);
  }

  /** Fires the field's finder event, then presses Find in the finder it opens (if any). */
  private void openFinder() throws Throwable
  {
    onEdt(() -> {
      // The event goes to the field, and what its rules do decides whether a finder opens.
      field.fire(new PrepareAttachedFinderEvent(field));
      // Reset first, so a call that opens no finder leaves null, which finderBranches checks.
      finder = null;
      // Looks for a JFrame whose content pane is a desktop pane, then for a visible Finder among
      // its internal frames; the last one found wins.
      for (Frame frame : Frame.getFrames())
        if (frame instanceof JFrame && ((JFrame)frame).getContentPane() instanceof JDesktopPane)
          for (JInternalFrame internal : ((JDesktopPane)((JFrame)frame).getContentPane()).getAllFrames())
            if (internal instanceof Finder && internal.isVisible())
              finder = (Finder)internal;
      if (finder != null)
      {
        // Presses Find with a null event, so the results load before the table is read.
        finder.getActionController().actionPerformed(null);
        // table is only replaced when a finder opened; otherwise it keeps the previous one.
        table = table(finder.getContentPane());
      }
    });
  }

  private static JTable table(Container container)
  {
    // Depth-first in component order, going into every container, such as the scroll pane. Returns
    // the first JTable it meets, or null if there is none.
    for (Component child : container.getComponents())
    {
      JTable found = child instanceof JTable ? (JTable)child : child instanceof Container ? table((Container)child) : null;
      if (found != null)
        return found;
    }
    return null;
  }

  @Test
  void theChosenRowsUserGoesToTheRule() throws Throwable
  {
    openFinder();
    onEdt(() -> {
      // The finder lists users 1, 2, 3, 4 of the server's 3, 1, 2, 4.
      table.setRowSelectionInterval(0, 0);
      // A double left-click on the selected row imports that user: the finder is hidden, and the
      // rule holds the user's id, login, full name and account.
      click(table, MouseEvent.MOUSE_CLICKED, 5, 5, 2, MouseEvent.BUTTON1, false);
      assertFalse(finder.isVisible());
      assertEquals("Alice Smith", field.getContentString());
      assertEquals("1", rule.getUserID());
      assertEquals("alice", rule.getUserLogin());
      assertEquals("Alice Smith", rule.getUserFullName());
      assertEquals("A-1", rule.getUserAccount());
    });

    openFinder();
    onEdt(() -> {
      // Opening the finder again has cleared the user picked before.
      assertNull(rule.getUserID());
      table.setRowSelectionInterval(1, 1);
      // A right-press with the popup-trigger flag on row 1, then the first item of its popup,
      // imports the second listed user.
      click(table, MouseEvent.MOUSE_PRESSED, 5, 5, 1, MouseEvent.BUTTON3, true);
      ((JMenuItem)((JPopupMenu)openPopup()).getComponent(0)).doClick();
      assertEquals("Bob Brown", field.getContentString());
    });
  }

  @Test
  void finderBranches() throws Throwable
  {
    openFinder();
    onEdt(() -> {
      // A single click, or a double-click of another button, imports nothing.
      table.setRowSelectionInterval(0, 0);
      click(table, MouseEvent.MOUSE_CLICKED, 5, 5, 1, MouseEvent.BUTTON1, false);
      click(table, MouseEvent.MOUSE_CLICKED, 5, 5, 2, MouseEvent.BUTTON3, false);
      // Nor does a double-click, or the popup trigger, with no row selected.
      table.clearSelection();
      click(table, MouseEvent.MOUSE_CLICKED, 5, 5, 2, MouseEvent.BUTTON1, false);
      click(table, MouseEvent.MOUSE_PRESSED, 5, 5, 1, MouseEvent.BUTTON3, true);
      assertNull(openPopup());
      // The field still has no content, so none of these clicks imported a user.
      assertNull(field.getContent());
    });

    // With access right 5 granted by no user binder, no finder opens, and the open one is closed.
    Finder open = finder;
    // Binder 1's operations are kept so that it can be registered again with the same ones.
    Operations operations = ClientBinderInfo.getValidOperations(1);
    // Registers binder 1 again, granting right 1 only.
    ClientBinderInfo.registerBinder(1, "Users", D_Usr.class, operations, new int[]{1});
    try
    {
      openFinder();
      assertNull(finder);
      assertTrue(open.isClosed());
    }
    finally
    {
      // In finally, so that binder 1 grants right 5 again even when an assertion above fails, for
      // the tests that run after this one.
      ClientBinderInfo.registerBinder(1, "Users", D_Usr.class, operations, new int[]{5});
    }
  }
}
