/*
 * Gives the tests a host set up once per JVM, a fixed environment of rule names, and helpers that
 * run code on the event thread, dispatch key and mouse events, and read the open popup and the
 * pane's styles.
 */
package un.kernel.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.text.StyleConstants;

import un.kernel.example.Example;
import un.kernel.util.RuleSyntaxClasses.RuleFunction;
import un.kernel.util.RuleSyntaxClasses.RuleKeyword;
import un.kernel.util.RuleSyntaxClasses.RuleVariable;

/** The host's part for the tests, and Swing input. */
public class TestHost
{
  /**
   * Set once the host is up, so setUp registers the binder and users only once.
   */
  private static boolean ready;

  public interface Step
  {
    void run() throws Exception;
  }

  /** The example's host: binder 1 of the users, with Find and Edit, and four users. */
  public static synchronized void setUp()
  {
    // Synchronized with the flag, so two test classes can call this without storing the users
    // twice.
    if (!ready)
      Example.setUpHost();
    ready = true;
  }

  public static ArrayList environment()
  {
    ArrayList environment = new ArrayList();
    environment.add(new RuleKeyword("when", "condition"));
    environment.add(new RuleKeyword("then", "action"));
    environment.add(new RuleFunction("max", "greater value"));
    // Sharing the prefix "max", the two functions give the completion popup more than one row.
    environment.add(new RuleFunction("maximum", "greatest value"));
    environment.add(new RuleVariable("amount", "order amount"));
    return environment;
  }

  /** Runs the step on the event thread and throws what it throws. */
  public static void onEdt(Step step) throws Throwable
  {
    // An array so the lambda can write it; invokeAndWait would wrap a thrown failure in an
    // InvocationTargetException, so it is caught inside and the original rethrown.
    Throwable[] failure = new Throwable[1];
    SwingUtilities.invokeAndWait(() -> {
      try
      {
        step.run();
      }
      catch (Throwable t)
      {
        failure[0] = t;
      }
    });
    if (failure[0] != null)
      throw failure[0];
  }

  public static JFrame show(Component component)
  {
    JFrame frame = new JFrame();
    frame.add(new JScrollPane(component));
    frame.setSize(400, 200);
    frame.setVisible(true);
    return frame;
  }

  public static void type(Component c, String text)
  {
    for (char ch : text.toCharArray())
      c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, ch));
  }

  public static void press(Component c, int keyCode)
  {
    // KEY_PRESSED with a key code reaches key listeners such as RuleTextPane's popup keys.
    c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, 0, keyCode, KeyEvent.CHAR_UNDEFINED));
  }

  public static void click(Component c, int id, int x, int y, int count, int button, boolean popupTrigger)
  {
    c.dispatchEvent(new MouseEvent(c, id, 0, 0, x, y, count, popupTrigger, button));
  }

  /** The popup menu that is open, or null. */
  public static Component openPopup()
  {
    // The first element of the selected path is the popup that is open.
    return MenuSelectionManager.defaultManager().getSelectedPath().length == 0 ? null : MenuSelectionManager.defaultManager().getSelectedPath()[0].getComponent();
  }

  /** The names that the open completion popup lists. */
  public static ArrayList rows()
  {
    // Fails with a ClassCastException or NullPointerException when no completion popup is open.
    JTable table = (JTable)((JScrollPane)((EditorPopupTable)openPopup()).getComponent(1)).getViewport().getView();
    ArrayList names = new ArrayList();
    for (int i = 0; i < table.getRowCount(); i++)
      names.add(table.getValueAt(i, 0));
    return names;
  }

  public static Color color(RuleTextPane pane, int offset)
  {
    // Reads the attributes of the character element that holds the offset.
    return StyleConstants.getForeground(pane.getStyledDocument().getCharacterElement(offset).getAttributes());
  }

  public static boolean bold(RuleTextPane pane, int offset)
  {
    return StyleConstants.isBold(pane.getStyledDocument().getCharacterElement(offset).getAttributes());
  }
}
