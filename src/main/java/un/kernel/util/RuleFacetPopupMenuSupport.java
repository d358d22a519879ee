package un.kernel.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

import so.i18n.IntlObj;
import so.kernel.core.client.facets.FacetPopupMenuSupport;

//------------------------------------------------------------

/**
 * Context menu of a rule editor, with the lists of its keywords, functions and variables.
 */
//------------------------------------------------------------

public class RuleFacetPopupMenuSupport extends FacetPopupMenuSupport implements ActionListener
{
  //------------------------------------------------------------
  public RuleFacetPopupMenuSupport(VisualFacetRuleText facet, RuleTextPane editor)
  //------------------------------------------------------------
  {
    // Three items are appended to the menu the superclass builds.
    super(facet, editor);
    String[] lists = {"Keywords", "Functions", "Variables"};
    for (int i = 0; i < lists.length; i++)
    {
      // The label is translated while the action command stays the untranslated key tested in
      // actionPerformed.
      JMenuItem item = new JMenuItem(IntlObj.createMessage("un.asygate", lists[i]));
      item.setActionCommand(lists[i]);
      item.addActionListener(this);
      menu.add(item);
    }
  }

  //------------------------------------------------------------
  public void actionPerformed(ActionEvent e)
  //------------------------------------------------------------
  {
    // The list opens where the menu was opened.
    RuleSyntaxDocument doc = (RuleSyntaxDocument)((RuleTextPane)component).getStyledDocument();
    // The casts hold because RuleTextPane installs a RuleSyntaxDocument; any command other than
    // Keywords or Functions opens the variables list.
    if ("Keywords".equals(e.getActionCommand()))
      doc.showKeywordPopup(point);
    else if ("Functions".equals(e.getActionCommand()))
      doc.showFunctionPopup(point);
    else
      doc.showVariablePopup(point);
  }
}
