package so.kernel.core.search;

import java.util.ArrayList;

import so.kernel.core.DataSet;
import so.kernel.core.FindOperation;

//------------------------------------------------------------
/**
 * Stand-in for the so.* host framework: the criteria of a find operation, all of which a found
 * document meets.
 */
//------------------------------------------------------------

public class SearchCriteria
{
  private FindOperation findOperation;
  private ArrayList     criteria = new ArrayList();

  //------------------------------------------------------------
  public SearchCriteria(FindOperation findOperation)
  {
    this.findOperation = findOperation;
  }

  //------------------------------------------------------------
  public void addCriterion(SearchCriterion criterion)
  {
    criteria.add(criterion);
  }

  //------------------------------------------------------------
  public boolean isMetBy(DataSet document)
  {
    for (int i = 0; i < criteria.size(); i++)
      if (!((SearchCriterion)criteria.get(i)).isMetBy(document))
        return false;
    return true;
  }
}
