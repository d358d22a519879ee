/*
 * Replaces the OK and Cancel buttons with a single Close button and makes the editor read-only, so
 * a click only hides the dialog and never writes back.
 */
package un.kernel.util;

//------------------------------------------------------------

/**
 * Read-only {@link RuleEditorDialog}, closed by its Close button.
 */
//------------------------------------------------------------

public class RuleEditorDialogView extends RuleEditorDialog
{
  //------------------------------------------------------------
  public RuleEditorDialogView(VisualFacetRuleText facet)
  //------------------------------------------------------------
  {
    super(facet);
    buttons.removeAll();
    addButton("Close");
    editor.setEditable(false);
  }
}
