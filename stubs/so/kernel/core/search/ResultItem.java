package so.kernel.core.search;

import so.kernel.core.Document;

//------------------------------------------------------------
/**
 * Stand-in for the so.* host framework: one document found by a search.
 */
//------------------------------------------------------------

public class ResultItem
{
  private Document document;

  //------------------------------------------------------------
  public ResultItem(Document document)
  {
    this.document = document;
  }

  //------------------------------------------------------------
  public Document getDocument()
  {
    return document;
  }

  //------------------------------------------------------------
  public Object getData(String path)
  {
    return document.de(path).getContent();
  }
}
