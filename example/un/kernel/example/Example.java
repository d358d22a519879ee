/*
 * Registers a users binder with Find and Edit and stores four users, then runs a Find on account
 * A-1, prints the Edit transaction, starts Edit on a form document and opens the form. The search
 * and the transaction both need the binder and users that setUpHost registers, so setUpHost must
 * run first. The form built here is the one showForm lays out: it holds a rule field edited in a
 * RuleTextPane, and a user field that a finder fills with a user's full name.
 */
package un.kernel.example;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import so.kernel.client.ClientTransactionManager;
import so.kernel.client.DesktopMain;
import so.kernel.client.VisualDocument;
import so.kernel.core.ClientBinderInfo;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.Document;
import so.kernel.core.FindOperation;
import so.kernel.core.Operation;
import so.kernel.core.Operations;
import so.kernel.core.events.PrepareAttachedFinderEvent;
import so.kernel.core.search.SearchCriterion;
import so.provider.usr.D_Usr;
import un.kernel.util.RuleSyntaxClasses.RuleFunction;
import un.kernel.util.RuleSyntaxClasses.RuleKeyword;
import un.kernel.util.RuleSyntaxClasses.RuleVariable;
import un.kernel.util.RuleTextPane;
import un.kernel.util.ServerOperationsFromClient;
import un.kernel.util.VisualFacetRuleText;
import un.kernel.util.userFinder.AttachUsersFinder;
import un.kernel.util.userFinder.UsersFinderRule;

//------------------------------------------------------------
/**
 * Example: does the host's part (a binder of users and its users on the stand-in server), prints
 * a search, a transaction and a started operation, and opens a form with a rule field and a user
 * field on the stand-in desktop.
 */
//------------------------------------------------------------

public class Example
{
  /**
   * Code of the Find operation registered on binder 1, and the code given to
   * ServerOperationsFromClient to pick that operation; the tests pass it too.
   */
  public static final int FIND = 10;

  //------------------------------------------------------------
  public static void main(String[] args)
  //------------------------------------------------------------
  {
    setUpHost();
    // Matches the IDE.CAC.COD field against A-1; of the users stored in setUpHost only alice and
    // bob are in A-1, so this prints Alice Smith and Bob Brown.
    Iterator users = new ServerOperationsFromClient(D_Usr.class, FIND).addCriterion(new SearchCriterion("IDE.CAC.COD", "A-1")).find();
    while (users.hasNext())
      System.out.println("Found in account A-1: " + ((Document)users.next()).de("DAT.FUL").getContentString());
    // Prints the transaction of the binder whose class is D_Usr and whose operations include Edit;
    // for an operation no binder has, createTransaction returns null and null is printed.
    System.out.println(ServerOperationsFromClient.createTransaction(D_Usr.class, "Edit", null));
    final Document form = new Document("FORM");
    // The form is passed as both of the first two arguments; afterwards its started operation is
    // Edit.
    ServerOperationsFromClient.fireStartEvent(form, form, null, "Edit");
    System.out.println("Started operation: " + form.getStartedOperation());

    // The form's Swing components are built and shown on the event dispatch thread, not the main
    // thread; form is final so the anonymous Runnable can use it.
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        showForm(form);
      }
    });
  }

  //------------------------------------------------------------
  public static void setUpHost()
  //------------------------------------------------------------
  {
    // Binder 1 of the users: Find and Edit, access right 5; the users are stored out of id order.
    ClientBinderInfo.registerBinder(1, "Users", D_Usr.class,
        new Operations().add(new FindOperation(FIND, "Find")).add(new Operation(11, "Edit")), new int[]{5});
    // Two of the four users share account A-1, which is what the Find in main and the tests
    // expect.
    storeUser("3", "carol", "B-7", "Carol Jones");
    storeUser("1", "alice", "A-1", "Alice Smith");
    storeUser("2", "bob", "A-1", "Bob Brown");
    storeUser("4", "dave", "C-2", "Dave White");
  }

  //------------------------------------------------------------
  private static void storeUser(String id, String login, String account, String fullName)
  //------------------------------------------------------------
  {
    // Each field is set by its path; the result of tryToSetContent is not checked, and the user is
    // stored even if a value is refused.
    D_Usr user = new D_Usr();
    user.de("IDE.ID").tryToSetContent(id);
    user.de("IDE.NAM").tryToSetContent(login);
    user.de("IDE.CAC.COD").tryToSetContent(account);
    user.de("DAT.FUL").tryToSetContent(fullName);
    ClientTransactionManager.storeDocument(user);
  }

  //------------------------------------------------------------
  private static void showForm(Document form)
  //------------------------------------------------------------
  {
    // The class of each entry gives its category; the pane's document uses the list for colouring,
    // completion and parsing.
    ArrayList environment = new ArrayList();
    environment.add(new RuleKeyword("when", "starts a condition"));
    environment.add(new RuleKeyword("then", "starts the action"));
    environment.add(new RuleFunction("maximum", "the greater of two values"));
    environment.add(new RuleVariable("amount", "the amount of the order"));
    environment.add(new RuleVariable("account", "the account of the user"));

    DataField rule = form.add("RULE");
    // Stored as UTF-8 bytes, the encoding RuleTextPane.decodeRule reads back.
    rule.tryToSetContent("when amount > 100 then maximum(amount, 200)\n".getBytes(StandardCharsets.UTF_8));
    RuleTextPane pane = new RuleTextPane(environment);
    // The facet ties the field to the pane, so the object is not kept.
    new VisualFacetRuleText(rule, pane);

    final VisualDocument visualDocument = new VisualDocument(form, "Rules");
    final DataField user = form.add("USER");
    final JTextField userText = new JTextField(20);
    // Any property change on the field copies its content into the text field; this is how the
    // finder's result shows up.
    user.addPropertyChangeListener(new PropertyChangeListener()
    {
      public void propertyChange(PropertyChangeEvent e)
      {
        userText.setText(user.getContentString());
      }
    });
    // When the finder returns a user, the field gets that user's full name, which in turn updates
    // the text field through the listener above.
    AttachUsersFinder.attachFinder(user, new UsersFinderRule(visualDocument, form)
    {
      public void userFinderResult(DataField df, DataSet user)
      {
        df.tryToSetContent(getUserFullName());
      }
    });
    JButton finderButton = new JButton("...");
    finderButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // The button only fires the prepare event on the field; what follows is up to the finder
        // attached to the field above.
        user.fire(new PrepareAttachedFinderEvent(user));
      }
    });

    JPanel userPanel = new JPanel();
    userPanel.add(new JLabel("User"));
    userPanel.add(userText);
    userPanel.add(finderButton);
    visualDocument.getContentPane().add(new JScrollPane(pane), BorderLayout.CENTER);
    visualDocument.getContentPane().add(userPanel, BorderLayout.SOUTH);
    visualDocument.setSize(500, 250);
    DesktopMain.addJInternalFrameToDesktopPane(visualDocument, -1);
    // Made visible only after it has been sized and added to the desktop.
    visualDocument.setVisible(true);
  }
}
