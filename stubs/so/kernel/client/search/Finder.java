package so.kernel.client.search;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;

import so.kernel.client.ClientTransactionManager;
import so.kernel.core.BinderShortcut;
import so.kernel.core.search.SearchCriteria;
import so.util.TableSorter;

//------------------------------------------------------------
/**
 * Stand-in for the so.* host framework: the finder window of a binder. Its Find button runs the
 * binder's search on the stand-in server, with no criterion, and lists the found documents sorted
 * by their first field.
 */
//------------------------------------------------------------

public class Finder extends JInternalFrame
{
  private static Finder    current;
  private BinderShortcut   shortcut;
  private ActionController actionController = new ActionController();
  private JLabel           status = new JLabel(" ");

  //------------------------------------------------------------
  public static Finder createFinder(BinderShortcut shortcut)
  {
    current = new Finder(shortcut);
    return current;
  }

  //------------------------------------------------------------
  public static void displayFinder()
  {
    current.setVisible(true);
    current.toFront();
  }

  //------------------------------------------------------------
  private Finder(BinderShortcut shortcut)
  {
    super(shortcut.getBinderName(), true, true, true, true);
    this.shortcut = shortcut;
    // Content panel, then its component 1, then its component 2, holding the scrolled table.
    JToolBar tools = new JToolBar();
    JButton find = new JButton("Find");
    find.addActionListener(actionController);
    tools.add(find);
    JPanel results = new JPanel(new BorderLayout());
    results.add(new JScrollPane(new JTable(new TableSorter(actionController.getModel()))));
    JPanel selection = new JPanel(new BorderLayout());
    selection.add(new JLabel(shortcut.getBinderName()), BorderLayout.NORTH);
    selection.add(status, BorderLayout.SOUTH);
    selection.add(results, BorderLayout.CENTER);
    JPanel content = new JPanel(new BorderLayout());
    content.add(tools, BorderLayout.NORTH);
    content.add(selection, BorderLayout.CENTER);
    getContentPane().add(content);
    setSize(500, 300);
  }

  //------------------------------------------------------------
  public ActionController getActionController()
  {
    return actionController;
  }

  //------------------------------------------------------------
  public class ActionController implements ActionListener
  {
    private ResultModel model = new ResultModel();

    public ResultModel getModel()
    {
      return model;
    }

    public void actionPerformed(ActionEvent e)
    {
      model.setResults(ClientTransactionManager.select(shortcut.getId(), new SearchCriteria(null)));
      status.setText(model.getRowCount() + " found");
    }
  }
}
