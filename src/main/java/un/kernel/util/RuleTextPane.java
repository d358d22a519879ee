/*
 * The constructor builds the RuleSyntaxDocument from the environment list, gives it this pane's
 * completion popup, and installs it. While the popup is open, the key listener routes the arrow,
 * Enter and Escape keys to the popup. A left double click opens the dialog set by setEditorDialog.
 * parseText checks each word with the document's delimiter and category tests and records the
 * outcome for isSyntaxError. decodeRule reads back the UTF-8 bytes parseText returns.
 */
package un.kernel.util;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

//------------------------------------------------------------

/**
 * Rule text editor: a text pane on a {@link RuleSyntaxDocument} made with the environment list of
 * keywords, functions and variables, with the completion popup of the document.
 */
//------------------------------------------------------------

public class RuleTextPane extends JTextPane
{
  /**
   * Kept so clone can build a pane that knows the same names.
   */
  private ArrayList          environment;
  private RuleSyntaxDocument document;
  private EditorPopupTable   popup;
  private RuleEditorDialog   editorDialog;
  /**
   * Outcome of the last parseText call; false until parseText runs.
   */
  private boolean            syntaxError;

  //------------------------------------------------------------
  public RuleTextPane(ArrayList environment)
  //------------------------------------------------------------
  {
    this.environment = environment;
    document = new RuleSyntaxDocument(this, environment);
    popup = new EditorPopupTable(this);
    // The document gets the popup before it is installed on the pane.
    document.setPopupMenu(popup);
    setStyledDocument(document);

    addKeyListener(new KeyAdapter()
    {
      public void keyPressed(KeyEvent e)
      {
        // While the popup is open, the arrows move its selection, Enter chooses and Escape closes
        // it; the text does not get these keys.
        if (!popup.isVisible())
          return;
        switch (e.getKeyCode())
        {
        case KeyEvent.VK_UP:     popup.setSelectedRow(popup.getSelectedRow() - 1);
                                 break;
        case KeyEvent.VK_DOWN:   popup.setSelectedRow(popup.getSelectedRow() + 1);
                                 break;
        case KeyEvent.VK_ENTER:  popup.chooseSelected();
                                 break;
        case KeyEvent.VK_ESCAPE: popup.setVisible(false);
                                 break;
        // Other keys are left unconsumed, so they reach the text as usual while the popup is open.
        default:                 return;
        }
        // Consuming the event keeps the pane's own handling, such as Enter inserting a line break,
        // from also running.
        e.consume();
      }
    });

    addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent e)
      {
        // Nothing happens until setEditorDialog has been called; edit blocks while the modal
        // dialog is open.
        if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e) && editorDialog != null)
          editorDialog.edit(RuleTextPane.this);
      }
    });
  }

  //------------------------------------------------------------
  public void setEditorDialog(RuleEditorDialog editorDialog)
  //------------------------------------------------------------
  {
    this.editorDialog = editorDialog;
  }

  //------------------------------------------------------------
  public boolean isSyntaxError()
  //------------------------------------------------------------
  {
    return syntaxError;
  }

  //------------------------------------------------------------
  public byte[] parseText()
  //------------------------------------------------------------
  {
    // The words are read as the document colours them. A word that is no keyword, function,
    // variable or number, or a quote left open, is a syntax error; the bytes come back either way.
    String text = getText();
    // Reset on every call, so a text that parses clears an earlier error.
    syntaxError = false;
    for (int start = 0, end; start < text.length(); start = end)
    {
      // Each step looks at one character, the form the delimiter tests take.
      String s = text.substring(start, start + 1);
      end = start + 1;
      if (document.isQuoteDelimiter(s))
      {
        // Skips to the next occurrence of the same quote character. If there is none, indexOf
        // gives -1 and end becomes 0: in "when 'open" the quote at 5 finds nothing from 6 on. The
        // break is also needed because end 0 would restart the loop from the beginning.
        end = text.indexOf(s, end) + 1;
        if (end == 0)
        {
          syntaxError = true;
          break;
        }
      }
      else if (!document.isDelimiter(s))
      {
        // A word runs up to the next delimiter or the end of the text; a non-quote delimiter just
        // moves on one character.
        while (end < text.length() && !document.isDelimiter(text.substring(end, end + 1)))
          end++;
        String word = text.substring(start, end);
        // An unknown word such as "foo" sets the error but the scan goes on; "1.5" passes as a
        // number.
        if (!document.isKeyword(word) && !document.isFunction(word) && !document.isVariable(word) && !document.isNumeric(word))
          syntaxError = true;
      }
    }
    // The bytes come back even when the text has an error, so callers must check isSyntaxError.
    return text.getBytes(StandardCharsets.UTF_8);
  }

  //------------------------------------------------------------
  public String decodeRule(byte[] rule)
  //------------------------------------------------------------
  {
    return new String(rule, StandardCharsets.UTF_8);
  }

  //------------------------------------------------------------
  public RuleTextPane clone()
  //------------------------------------------------------------
  {
    // Only the text is copied: the new pane has no editor dialog and its syntaxError stays false
    // until it parses.
    RuleTextPane pane = new RuleTextPane(environment);
    pane.setText(getText());
    return pane;
  }
}
