/*
 * Runs against the host that Example.setUpHost registers, set up once through TestHost. The tests
 * check that Find keeps only the users meeting every criterion, and that an unknown operation code
 * finds nothing. They check that createTransaction returns null when no binder of the class has
 * the operation, and that fireStartEvent sets the started operation. The last test plays the other
 * end of a socket to drive the handler's result loop.
 */
package un.kernel.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.EOFException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.FutureTask;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import so.kernel.client.DesktopMain;
import so.kernel.core.Document;
import so.kernel.core.search.ResultItem;
import so.kernel.core.search.SearchCriterion;
import so.kernel.core.search.SearchResultInputStream;
import so.kernel.core.search.SearchResultOutputStream;
import so.provider.usr.D_Usr;
import un.kernel.example.Example;

class ServerOperationsFromClientTest
{
  @BeforeAll
  static void host()
  {
    // Guarded in TestHost, so the users are stored only once even if other tests have already set
    // up the host.
    TestHost.setUp();
  }

  private static ArrayList names(Iterator documents)
  {
    ArrayList names = new ArrayList();
    while (documents.hasNext())
      names.add(((Document)documents.next()).de("IDE.NAM").getContentString());
    return names;
  }

  @Test
  void findReturnsTheDocumentsThatMeetEveryCriterion()
  {
    ServerOperationsFromClient search = new ServerOperationsFromClient(D_Usr.class, Example.FIND);
    search.addCriterion(new SearchCriterion("IDE.CAC.COD", "A-1"));
    assertEquals("[alice, bob]", names(search.find()).toString());

    search = new ServerOperationsFromClient(D_Usr.class, Example.FIND);
    search.addCriterion(new SearchCriterion("IDE.CAC.COD", "A-1")).addCriterion(new SearchCriterion("IDE.NAM", "bob"));
    assertEquals("[bob]", names(search.find()).toString());
    // A second find on the same object gives the same result, so find leaves its criteria in
    // place.
    assertEquals("[bob]", names(search.find()).toString());

    Iterator none = new ServerOperationsFromClient(D_Usr.class, Example.FIND).addCriterion(new SearchCriterion("IDE.NAM", "zoe")).find();
    assertFalse(none.hasNext());
  }

  @Test
  void aFindOperationThatNoBinderHasSearchesNothing()
  {
    // No binder has operation 999, so nothing is found even though the criterion matches.
    Iterator found = new ServerOperationsFromClient(D_Usr.class, 999).addCriterion(new SearchCriterion("IDE.CAC.COD", "A-1")).find();
    assertFalse(found.hasNext());
  }

  @Test
  void createTransactionOfTheBinderThatHasTheOperation()
  {
    assertEquals("Transaction Edit of binder Users", ServerOperationsFromClient.createTransaction(D_Usr.class, "Edit", null).toString());
    // Delete is not an operation of the users binder, and Document has no binder at all.
    assertNull(ServerOperationsFromClient.createTransaction(D_Usr.class, "Delete", null));
    assertNull(ServerOperationsFromClient.createTransaction(Document.class, "Edit", null));
  }

  @Test
  void fireStartEventStartsTheOperation()
  {
    Document document = new Document("FORM");
    ServerOperationsFromClient.fireStartEvent(document, document, null, "Edit");
    assertEquals("Edit", document.getStartedOperation());
  }

  @Test
  void implRunSkipsANullResultAndEndsOnItsStopCodes() throws Exception
  {
    // With stop codes 18 and 2 the handler answers with 4369, the value the peer sent after 273;
    // with 99 it sends nothing more, so the peer hits end of stream and returns -1.
    assertEquals(4369, exchange(18));
    assertEquals(4369, exchange(2));
    assertEquals(-1, exchange(99));
  }

  /** A peer sends a null result, a result and the stop code; returns the handler's reply, or -1. */
  private static int exchange(int stopCode) throws Exception
  {
    // Port 0 lets the system pick a free port; the backlog is 1 and only loopback connections are
    // accepted.
    ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
    FutureTask<Integer> peer = new FutureTask<>(() -> {
      // Listing server in the try closes the listening socket as well, after its single
      // connection.
      try (ServerSocket closed = server; Socket socket = server.accept())
      {
        SearchResultInputStream in = new SearchResultInputStream(socket.getInputStream());
        SearchResultOutputStream out = new SearchResultOutputStream(socket.getOutputStream());
        // The peer checks the handler's opening int. Each 1 it then reads is answered with 17 and
        // a result, the first of them null, and the last with the stop code.
        assertEquals(273, in.readInt());
        out.writeInt(4369);
        assertEquals(1, in.readInt());
        out.writeInt(17);
        out.writeResult(null);
        out.flush();
        assertEquals(1, in.readInt());
        out.writeInt(17);
        out.writeResult(new ResultItem(new D_Usr()));
        out.flush();
        assertEquals(1, in.readInt());
        out.writeInt(stopCode);
        out.flush();
        try
        {
          return in.readInt();
        }
        catch (EOFException e)
        {
          return -1;
        }
      }
    });
    new Thread(peer).start();
    ServerOperationsFromClient handler = new ServerOperationsFromClient(D_Usr.class, Example.FIND);
    DesktopMain.registerWildCard(server.getLocalPort(), handler);
    Iterator items = handler.getItems();
    // Of the two results sent, only the non-null one becomes an item.
    items.next();
    assertFalse(items.hasNext());
    // Waits for the peer; an assertion failing in the peer comes back wrapped in an
    // ExecutionException.
    return peer.get();
  }
}
