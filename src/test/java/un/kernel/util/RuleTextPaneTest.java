/*
 * Each test gets a new pane on TestHost's environment (when, then, max, maximum, amount), shown in
 * its own frame, and all work runs on the event thread through onEdt. Text is typed as dispatched
 * key events, and popup rows are read from the menu the MenuSelectionManager reports as open. The
 * tests cover the colouring of each word kind, when completion opens and how a choice is inserted,
 * the whole-category list popups, and parseText's error flag.
 */
package un.kernel.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static un.kernel.util.TestHost.bold;
import static un.kernel.util.TestHost.color;
import static un.kernel.util.TestHost.onEdt;
import static un.kernel.util.TestHost.openPopup;
import static un.kernel.util.TestHost.press;
import static un.kernel.util.TestHost.rows;
import static un.kernel.util.TestHost.type;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.nio.charset.StandardCharsets;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.MenuSelectionManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RuleTextPaneTest
{
  private RuleTextPane pane;
  private JFrame       frame;

  @BeforeEach
  void showPane() throws Throwable
  {
    onEdt(() -> frame = TestHost.show(pane = new RuleTextPane(TestHost.environment())));
  }

  @AfterEach
  void close() throws Throwable
  {
    onEdt(() -> {
      // Clears any popup left open, so openPopup in the next test cannot see it.
      MenuSelectionManager.defaultManager().clearSelectedPath();
      frame.dispose();
    });
  }

  private boolean popupVisible()
  {
    return ((RuleSyntaxDocument)pane.getStyledDocument()).isPopupVisible();
  }

  @Test
  void typedWordsGetTheStylesOfTheirKind() throws Throwable
  {
    onEdt(() -> {
      // Offsets: 0 is in "when", 5 in "max", 9 in "amount", 16 in "12", 20 inside the quoted q and
      // 23 in "foo"; the trailing space closes "foo" so it is coloured too.
      type(pane, "when max amount 12 'q' foo ");
      assertEquals(new Color(0, 0, 140), color(pane, 0));
      assertTrue(bold(pane, 0));
      assertEquals(Color.BLACK, color(pane, 5));
      assertTrue(bold(pane, 5));
      assertEquals(new Color(0, 120, 0), color(pane, 9));
      assertEquals(Color.BLACK, color(pane, 16));
      assertFalse(bold(pane, 16));
      assertEquals(new Color(140, 0, 0), color(pane, 20));
      assertEquals(Color.RED, color(pane, 23));
    });
  }

  @Test
  void threeLettersOfANameOfferItsCompletion() throws Throwable
  {
    onEdt(() -> {
      // Two letters open nothing; the third letter of a name opens the popup.
      type(pane, "wh");
      assertFalse(popupVisible());
      type(pane, "e");
      assertEquals("[when]", rows().toString());
      // The first row is selected as soon as the popup opens.
      assertEquals(0, ((EditorPopupTable)openPopup()).getSelectedRow());
      press(pane, KeyEvent.VK_ENTER);
      assertEquals("when", pane.getText());
      assertFalse(popupVisible());

      // Both functions start with "max". Down selects row 1, and Enter inserts "imum".
      type(pane, " max");
      assertEquals("[max, maximum]", rows().toString());
      press(pane, KeyEvent.VK_DOWN);
      press(pane, KeyEvent.VK_ENTER);
      assertEquals("when maximum", pane.getText());

      type(pane, " amo");
      // The table sits in the scroll pane that is the popup's second component, after the title.
      JTable table = (JTable)((JScrollPane)((EditorPopupTable)openPopup()).getComponent(1)).getViewport().getView();
      Rectangle cell = table.getCellRect(0, 0, true);
      // A click on the first row inserts "unt" after "amo".
      TestHost.click(table, MouseEvent.MOUSE_CLICKED, cell.x + 2, cell.y + 2, 1, MouseEvent.BUTTON1, false);
      assertEquals("when maximum amount", pane.getText());

      type(pane, " the");
      // Escape closes the popup without inserting anything.
      press(pane, KeyEvent.VK_ESCAPE);
      assertFalse(popupVisible());
      assertEquals("when maximum amount the", pane.getText());
    });
  }

  @Test
  void theListPopupsShowAWholeCategoryUnderItsTitle() throws Throwable
  {
    onEdt(() -> {
      RuleSyntaxDocument document = (RuleSyntaxDocument)pane.getStyledDocument();
      // A list popup has no prefix, so a whole category shows under its title, in alphabetical
      // order rather than the environment's order.
      document.showKeywordPopup(new Point(0, 0));
      assertEquals("Keywords", ((JLabel)((EditorPopupTable)openPopup()).getComponent(0)).getText());
      assertEquals("[then, when]", rows().toString());
      document.showFunctionPopup(new Point(0, 0));
      assertEquals("[max, maximum]", rows().toString());
      document.showVariablePopup(new Point(0, 0));
      assertEquals("[amount]", rows().toString());
    });
  }

  @Test
  void completionRules() throws Throwable
  {
    onEdt(() -> {
      // Names match whatever their case.
      type(pane, "WHE");
      assertEquals("[when]", rows().toString());
      // Enter inserts "n", giving "WHEn", which is still coloured as a keyword once a space ends
      // it.
      press(pane, KeyEvent.VK_ENTER);
      type(pane, " ");
      assertEquals(new Color(0, 0, 140), color(pane, 0));

      // No popup inside a word, nor for pasted text.
      pane.setText("whn");
      // The caret sits between h and n, so the typed e lands inside a word.
      pane.setCaretPosition(2);
      type(pane, "e");
      assertFalse(popupVisible());
      pane.setText("");
      // Text inserted by replaceSelection does not arrive as typed keys, so no popup opens.
      pane.replaceSelection("whe");
      assertFalse(popupVisible());

      // The word still being typed at the end is not coloured.
      pane.setText("");
      type(pane, "foo");
      assertEquals(Color.BLACK, color(pane, 0));
      type(pane, " ");
      assertEquals(Color.RED, color(pane, 0));
    });
  }

  @Test
  void parseTextFlagsAndClearsASyntaxError() throws Throwable
  {
    onEdt(() -> {
      pane.setText("when foo ");
      // The error is flagged, yet the full text still comes back as UTF-8 bytes.
      byte[] rule = pane.parseText();
      assertTrue(pane.isSyntaxError());
      assertArrayEquals("when foo ".getBytes(StandardCharsets.UTF_8), rule);
      assertEquals("when foo ", pane.decodeRule(rule));

      // The quoted part is skipped whole, space included, and parentheses and commas act as
      // delimiters.
      pane.setText("when max('a b', 1.5) then amount ");
      pane.parseText();
      assertFalse(pane.isSyntaxError());

      pane.setText("when 'open");
      pane.parseText();
      assertTrue(pane.isSyntaxError());

      // The clone carries the text, unclosed quote included, but parses afresh.
      RuleTextPane copy = pane.clone();
      assertNotSame(pane, copy);
      assertEquals("when 'open", copy.getText());
      copy.setText("maximum ");
      copy.parseText();
      assertFalse(copy.isSyntaxError());
    });
  }
}
