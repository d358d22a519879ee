package so.kernel.client;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;

import so.kernel.core.ClientBinderInfo;
import so.kernel.core.DataSet;
import so.kernel.core.Document;
import so.kernel.core.Transaction;
import so.kernel.core.search.ResultItem;
import so.kernel.core.search.SearchCriteria;
import so.kernel.core.search.SearchResultInputStream;
import so.kernel.core.search.SearchResultOutputStream;

//------------------------------------------------------------
/**
 * Stand-in for the so.* host framework's application server. It keeps the documents that
 * storeDocument hands it, selects those of a binder's class that meet a search's criteria, and
 * serves them on a loopback socket, on a port the system chooses, in the protocol of the client's
 * result handlers.
 */
//------------------------------------------------------------

public class ClientTransactionManager
{
  private static ArrayList documents = new ArrayList();

  //------------------------------------------------------------
  public static void storeDocument(Document document)
  {
    documents.add(document);
  }

  //------------------------------------------------------------
  public static ArrayList select(int shortcutId, SearchCriteria criteria)
  {
    String documentClass = ClientBinderInfo.createBinderShortcut(shortcutId).getDocumentClass();
    ArrayList results = new ArrayList();
    for (int i = 0; i < documents.size(); i++)
    {
      Document document = (Document)documents.get(i);
      if (document.getClass().getName().equals(documentClass) && criteria.isMetBy(document))
        results.add(new ResultItem(document));
    }
    return results;
  }

  //------------------------------------------------------------
  public static Object find(Object binderName, int shortcutId, SearchCriteria criteria, ErrorMessenger errorMessenger)
    throws IOException
  {
    // The wildcard is the port of the socket that serves the results.
    final ArrayList results = select(shortcutId, criteria);
    final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
    Thread thread = new Thread()
    {
      public void run()
      {
        serve(server, results);
      }
    };
    thread.setDaemon(true);
    thread.start();
    return server.getLocalPort();
  }

  //------------------------------------------------------------
  private static void serve(ServerSocket server, ArrayList results)
  {
    // Reads 273 and answers 4369; each result goes as 17 after a request 1; the end is 2 after a
    // last request, answered by 4369.
    try (ServerSocket closed = server; Socket socket = server.accept())
    {
      SearchResultInputStream in = new SearchResultInputStream(socket.getInputStream());
      SearchResultOutputStream out = new SearchResultOutputStream(socket.getOutputStream());
      if (in.readInt() != 273)
        return;
      out.writeInt(4369);
      out.flush();
      for (int i = 0; i < results.size(); i++)
      {
        in.readInt();
        out.writeInt(17);
        out.writeResult((ResultItem)results.get(i));
        out.flush();
      }
      in.readInt();
      out.writeInt(2);
      out.flush();
      in.readInt();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
  }

  //------------------------------------------------------------
  public static Transaction createTransaction(Object binderName, int shortcutId, String operation, DataSet keys, ErrorMessenger errorMessenger)
  {
    return new Transaction(binderName, operation, keys);
  }
}
