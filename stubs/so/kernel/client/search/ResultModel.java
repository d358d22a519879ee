package so.kernel.client.search;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

import so.kernel.core.search.ResultItem;

//------------------------------------------------------------
/**
 * Stand-in for the so.* host framework: the results of a finder, a row for each found document
 * and a column for each of its fields.
 */
//------------------------------------------------------------

public class ResultModel extends AbstractTableModel
{
  private ArrayList items   = new ArrayList();
  private ArrayList columns = new ArrayList();

  //------------------------------------------------------------
  public void setResults(ArrayList items)
  {
    this.items = items;
    columns = items.isEmpty() ? new ArrayList() : get(0).getDocument().getFieldPaths();
    fireTableStructureChanged();
  }

  //------------------------------------------------------------
  public ResultItem get(int row)
  {
    return (ResultItem)items.get(row);
  }

  //------------------------------------------------------------
  public int getRowCount()
  {
    return items.size();
  }

  //------------------------------------------------------------
  public int getColumnCount()
  {
    return columns.size();
  }

  //------------------------------------------------------------
  public String getColumnName(int column)
  {
    return (String)columns.get(column);
  }

  //------------------------------------------------------------
  public Object getValueAt(int row, int column)
  {
    return get(row).getData(getColumnName(column));
  }
}
