/*
 * The document drives the popup through initModel, which keeps the rows matching a prefix and
 * returns their count. Selection then moves through setSelectedRow, from RuleTextPane's arrow keys
 * or a mouse click here. chooseSelected inserts what the chosen name adds to the prefix. The
 * prefix is state shared by initModel and chooseSelected, so a choice always completes against the
 * last initModel call.
 */
package un.kernel.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

//------------------------------------------------------------

/**
 * Completion popup of a rule editor: a title and a table of names with their comments. Choosing
 * a row completes the word before the editor's caret with the rest of the chosen name.
 */
//------------------------------------------------------------

public class EditorPopupTable extends JPopupMenu
{
  private JTextPane         editor;
  private JLabel            title = new JLabel();
  /**
   * Two columns: the name at index 0 and its comment at index 1.
   */
  private DefaultTableModel model = new DefaultTableModel(0, 2);
  private JTable            table = new JTable(model);
  /**
   * The part of the word already typed; chooseSelected drops this many characters from the chosen
   * name, so prefix "max" with "maximum" inserts "imum".
   */
  private String            prefix = "";

  //------------------------------------------------------------
  public EditorPopupTable(JTextPane editor)
  //------------------------------------------------------------
  {
    this.editor = editor;
    // Nothing in the popup takes the focus, so the editor keeps the keyboard.
    setFocusable(false);
    table.setFocusable(false);
    // No header row; only the title label stands above the names.
    table.setTableHeader(null);
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    title.setForeground(Color.blue);
    JScrollPane scroller = new JScrollPane(table);
    scroller.setFocusable(false);
    add(title);
    add(scroller);
    table.addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent e)
      {
        // rowAtPoint gives -1 below the last row and setSelectedRow ignores it, so such a click
        // chooses the row that was already selected.
        setSelectedRow(table.rowAtPoint(e.getPoint()));
        chooseSelected();
      }
    });
  }

  //------------------------------------------------------------
  public int initModel(String prefix, Enumeration rows, String title)
  //------------------------------------------------------------
  {
    // Keeps the rows whose name starts with the prefix, whatever its case, and returns their
    // number. An empty title is not shown.
    this.prefix = prefix;
    this.title.setText(title);
    this.title.setVisible(title.length() > 0);
    model.setRowCount(0);
    while (rows.hasMoreElements())
    {
      // Each element must be a String array whose first entry is the name; anything else throws a
      // ClassCastException here.
      String[] row = (String[])rows.nextElement();
      if (row[0].toLowerCase().startsWith(prefix.toLowerCase()))
        model.addRow(row);
    }
    // At most eight rows are shown before the table scrolls. For example, 3 matches at a row
    // height of 16 give a 300 by 48 view, and no matches give a height of 0.
    table.setPreferredScrollableViewportSize(new Dimension(300, Math.min(model.getRowCount(), 8) * table.getRowHeight()));
    pack();
    // The count lets the caller tell when nothing matched.
    return model.getRowCount();
  }

  //------------------------------------------------------------
  public void setSelectedRow(int row)
  //------------------------------------------------------------
  {
    // Out-of-range rows are ignored, so Up on row 0 and Down on the last row leave the selection
    // where it is.
    if (row >= 0 && row < model.getRowCount())
    {
      table.setRowSelectionInterval(row, row);
      // Keeps the selected row in view once there are more rows than the eight shown.
      table.scrollRectToVisible(table.getCellRect(row, 0, true));
    }
  }

  //------------------------------------------------------------
  public int getSelectedRow()
  //------------------------------------------------------------
  {
    return table.getSelectedRow();
  }

  //------------------------------------------------------------
  public void chooseSelected()
  //------------------------------------------------------------
  {
    // The insert may offer the popup again, so it is hidden after the insert.
    int row = table.getSelectedRow();
    if (row >= 0)
      editor.replaceSelection(((String)model.getValueAt(row, 0)).substring(prefix.length()));
    setVisible(false);
  }
}
