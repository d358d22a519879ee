/*
 * The dialog edits a copy of the rule text: edit copies the pane's text into the facet's real
 * editor and shows the dialog modally, so the call blocks until a button hides it. OK writes the
 * editor's text back into the pane and has the facet parse and store it. Every other button only
 * hides the dialog. Subclasses change the buttons through the protected buttons panel and
 * addButton.
 */
package un.kernel.util;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import so.i18n.IntlObj;

//------------------------------------------------------------

/**
 * Dialog that edits the rule of a {@link VisualFacetRuleText} in the facet's real editor. OK
 * stores the edited rule in the facet's field; Cancel leaves the field and the pane as they were.
 */
//------------------------------------------------------------

public class RuleEditorDialog extends JDialog implements ActionListener
{
  protected VisualFacetRuleText facet;
  protected RuleTextPane        editor;
  protected JPanel              buttons = new JPanel();
  /**
   * The pane given to the last edit call, and the one OK writes to; it is null until edit is first
   * called.
   */
  private RuleTextPane          pane;

  //------------------------------------------------------------
  public RuleEditorDialog(VisualFacetRuleText facet)
  //------------------------------------------------------------
  {
    this.facet = facet;
    // The dialog works in the facet's own editor, not in the pane handed to edit; that pane only
    // gives and receives the text.
    editor = facet.getRealEditor();
    // Being modal makes setVisible(true) in edit block until actionPerformed hides the dialog.
    setModal(true);
    setTitle(IntlObj.createMessage("un.asygate", "Rule"));
    setSize(600, 300);
    getContentPane().add(new JScrollPane(editor), BorderLayout.CENTER);
    getContentPane().add(buttons, BorderLayout.SOUTH);
    addButton("OK");
    addButton("Cancel");
  }

  //------------------------------------------------------------
  protected void addButton(String name)
  //------------------------------------------------------------
  {
    JButton button = new JButton(IntlObj.createMessage("un.asygate", name));
    // The untranslated name is the action command, so actionPerformed compares against "OK"
    // whatever label is shown.
    button.setActionCommand(name);
    button.addActionListener(this);
    buttons.add(button);
  }

  //------------------------------------------------------------
  public void edit(RuleTextPane pane)
  //------------------------------------------------------------
  {
    // Opens with the text of the pane, and returns when the dialog is closed.
    this.pane = pane;
    editor.setText(pane.getText());
    setLocationRelativeTo(pane);
    setVisible(true);
  }

  //------------------------------------------------------------
  public void actionPerformed(ActionEvent e)
  //------------------------------------------------------------
  {
    // The pane gets the edited text, and the facet parses it and stores it as on focus lost.
    if ("OK".equals(e.getActionCommand()))
    {
      pane.setText(editor.getText());
      facet.parseFinale();
    }
    // Cancel, Close and any other command only hide the dialog, which ends the blocked edit call.
    setVisible(false);
  }
}
