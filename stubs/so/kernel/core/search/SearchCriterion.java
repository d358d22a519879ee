package so.kernel.core.search;

import so.kernel.core.DataSet;

//------------------------------------------------------------
/**
 * Stand-in for the so.* host framework: a criterion, met by a document whose field at the path
 * holds the value.
 */
//------------------------------------------------------------

public class SearchCriterion
{
  private String path;
  private Object value;

  //------------------------------------------------------------
  public SearchCriterion(String path, Object value)
  {
    this.path = path;
    this.value = value;
  }

  //------------------------------------------------------------
  public boolean isMetBy(DataSet document)
  {
    return String.valueOf(value).equals(document.de(path).getContentString());
  }
}
