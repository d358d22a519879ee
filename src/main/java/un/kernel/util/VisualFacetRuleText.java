/*
 * Binds a Data value holding an encoded rule to a RuleTextPane editor. The value comes in through
 * updateComponent, which decodes a byte array into text. It goes out through updateData and
 * parseFinale, which parse the text back to bytes and store them with setValue. When parsing
 * reports a syntax error, the current text is kept in saveText, and the next updateComponent shows
 * that text again instead of the stored value, keeping the caret and selection.
 */
package un.kernel.util;

import java.util.ConcurrentModificationException;

import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import so.kernel.core.Data;
import so.kernel.core.client.facets.FacetPopupMenuSupport;
import so.kernel.core.client.facets.VisualFacetJTextComponent;

/**
 * Графический компонент для редактирования текста правил.
 */
public class VisualFacetRuleText extends VisualFacetJTextComponent<JTextComponent>
{
  /**
   * Written by parseFinale when a parse reports an error and read back by updateComponent.
   */
  String        saveText = "";/*to save previous value in case of syntax error*/
  private RuleTextPane realEditor;        /* Копия редактора для контекстного меню */
  
  //---------------------------------------------------------------------------
  public VisualFacetRuleText(Data data, RuleTextPane pane)
  //---------------------------------------------------------------------------
  {
    super(data, pane);
    this.data = data;

    // Without a document, no editor dialog is attached to the pane.
    if(data.getDocument() == null)
      return;

    // A "View" operation, or no started operation at all, gets the view dialog.
    if(data.getDocument().getStartedOperation() != null)
    {
      if(data.getDocument().getStartedOperation().equals("View"))
      {
        pane.setEditorDialog(new RuleEditorDialogView(this));
      }
      else
      {
        // Full editor dialog only for non-view modes
        pane.setEditorDialog(new RuleEditorDialog(this));
      }
    }
    else
    {
      pane.setEditorDialog(new RuleEditorDialogView(this));
    }
  }


  //---------------------------------------------------------------------------
  public String typeVerification(Object value)
  //---------------------------------------------------------------------------
  {
    return null;
  }

  //---------------------------------------------------------------------------
  protected void updateComponent(Object value)
  //---------------------------------------------------------------------------
  {
    if(value != null && !"".equals(value))
    {
      int caretPos = component.getCaretPosition();
      int startPos = component.getSelectionStart();
      int endPos   = component.getSelectionEnd();

      // A pending syntax error takes precedence over the incoming value: the text the user was
      // editing is put back and parsed again.
      if(((RuleTextPane)component).isSyntaxError())
      {
        //restore the saved text on syntax error
        component.setText(saveText);
        ((RuleTextPane)component).parseText();
      }
      else if(value instanceof byte[])
      try
      {
        component.setText(((RuleTextPane)component).decodeRule((byte[])value));
      }
      catch (ConcurrentModificationException e)
      {
      }
      
      Document doc = component.getDocument();
      // The caret is clamped to the new text: with 10 characters and a saved caret of 12 it moves
      // to 9, and empty text gives 0. The selection bounds are restored unchanged.
      if (caretPos >= doc.getLength())
      {
        caretPos = Math.max(doc.getLength() - 1, 0);
      }
      component.setCaretPosition(caretPos);
      component.setSelectionStart(startPos);
      component.setSelectionEnd(endPos);
    }
    else
      component.setText(null);
  }

  //---------------------------------------------------------------------------
  protected void updateData()
  //---------------------------------------------------------------------------
  {
    parseFinale();
  }
  
   protected void selectAll()
   {
   }    
 

  //---------------------------------------------------------------------------
  protected void parseFinale()
  //---------------------------------------------------------------------------
  {
    RuleSyntaxDocument doc = (RuleSyntaxDocument)((RuleTextPane)component).getStyledDocument();
    if (doc.isPopupVisible()) return; /*no update while the completion popup is open*/
    // The parsed bytes are stored even when an error was found. The text is saved before setValue,
    // so a later updateComponent shows the user's text rather than the stored bytes.
    byte[] rule = ((RuleTextPane)component).parseText();
    if(((RuleTextPane)component).isSyntaxError())
    {
      saveText = component.getText();
    }
    setValue(rule);
  }

  //----------------------------------------------------------------------------
  public RuleTextPane getRealEditor()
  //----------------------------------------------------------------------------
  {
    if (realEditor == null)      // Copy is created on first request
      realEditor = ((RuleTextPane)component).clone();
    return realEditor;
  }

  @Override
  protected FacetPopupMenuSupport createPopupMenuSupport(JTextComponent c)
  {
     // The context menu acts on the cloned editor from getRealEditor, not on this facet's own
     // component.
     return new RuleFacetPopupMenuSupport(this,getRealEditor());
  }
   
}
