/*
 * Keeps a Swing styled document of rule text highlighted and offers name completion while the user
 * types. The constructor turns the environment list into a map from name to category and into
 * sorted {name, comment} rows. Every insertString and remove first changes the text, then may open
 * the EditorPopupTable with rows matching the word before the caret, then re-highlights the
 * touched lines. Highlighting resets each line to the normal style and walks it token by token,
 * colouring quoted runs, keywords, functions, variables and unknown non-numeric words.
 * setPopupMenu must be called before editing, because both edit paths use the popup.
 */
package un.kernel.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import so.i18n.IntlObj;

//------------------------------------------------------------

/**
 * Document with highlighting:<BR>
 * <OL>
 * <LI> Keywords;
 * <LI> Functions;
 * <LI> Variables;
 * </OL>
 * <BR>
 */
//------------------------------------------------------------

class RuleSyntaxDocument extends DefaultStyledDocument implements RuleSyntaxClasses
{
  /**
   * Alias of this document; all text and attribute calls below go through it.
   */
  private DefaultStyledDocument   doc;        /* document itself */
  /**
   * Paragraph root: each child element is one line, so getElementIndex maps an offset to a line
   * number and the child's offsets give that line's range.
   */
  private Element                 rootElement;

  private boolean                 multiLineComment;

  /**
   * Base style, applied with replace=true to a whole line before its tokens are coloured; the
   * styles below are layered on top of it with replace=false.
   */
  private MutableAttributeSet     normal;
  private MutableAttributeSet     keyword;
  private MutableAttributeSet     function;
  private MutableAttributeSet     variable;
  private MutableAttributeSet     comment;
  private MutableAttributeSet     quote;
  private MutableAttributeSet     unknown;
  
  // Vectors of all keywords known for syntaxing 
  public  Vector                  allKeywords;
  /**
   * Rows of {name, comment} for one category each, sorted by name in the constructor; they feed
   * the category popups, while allKeywords holds the rows of all three and feeds completion while
   * typing.
   */
  private Vector                  keywordList;
  private Vector                  functionList;
  private Vector                  variableList;

  /**
   * Maps a lower-cased name to its category code: 0 keyword, 1 function, 2 variable. A name listed
   * in more than one category keeps the code of its last entry in the environment, while each list
   * still holds a row for it.
   */
  private Hashtable               keywords;
  private List                    dictionary = new ArrayList(); 
  private JTextPane               editor;

  /**
   * Completion popup, assigned only by setPopupMenu and used by insertString, remove,
   * isPopupVisible and the show methods.
   */
  private EditorPopupTable        popup;
  /**
   * Offset at which the completion popup was last opened.
   */
  private int                     caretPos;
  
  //-------------------------------------------------------------------------
  public RuleSyntaxDocument(JTextPane textPane, ArrayList environment)
  //-------------------------------------------------------------------------
  {
    doc = this;

    editor = textPane;
    rootElement = doc.getDefaultRootElement();
    putProperty(DefaultEditorKit.EndOfLineStringProperty, "\n");
    Color green = new Color(0, 120, 0);

    // Create the styles
    normal = new SimpleAttributeSet();
    StyleConstants.setForeground(normal, Color.black);
    StyleConstants.setFontFamily(normal, "New Courier");

    comment = new SimpleAttributeSet();
    StyleConstants.setForeground(comment, green );
    StyleConstants.setItalic(comment, true);

    keyword = new SimpleAttributeSet();
    Color blue = new Color(0, 0, 140);
    StyleConstants.setForeground(keyword, blue);
    StyleConstants.setBold(keyword, true);

    function = new SimpleAttributeSet();
    StyleConstants.setForeground(function, Color.BLACK);
    StyleConstants.setBold(function, true);

    variable = new SimpleAttributeSet();
    StyleConstants.setBold(variable, true);
    StyleConstants.setForeground(variable, green);
    
    quote = new SimpleAttributeSet();
    Color red = new Color(140, 0, 0);
    StyleConstants.setForeground(quote, red);
    StyleConstants.setFontFamily(quote, "New Courier");

    unknown = new SimpleAttributeSet();
    StyleConstants.setForeground(unknown, Color.RED);
    
    keywords = new Hashtable();
    allKeywords = new Vector();
    keywordList = new Vector();
    functionList = new Vector();
    variableList = new Vector();

    // Entries of any other type are ignored. Names are lower-cased, and the classification checks
    // lower-case the token as well, so matching ignores case.
    for(int i = 0; i < environment.size(); i++)
    {
      Object token = environment.get(i);
      if (token instanceof RuleKeyword)
      {
        String s = ((RuleKeyword)token).name.toLowerCase();
        String c = ((RuleKeyword)token).comment.toLowerCase();
        keywords.put(s, new Integer(0));
        String[] colValues = new String[]{s, c};
        keywordList.addElement(colValues);
        allKeywords.addElement(colValues);
      }
      if (token instanceof RuleFunction)
      {
        String s = ((RuleFunction)token).name.toLowerCase();
        String c = ((RuleFunction)token).comment.toLowerCase();
        keywords.put(s, new Integer(1));
        String[] colValues = new String[]{s, c};
        functionList.addElement(colValues);
        allKeywords.addElement(colValues);
      }
      if (token instanceof RuleVariable)
      {
        String s = ((RuleVariable)token).name.toLowerCase();
        String c = ((RuleVariable)token).comment.toLowerCase();
        keywords.put(s, new Integer(2));
        String[] colValues = new String[]{s, c};
        variableList.addElement(colValues);
        allKeywords.addElement(colValues);
      }
    }
    
    // Orders rows by their name column with String.compareTo, so "and" sorts before "or"; the
    // comment column plays no part.
    Comparator c = new Comparator()
    {
      public int compare(Object o1, Object o2)
      {
        return((String[])o1)[0].compareTo(((String[])o2)[0]);
      }
    };
    Collections.sort(allKeywords, c);
    Collections.sort(keywordList, c);
    Collections.sort(functionList, c);
    Collections.sort(variableList, c);
    
  }

  //------------------------------------------------------------
  private boolean isInMiddle(int offset)
    throws BadLocationException
  //------------------------------------------------------------
  {
    // Reports whether a character follows offset and is not a delimiter, i.e. whether the caret
    // sits inside a word. In "abc def", offset 1 gives true because "c" follows; offset 2 gives
    // false because a space follows; the last offset gives false because nothing follows.
    if (offset + 1 < doc.getLength())
    {
      String s = doc.getText(offset+1, 1);
      return !isDelimiter(s);
    }
    else
      return false;
  }
  
  //------------------------------------------------------------
  public void insertString(int offset, String text, AttributeSet attributes)
      throws BadLocationException
  //------------------------------------------------------------
  {
    // The text is inserted first, so the token scan and the re-highlighting below see the new
    // content.
    super.insertString(offset, text, attributes);
    // Completion is considered only for single-character edits such as typing; a paste of two or
    // more characters goes straight to highlighting.
    if(text.length() < 2)
    { 
      // Text from the start through the inserted character, so the token read is the word just
      // typed. Typing "c" after "ab" at offset 2 reads "abc", which is three characters long and
      // so can open the popup.
      String content = doc.getText(0, offset + text.length());
      String word = getCurrentToken(content);
      // If enough, suggest to complete keyword
      if (word.length() > 2 & !isInMiddle(offset))
      {
        // initModel fills the popup from all categories using the typed word and returns the match
        // count; a count of zero leaves the popup hidden.
        int size = popup.initModel(word, allKeywords.elements(), "");
        if (size > 0)
        {
          Rectangle r = editor.modelToView(offset);
          caretPos = offset;

          // The popup appears 20 pixels below the top of the character at offset. Focus goes back
          // to the editor so typing continues, with the first row selected.
          popup.show(editor, r.x, r.y + 20);
          popup.setSelectedRow(0);
          editor.requestFocus();
        }
      }
      else if (popup.isVisible())
        popup.setVisible(false);
    }
    // Re-highlights every line from offset through offset + text.length(), so a pasted multi-line
    // block is coloured in full.
    processChangedLines(offset, text.length());
  }

  //-------------------------------------------------------------------------
  public void remove(int offset, int length)
    throws BadLocationException
  //-------------------------------------------------------------------------
  {
    super.remove(offset, length);
    // Only the text before the deletion point is read. Deleting at offset 0 leaves it empty, and
    // then the popup is neither opened nor closed.
    String content = doc.getText(0, offset);
    if (content.length() > 0)
    {
      String word = getCurrentToken(content);
      // The same three-character rule as insertString, applied to the word left before the caret
      // after deleting. The caret's right-hand neighbour is now at offset.
      if (word.length() > 2 & !isInMiddle(offset - 1))
      {
        int size = popup.initModel(word, allKeywords.elements(), "");
        if (size > 0)
        {
          Rectangle r = editor.modelToView(offset);
          caretPos = offset;

          popup.show(editor, r.x, r.y + 20);
          popup.setSelectedRow(0);
          editor.requestFocus();
        }
      }
      else if (popup.isVisible())
        popup.setVisible(false);
    }
    // Length 0 re-highlights only the line now holding offset, which after a line break is deleted
    // is the merged line.
    processChangedLines(offset, 0);
  }

  //------------------------------------------------------------
  public void setPopupMenu(EditorPopupTable popup)
  //------------------------------------------------------------
  {
    this.popup = popup;
  }

  //------------------------------------------------------------
  public boolean isPopupVisible()
  //------------------------------------------------------------
  {
    // Lets VisualFacetRuleText hold back reparsing while a completion list is open.
    return popup.isVisible();
  }
  
  //------------------------------------------------------------
  protected JPopupMenu createPopupMenu()
  //------------------------------------------------------------
  {
    // Builds a separate popup with a title label and an empty list in a scroller 120 pixels wide.
    // The label, scroller and panel are unfocusable, so keyboard focus stays with the editor.
    JPopupMenu menu = new JPopupMenu();

    JPanel panel = new JPanel();
    panel.setLayout(new BorderLayout());

    // Keyword list
    JLabel label = new JLabel(lng("Criteria keywords"));
    label.setForeground(Color.blue);

    DefaultComboBoxModel mod = new DefaultComboBoxModel();
    final JList list = new JList(mod);

    JScrollPane scroller = new JScrollPane(list, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER)
    {
      public Dimension getPreferredSize()
      {
        Dimension d = super.getPreferredSize();
        d.width = 120;
        return d;
      }
    };

    scroller.setFocusable(false);
    label.setFocusable(false);
    panel.setFocusable(false);

    panel.add(label, "North");
    panel.add(scroller, "East");

    menu.add(panel);
    menu.pack();

    return menu;
  }

  //-----------------------------------------------------------
  public void showFunctionPopup(Point p)
  //-----------------------------------------------------------
  {
    // Lists every function row with no filter word and a localized title. It opens 100 pixels to
    // the right of p and 20 below it, selects the first row and returns focus to the editor; the
    // variable and keyword popups below work the same way with their own lists.
    popup.initModel("", functionList.elements(), lng("Functions"));
    popup.show(editor, p.x + 100, p.y + 20);
    popup.setSelectedRow(0);
    editor.requestFocus();
  }
  
  //-----------------------------------------------------------
  public void showVariablePopup(Point p)
  //-----------------------------------------------------------
  {
    popup.initModel("", variableList.elements(), lng("Variables"));
    popup.show(editor, p.x + 100, p.y + 20);
    popup.setSelectedRow(0);
    editor.requestFocus();
  }
  
  //-----------------------------------------------------------
  public void showKeywordPopup(Point p)
  //-----------------------------------------------------------
  {
    popup.initModel("", keywordList.elements(), lng("Keywords"));
    popup.show(editor, p.x + 100, p.y + 20);
    popup.setSelectedRow(0);
    editor.requestFocus();
  }

  //-----------------------------------------------------------
  private String getCurrentToken(String text)
  //-----------------------------------------------------------
  {
    // Walks back from the end of text, prepending characters until it reaches a delimiter or the
    // start. "x = max(ab" gives "ab", "abc" gives "abc", and text ending in a delimiter gives "".
    StringBuffer sb = new StringBuffer();
    for(int index = text.length(); ; )
    {
      String s = text.substring(index - 1, index);
      if(isDelimiter(s))
        break;
      else
      {
        sb.insert(0, s);
        if (--index <= 0)
          break;
      }
    }
    return sb.toString();
  }

  //------------------------------------------------------------
  private String autoComplete(String text)
  //------------------------------------------------------------
  {
    // Returns the untyped rest of the first name in the map that starts with text, ignoring case,
    // or null if none does. Hashtable keys come in no fixed order, so with several matches any one
    // of them may be chosen.
    Enumeration e = keywords.keys();
    while (e.hasMoreElements())
    {
      String word = (String)e.nextElement();
      if(word.toUpperCase().startsWith(text.toUpperCase()))
        return word.substring(text.length());
    }
    return null;
  }

  //------------------------------------------------------------
  private void processChangedLines(int offset, int length)
      throws BadLocationException
  //------------------------------------------------------------
  {
    // The whole text is read once and shared by every line scanned below; their offsets index into
    // it directly.
    String content = doc.getText(0, doc.getLength());
    // Both ends of the change map to line numbers, and every line between them, inclusive, is
    // re-coloured.
    int startLine = rootElement.getElementIndex(offset);
    int endLine = rootElement.getElementIndex(offset + length);

    for (int i = startLine; i <= endLine; i++)
      applyHighlighting(content, i);
  }

  //------------------------------------------------------------
  private void applyHighlighting(String content, int line)
      throws BadLocationException
  //------------------------------------------------------------
  {
    int startOffset = rootElement.getElement(line).getStartOffset();
    // A line element ends just past its line break, so one is subtracted to make endOffset the
    // last character before the break.
    int endOffset = rootElement.getElement(line).getEndOffset() - 1;
    int lineLength = endOffset - startOffset;
    int contentLength = content.length();

    // The last line element reaches one character past the document length, so it is clamped to
    // keep substring calls in range. For an empty last line in "ab\n", which starts at 3,
    // endOffset becomes 2, below startOffset, so no token is scanned.
    if (endOffset >= contentLength)
      endOffset = contentLength - 1;

    // Replacing all attributes clears colours left over from the line's earlier text before its
    // tokens are coloured again; lineLength was computed before the clamp.
    doc.setCharacterAttributes(startOffset, lineLength, normal, true);
    checkForTokens(content, startOffset, endOffset);
  }

  //------------------------------------------------------------
  private void checkForTokens(String content, int startOffset, int endOffset)
  //------------------------------------------------------------
  {
    // Each pass skips delimiters, then hands one token to getQuoteToken or getOtherToken, which
    // return the offset where scanning resumes. A line that ends in delimiters returns from the
    // inner loop.
    while(startOffset <= endOffset)
    {
      while(isDelimiter(content.substring(startOffset, startOffset + 1)))
      {
        if(startOffset < endOffset)
          startOffset++;
        else
          return;
      }

      if(isQuoteDelimiter(content.substring(startOffset, startOffset + 1)))
        startOffset = getQuoteToken(content, startOffset, endOffset);
      else
        startOffset = getOtherToken(content, startOffset, endOffset);
    }
  }

  //------------------------------------------------------------
  private int getQuoteToken(String content, int startOffset, int endOffset)
  //------------------------------------------------------------
  {
    // Only the same character closes the run, so in 'a"b' the double quote stays inside the
    // single-quoted run.
    String quoteDelimiter = content.substring(startOffset, startOffset + 1);
    int endOfQuote = startOffset;
    
    int index = content.indexOf(quoteDelimiter, endOfQuote + 1);
    // With no closing quote on this line, the run extends to the line's end. With the quote at 2
    // and its closing at 5, offsets 2 to 5 (four characters) are coloured and scanning resumes at
    // 6.
    if(index < 0 || index > endOffset)
      endOfQuote = endOffset;
    else
      endOfQuote = index;

    doc.setCharacterAttributes(startOffset, endOfQuote - startOffset + 1, quote, false);
    return endOfQuote + 1;
  }

  //------------------------------------------------------------
  private int getOtherToken(String content, int startOffset, int endOffset)
  //------------------------------------------------------------
  {
    int endOfToken;
    // Stops at the first delimiter after the token, or one past the line's end. Quotes and dots
    // are not delimiters, so "a.b" is one token.
    for(endOfToken = startOffset + 1; endOfToken <= endOffset; endOfToken++)
    {
      if(isDelimiter(content.substring(endOfToken, endOfToken + 1)))
        break;
    }

    String token = content.substring(startOffset, endOfToken);
    // Only a token followed by a delimiter on the same line is coloured. A word that ends the line
    // keeps the normal style until something is typed after it.
    if(endOfToken <= endOffset && isDelimiter(content.substring(endOfToken, endOfToken + 1)))
    {
      if(isKeyword(token))
        doc.setCharacterAttributes(startOffset, endOfToken - startOffset, keyword, false);
      else if (isFunction(token))
        doc.setCharacterAttributes(startOffset, endOfToken - startOffset, function, false);
      else if (isVariable(token))
        doc.setCharacterAttributes(startOffset, endOfToken - startOffset, variable, false);
      else
        // Unknown word unless it is a number
        if (!isNumeric(token))
          doc.setCharacterAttributes(startOffset, endOfToken - startOffset, unknown, false);
    }

    // Skips the delimiter that ended the token; it is never a quote, because quotes are not
    // delimiters.
    return endOfToken + 1;
  }

  //------------------------------------------------------------
  private String getLine(String content, int offset)
  //------------------------------------------------------------
  {
    // Returns the text of the line that contains offset, without its line break.
    int line = rootElement.getElementIndex(offset);
    Element lineElement = rootElement.getElement(line);
    int start = lineElement.getStartOffset();
    int end = lineElement.getEndOffset();
    return content.substring(start, end - 1);
  }

  //------------------------------------------------------------
  protected boolean isDelimiter(String s)
  //------------------------------------------------------------
  {
    // A character ends a word if it is whitespace or one of these operator or punctuation
    // characters; callers pass single-character strings.
    String operands = ";:{}()[]+-/%<=>!&|^~*,";
    return((Character.isWhitespace(s.charAt(0)) || operands.indexOf(s) != -1));
  }

  //------------------------------------------------------------
  protected boolean isNumeric(String s)
  //------------------------------------------------------------
  {
    // True when every character is a digit or a dot, so "12", "1.5" and "1.2.3" all count as
    // numbers and are left uncoloured.
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      if(!Character.isDigit(c) && c != '.')
        return false;
    }
    return true;
  }

  //------------------------------------------------------------
  protected boolean isQuoteDelimiter(String character)
  //------------------------------------------------------------
  {
    // Only a straight double quote or a single quote opens a quoted run.
    String quoteDelimiters = "\"'";
    return quoteDelimiters.indexOf(character) >= 0;
  }

  //------------------------------------------------------------
  protected boolean isKeyword(String token)
  //------------------------------------------------------------
  {
    // The token is lower-cased to match the keys, so "IF" and "if" are treated alike, and the
    // result is compared with the code set in the constructor.
    Integer i = (Integer)keywords.get(token.toLowerCase());
    return i != null && i.intValue() == 0;
  }
  
  //------------------------------------------------------------
  protected boolean isFunction(String token)
  //------------------------------------------------------------
  {
    Integer i = (Integer)keywords.get(token.toLowerCase());
    return i != null && i.intValue() == 1;
  }
  
  //------------------------------------------------------------
  protected boolean isVariable(String token)
  //------------------------------------------------------------
  {
    Integer i = (Integer)keywords.get(token.toLowerCase());
    return i != null && i.intValue() == 2;
  }
  
  //------------------------------------------------------------
  private static String lng(String property)
  //------------------------------------------------------------
  {
    // Looks up the display text for a key in the "un.asygate" message set; used for the popup
    // titles.
    return IntlObj.createMessage("un.asygate", property);
  }
  
}


//------------------------------------------------------------
