/*
 * Drives a VisualFacetRuleText through the Swing events a user would cause and checks the rule
 * text kept in its DataField. Each test first calls facet, which sets the shared field, pane and
 * facet; the helpers stored, focusLost and doubleClick then act on those. Text moves from field to
 * pane when the content changes, and from pane to field when focus leaves. A double-click opens a
 * RuleEditorDialog, and its kind depends on the operation started on the document.
 */
package un.kernel.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static un.kernel.util.TestHost.click;
import static un.kernel.util.TestHost.onEdt;
import static un.kernel.util.TestHost.openPopup;
import static un.kernel.util.TestHost.rows;

import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.nio.charset.StandardCharsets;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import so.kernel.core.DataField;
import so.kernel.core.Document;
import so.kernel.core.events.StartOperationEvent;

class VisualFacetRuleTextTest
{
  /**
   * Set by facet and replaced on every call, so each helper works on the facet built last;
   * facetBranches also builds one whose facet is not kept here.
   */
  private DataField           field;
  private RuleTextPane        pane;
  private VisualFacetRuleText facet;

  /** The facet as the host makes it: the rule field of a document whose operation was started. */
  private void facet(String operation) throws Throwable
  {
    Document document = new Document("FORM");
    // The operation is started before the field exists. The tests expect Edit to give an editable
    // dialog, and View or null a read-only one.
    document.fire(new StartOperationEvent(document, Document.class.getName(), operation, null));
    field = document.add("RULE");
    // Content is set before the facet is built, so the pane's first text has to come from the
    // field as it stands, not from a change event.
    field.tryToSetContent(bytes("when amount "));
    onEdt(() -> facet = new VisualFacetRuleText(field, pane = new RuleTextPane(TestHost.environment())));
  }

  private static byte[] bytes(String text)
  {
    // UTF-8 bytes, the form in which the tests put rule text into the field and expect the facet
    // to store it.
    return text.getBytes(StandardCharsets.UTF_8);
  }

  private String stored()
  {
    // Throws ClassCastException if the content is not a byte array, so a facet that stores a
    // String fails here rather than comparing wrongly.
    return new String((byte[])field.getContent(), StandardCharsets.UTF_8);
  }

  /** What the pane's focus listeners hear when the focus leaves it. */
  private void focusLost()
  {
    // Calls the listeners directly instead of moving real focus, so no window needs to be shown or
    // focused; every focus listener on the pane gets the event, not only the facet's.
    for (FocusListener listener : pane.getFocusListeners())
      listener.focusLost(new FocusEvent(pane, FocusEvent.FOCUS_LOST));
  }

  /** Double-clicks the pane and returns the editor dialog that it opens, or null. */
  private RuleEditorDialog doubleClick() throws Throwable
  {
    // A modal dialog is shown before it waits, so the next event finds it open.
    SwingUtilities.invokeLater(() -> click(pane, MouseEvent.MOUSE_CLICKED, 5, 5, 2, MouseEvent.BUTTON1, false));
    // A one-element array, since the lambda cannot assign a local variable.
    RuleEditorDialog[] open = new RuleEditorDialog[1];
    onEdt(() -> {
      // Only visible dialogs count, since hidden dialogs from earlier tests are still among the
      // windows. When several are open the last one listed wins, and when none opened, null is
      // returned.
      for (Window window : Window.getWindows())
        if (window instanceof RuleEditorDialog && window.isVisible())
          open[0] = (RuleEditorDialog)window;
    });
    return open[0];
  }

  @Test
  void theFieldIsShownAndTheEditedTextStored() throws Throwable
  {
    facet("Edit");
    onEdt(() -> {
      assertEquals("when amount ", pane.getText());
      // A change made to the field while the pane shows it replaces the pane's text.
      field.tryToSetContent(bytes("then max "));
      assertEquals("then max ", pane.getText());
      pane.setText("when max ");
      // Storing happens on focus loss, not on each edit.
      focusLost();
      assertEquals("when max ", stored());

      // After a syntax error the text typed stays, whatever the field gets.
      pane.setText("when foo ");
      // foo is in none of the keyword, name or field lists that theRealEditorsMenuOpensTheLists
      // expects.
      focusLost();
      assertEquals("when foo ", stored());
      field.tryToSetContent(bytes("then "));
      assertEquals("when foo ", pane.getText());
    });
  }

  @Test
  void okInTheEditDialogStoresTheRule() throws Throwable
  {
    facet("Edit");
    RuleEditorDialog dialog = doubleClick();
    assertSame(RuleEditorDialog.class, dialog.getClass());
    onEdt(() -> {
      // Button 0 is taken as OK. After its click the dialog must be hidden, and the new text must
      // reach both the field and the pane.
      dialog.editor.setText("then amount ");
      ((JButton)dialog.buttons.getComponent(0)).doClick();
      assertFalse(dialog.isVisible());
      assertEquals("then amount ", stored());
      assertEquals("then amount ", pane.getText());
    });
  }

  @Test
  void viewOrNoOperationOpensTheViewDialog() throws Throwable
  {
    // Each pass builds a new document, field and pane, so the two operations never share a facet.
    for (String operation : new String[]{"View", null})
    {
      facet(operation);
      RuleEditorDialog dialog = doubleClick();
      assertSame(RuleEditorDialogView.class, dialog.getClass());
      onEdt(() -> {
        assertFalse(dialog.editor.isEditable());
        // A read-only editor with a single button; clicking it leaves the field at its first text,
        // "when amount ".
        assertEquals(1, dialog.buttons.getComponentCount());
        ((JButton)dialog.buttons.getComponent(0)).doClick();
        assertEquals("when amount ", stored());
      });
    }
  }

  @Test
  void theRealEditorsMenuOpensTheLists() throws Throwable
  {
    facet("Edit");
    RuleEditorDialog dialog = doubleClick();
    onEdt(() -> {
      // A right-press flagged as the popup trigger on the facet's real editor opens the menu. It
      // is opened again before each item, since clicking an item closes it.
      click(facet.getRealEditor(), MouseEvent.MOUSE_PRESSED, 20, 20, 1, MouseEvent.BUTTON3, true);
      JPopupMenu menu = (JPopupMenu)openPopup();
      assertEquals("Keywords", ((JMenuItem)menu.getComponent(0)).getText());
      ((JMenuItem)menu.getComponent(0)).doClick();
      // Each item shows its own list: item 0 the keywords, item 1 max and maximum, item 2 amount.
      assertEquals("[then, when]", rows().toString());
      click(facet.getRealEditor(), MouseEvent.MOUSE_PRESSED, 20, 20, 1, MouseEvent.BUTTON3, true);
      ((JMenuItem)((JPopupMenu)openPopup()).getComponent(1)).doClick();
      assertEquals("[max, maximum]", rows().toString());
      click(facet.getRealEditor(), MouseEvent.MOUSE_PRESSED, 20, 20, 1, MouseEvent.BUTTON3, true);
      ((JMenuItem)((JPopupMenu)openPopup()).getComponent(2)).doClick();
      assertEquals("[amount]", rows().toString());
      // Clears the menu selection and hides the dialog, so a later doubleClick, which looks only
      // at visible dialogs, does not find this one.
      MenuSelectionManager.defaultManager().clearSelectedPath();
      dialog.setVisible(false);
    });
  }

  @Test
  void facetBranches() throws Throwable
  {
    // A field with no document gets no dialog.
    field = new DataField("RULE");
    // The field is added to no set, so it belongs to no document. The facet is not kept, and the
    // test expects the double-click to open no dialog.
    onEdt(() -> new VisualFacetRuleText(field, pane = new RuleTextPane(TestHost.environment())));
    assertNull(doubleClick());

    // The caret stays within a shorter text.
    facet("Edit");
    onEdt(() -> {
      // 12 is the end of "when amount ". After the content shrinks to "when ", which has length 5,
      // the caret must be at 5 or before.
      pane.setCaretPosition(12);
      field.tryToSetContent(bytes("when "));
      assertTrue(pane.getCaretPosition() <= 5);
    });

    // Nothing is stored while the completion popup is open.
    JFrame[] frame = new JFrame[1];
    onEdt(() -> {
      // The pane is put in a shown frame before typing, for the completion popup that typing
      // opens.
      frame[0] = TestHost.show(pane);
      pane.setCaretPosition(5);
      // With the caret after "when ", typing "the" opens the popup. The focus loss that follows
      // leaves the field at "when ".
      TestHost.type(pane, "the");
      focusLost();
      assertEquals("when ", stored());
      // Escape closes the popup; only after that does a focus loss store "when the".
      TestHost.press(pane, KeyEvent.VK_ESCAPE);
      focusLost();
      assertEquals("when the", stored());
      // Disposed so the frame does not stay among the windows seen by later tests.
      frame[0].dispose();
    });
  }
}
