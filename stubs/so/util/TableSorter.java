package so.util;

import java.util.Arrays;
import java.util.Comparator;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

//------------------------------------------------------------
/**
 * Stand-in for the so.* host framework: shows the rows of another table model sorted by their
 * first column, and maps a shown row back to the row of that model.
 */
//------------------------------------------------------------

public class TableSorter extends AbstractTableModel implements TableModelListener
{
  private TableModel model;
  private Integer[]  indexes;

  //------------------------------------------------------------
  public TableSorter(TableModel model)
  {
    this.model = model;
    model.addTableModelListener(this);
    sort();
  }

  //------------------------------------------------------------
  public void tableChanged(TableModelEvent e)
  {
    sort();
    fireTableStructureChanged();
  }

  //------------------------------------------------------------
  private void sort()
  {
    indexes = new Integer[model.getRowCount()];
    for (int i = 0; i < indexes.length; i++)
      indexes[i] = i;
    Arrays.sort(indexes, new Comparator<Integer>()
    {
      public int compare(Integer a, Integer b)
      {
        return String.valueOf(model.getValueAt(a, 0)).compareTo(String.valueOf(model.getValueAt(b, 0)));
      }
    });
  }

  //------------------------------------------------------------
  public int getOriginalIndex(int row)
  {
    return indexes[row];
  }

  //------------------------------------------------------------
  public int getRowCount()
  {
    return indexes.length;
  }

  //------------------------------------------------------------
  public int getColumnCount()
  {
    return model.getColumnCount();
  }

  //------------------------------------------------------------
  public String getColumnName(int column)
  {
    return model.getColumnName(column);
  }

  //------------------------------------------------------------
  public Object getValueAt(int row, int column)
  {
    return model.getValueAt(indexes[row], column);
  }
}
