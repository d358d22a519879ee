/*
 * Opens the user finder, the finder bound to D_Usr, when its field asks for it, hooks a mouse
 * adapter into the finder's result table and, once a row is picked, copies that result into a USER
 * DataSet handed to the UsersFinderRule. execute builds the finder and its table.
 * FindUsersMouseAdapter reads the table through getTable and calls userSelected with an original
 * result index, which disposes the finder, stores the user on the rule and calls userFinderResult.
 * The rule's stored user is cleared on each execute, so the rule's getters return null until a new
 * selection is made.
 */
package un.kernel.util.userFinder;

import java.util.Enumeration;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import so.kernel.client.DesktopMain;
import so.kernel.client.search.Finder;
import so.kernel.client.search.ResultModel;
import so.kernel.core.BinderShortcut;
import so.kernel.core.ClientBinderInfo;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.RuleInterface;
import so.kernel.core.events.PrepareAttachedFinderEvent;
import so.kernel.core.search.ResultItem;
import so.provider.usr.D_Usr;

public class R_FindUser implements RuleInterface
{
    UsersFinderRule localRule;
    DataField df;
    JTable finderTable;
    Finder userFinder;

    public R_FindUser(DataField df, UsersFinderRule rule)
    {
        localRule = rule;
        this.df = df;
        this.finderTable = null;
        this.userFinder = null;
    }

    /**
     * Every event closes the open finder and clears the table, finder and chosen user, so a stale
     * selection never survives a new run. Only a PrepareAttachedFinderEvent opens a new finder.
     */
    public void execute(KernelEvent e)
    {
        if(userFinder != null)
            userFinder.dispose();
        finderTable = null;
        userFinder = null;
        localRule.setUser(null);
        if(e instanceof PrepareAttachedFinderEvent && localRule != null)
        {
            //Abre o próprio finder
            String finderClass = D_Usr.class.getName();

            Enumeration<Integer> ids = ClientBinderInfo.getAllShortcutIdsForClass(finderClass);
            BinderShortcut bs = null;
            // Uses the first shortcut id for which checkAccessRight(id, 5) holds; if none does, no
            // finder opens and the field keeps a cleared user.
            while(ids.hasMoreElements())
            {
                int id = ids.nextElement().intValue();
                if(ClientBinderInfo.checkAccessRight(id, 5))
                {
                    bs = ClientBinderInfo.createBinderShortcut(id);
                    break;
                }
            }
            if(bs == null) return;
            
            userFinder = Finder.createFinder(bs);
            // Reaches the result table by fixed child positions in the finder's component tree, so
            // these casts depend on that exact layout.
            JPanel finderPanel = (JPanel)userFinder.getContentPane().getComponent(0);
            JPanel selectionPanel = (JPanel)finderPanel.getComponent(1);
            JPanel resultListPanel = (JPanel)selectionPanel.getComponent(2);
            JScrollPane scrollPane = (JScrollPane)resultListPanel.getComponent(0);
            finderTable = (JTable)scrollPane.getViewport().getView();
            finderTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            finderTable.addMouseListener(new FindUsersMouseAdapter(this));
            // Only a finder that is not yet on a desktop pane is added to one.
            if(userFinder.getDesktopPane() == null)  {
                DesktopMain.addJInternalFrameToDesktopPane(userFinder, -1);
            }
            Finder.displayFinder();
        }
    }

    public JTable getTable()
    {
        return finderTable;
    }

    public void userSelected(int orgIndex)
    {
        // orgIndex must index the unsorted result model, and userFinder must still be the finder
        // opened by execute.
        ResultModel resultModel = userFinder.getActionController().getModel();
        ResultItem item = resultModel.get(orgIndex);

        //convert result select in user dataset 
        DataSet selectedUser = new DataSet("USER");
        
        // Builds IDE with ID, NAM and CAC.COD, and DAT with FUL, which are the paths that
        // UsersFinderRule's getters read.
        selectedUser.seg("IDE");
        selectedUser.ds("IDE").add("ID").tryToSetContent(item.getData("IDE.ID"));
        selectedUser.ds("IDE").add("NAM").tryToSetContent(item.getData("IDE.NAM"));
        selectedUser.ds("IDE").seg("CAC").add("COD").tryToSetContent(item.getData("IDE.CAC.COD"));
        selectedUser.seg("DAT"); 
        selectedUser.ds("DAT").add("FUL").tryToSetContent(item.getData("DAT.FUL"));
        
        //Fecha o finder
        userFinder.dispose();
        //Seta o usuário no ruleHelper
        localRule.setUser(selectedUser);
        //Executa o método interno da regra que atende o usuário
        localRule.userFinderResult(df, selectedUser);
    }
}
