package so.kernel.client;

import javax.swing.JInternalFrame;

import so.kernel.core.Document;

//------------------------------------------------------------
/**
 * Stand-in for the so.* host framework: the form of a document on the desktop.
 */
//------------------------------------------------------------

public class VisualDocument extends JInternalFrame
{
  private Document document;

  //------------------------------------------------------------
  public VisualDocument(Document document, String title)
  {
    super(title, true, false, true, true);
    this.document = document;
  }
}
