package un.kernel.util;

import java.net.Socket;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.NoSuchElementException;

import so.kernel.client.ClientTransactionManager;
import so.kernel.client.DesktopMain;
import so.kernel.client.ErrorMessenger;
import so.kernel.client.PleaseWait;
import so.kernel.core.ClientBinderInfo;
import so.kernel.core.DataSet;
import so.kernel.core.Document;
import so.kernel.core.FindOperation;
import so.kernel.core.KTLHandler;
import so.kernel.core.Operations;
import so.kernel.core.Transaction;
import so.kernel.core.events.StartOperationEvent;
import so.kernel.core.search.ResultItem;
import so.kernel.core.search.SearchCriteria;
import so.kernel.core.search.SearchCriterion;
import so.kernel.core.search.SearchResultInputStream;
import so.kernel.core.search.SearchResultOutputStream;

//------------------------------------------------------------------------------------------------------------------------------------------------------------------

/** 
 * <p>
 *    Клиентский инструментальный класс для поиска документов заданного класса
 *    операцией поиска его биндера.
 * </p>
 * <p>
 *    Поиск выполняется через установку множества критериев, добавляемых к клиентскому объекту класса
 *    {@link ServerOperationsFromClient} методом {@link #addCriterion(SearchCriterion)}
 *    с последующим вызовом метода {@link #find}.
 * </p>
 */
 
//------------------------------------------------------------------------------------------------------------------------------------------------------------------

public class ServerOperationsFromClient extends KTLHandler
//------------------------------------------------------------------------------------------------------------------------------------------------------------------

//------------------------------------------------------------------------------------------------------------------------------------------------------------------
  {
  //------------------------------------------------------------------------------------------------------------------------------------------------------------------

  private ArrayList items;    //Fetched search rows storage
  private int shortcutId;
  private SearchCriteria searchCriteria;
  private Object bindername;
  private ErrorMessenger errorMessenger; //Optional error messenger

  /**
   * Shared iterator with no elements, returned by find on any failure so callers can loop without
   * a null check.
   */
  public static Iterator EMPTY_ITERATOR = new Iterator()
  {
    public boolean hasNext()
    {
      return false;
    }
    public Object next()
    {
      throw new NoSuchElementException();
    }
    public void remove()
    {
      throw new IllegalStateException();
    }
  };

  //------------------------------------------------------------------------------------------------------------------------------------------------------------------

  /**
   * Создаётся объект класса {@link ServerOperationsFromClient} для поиска документов заданного класса
   * операцией поиска с заданным идентификатором, без объекта сообщений об ошибках.
   *
   * @param   searchingDocumentClass Класс искомых документов.
   * @param   findOperationId        Идентификатор операции поиска.
   */
  //------------------------------------------------------------------------------------------------------------------------------------------------------------------
  public ServerOperationsFromClient(Class searchingDocumentClass, int findOperationId)
  //------------------------------------------------------------------------------------------------------------------------------------------------------------------
  {
    this(searchingDocumentClass, findOperationId, null /* No error messenger */);
  }

  //------------------------------------------------------------------------------------------------------------------------------------------------------------------

  /**
   * Создаётся объект класса {@link ServerOperationsFromClient} для поиска документов заданного класса
   * операцией поиска с заданным идентификатором.<br>
   * Конструктор ищет биндер заданного класса документа и создаёт по найденной операции поиска
   * пустой набор критериев.
   *
   * @param   searchingDocumentClass Класс искомых документов.
   * @param   findOperationId        Идентификатор операции поиска.
   * @param   errorMessenger         Необязательный объект сообщений об ошибках.
   */
  //------------------------------------------------------------------------------------------------------------------------------------------------------------------
  public ServerOperationsFromClient(Class searchingDocumentClass, int findOperationId, ErrorMessenger errorMessenger)
  //------------------------------------------------------------------------------------------------------------------------------------------------------------------
  {
    this.errorMessenger = errorMessenger;
    // 0 is treated as "not found". bindername and searchCriteria then stay null, and addCriterion
    // and find only log.
    shortcutId = getShortcutId(searchingDocumentClass, findOperationId);
    if (shortcutId != 0)
    {
      bindername = ClientBinderInfo.createBinderShortcut(shortcutId).getBinderName();
      FindOperation findop = (FindOperation)ClientBinderInfo.getValidOperations(shortcutId).get(findOperationId);
      searchCriteria = new SearchCriteria(findop);
    }
    else
      System.out.println("Binder "+bindername+" has no operation id "+findOperationId);
  }

  //------------------------------------------------------------------------------------------------------------------------------------------------------------------
  public ServerOperationsFromClient addCriterion(SearchCriterion searchCriterion)
  //------------------------------------------------------------------------------------------------------------------------------------------------------------------
  {
    // Returns this in every case so calls can be chained, even after a failed initialisation.
    if (searchCriteria == null)
      System.out.println("No internal search criteria object found. " + this.getClass().getName() + 
                         " initialization failure");
    else
      searchCriteria.addCriterion(searchCriterion);
    return this;
  }

  //------------------------------------------------------------------------------------------------------------------------------------------------------------------
  public Iterator find()
  //------------------------------------------------------------------------------------------------------------------------------------------------------------------
  {
    // bindername is null only when the constructor found no shortcut. The search is then skipped.
    if (bindername != null)
    {
      try
      {
        Object wildCard = ClientTransactionManager.find(bindername, shortcutId, searchCriteria, errorMessenger);
        // Each find starts an empty list. Registers this handler under the returned wildcard.
        // Results reach items only through storeItem.
        items = new ArrayList();
        DesktopMain.registerWildCard(wildCard, this);
        return getItems();
      }
      catch (Exception ex)
      {
        // Errors are printed, not rethrown; the caller gets the empty iterator.
        ex.printStackTrace();
      }
    }
    else
      System.out.println("No internal binder object found. " + this.getClass().getName() + " initialization failure");

    return EMPTY_ITERATOR;
  }

  //------------------------------------------------------------------------------------------------------------------------------------------------------------------
  /**
   * Создаёт транзакцию заданной операции биндера заданного класса документа без объекта сообщений об ошибках.
   *   
   * @param   documentClass Класс документа, в биндере которого определена операция.
   * @param   operationName Имя операции, для которой создаётся транзакция.
   * @param   keys Набор параметров операции. 
   * @return  Созданная транзакция или {@code null}, если операция не найдена.
   */
  public static Transaction createTransaction(Class documentClass, String operationName, DataSet keys)
  {
  //------------------------------------------------------------------------------------------------------------------------------------------------------------------
    return createTransaction(documentClass, operationName, keys, null);
  }  
  
  //------------------------------------------------------------------------------------------------------------------------------------------------------------------
  /**
   * Создаёт транзакцию заданной операции биндера заданного класса документа.
   *   
   * @param   documentClass Класс документа, в биндере которого определена операция.
   * @param   operationName Имя операции, для которой создаётся транзакция.
   * @param   keys Набор параметров операции. 
   * @param   errorMessenger Необязательный объект сообщений об ошибках.
   * @return  Созданная транзакция или {@code null}, если операция не найдена.
   */
  public static Transaction createTransaction(Class documentClass, String operationName, DataSet keys, ErrorMessenger errorMessenger)
  //------------------------------------------------------------------------------------------------------------------------------------------------------------------
  {
    int shortcutId = getShortcutId(documentClass, operationName);
    Object bindername = shortcutId == 0 ? null : ClientBinderInfo.createBinderShortcut(shortcutId).getBinderName();
    if (shortcutId != 0)
      return ClientTransactionManager.createTransaction(bindername, shortcutId, operationName, keys, errorMessenger);
    else
      System.out.println("No operation "+operationName+" found in binder "+bindername);
    return null;
  }

  //------------------------------------------------------------------------------------------------------------------------------------------------------------------
  /**
   * Отправляет документу событие начала заданной операции.
   *
   * @param   doc Документ, которому отправляется событие.
   * @param   source Источник события.
   * @param   keys Набор ключей операции. 
   * @param   operationName Имя начинаемой операции.
   */
  public static void fireStartEvent(Document doc, DataSet source, DataSet keys, String operationName)
  //------------------------------------------------------------------------------------------------------------------------------------------------------------------
  {
    doc.fire(new StartOperationEvent(source, doc.getClass().getName(), operationName, keys));
  }
  
  //------------------------------------------------------------------------------------------------------------------------------------------------------------------
  private static int getShortcutId(Class documentClass, String operationName)
  //------------------------------------------------------------------------------------------------------------------------------------------------------------------
  {
    // Scans the class's shortcut ids in enumeration order and stops at the first whose valid
    // operations contain the operation.
    int wshortcutId = 0;
    Enumeration enume = ClientBinderInfo.getAllShortcutIdsForClass(documentClass.getName());    
    while (enume.hasMoreElements())
    {
      wshortcutId = (Integer)enume.nextElement();
      Operations operations = ClientBinderInfo.getValidOperations(wshortcutId);
      if (operations.get(operationName) != null)
        return wshortcutId;
    }

    return 0;
  }

  //------------------------------------------------------------------------------------------------------------------------------------------------------------------
  private static int getShortcutId(Class documentClass, int operationId)
  //------------------------------------------------------------------------------------------------------------------------------------------------------------------
  {
    int wshortcutId = 0;
    Enumeration enume = ClientBinderInfo.getAllShortcutIdsForClass(documentClass.getName());    
    while (enume.hasMoreElements())
    {
      wshortcutId = (Integer)enume.nextElement();
      Operations operations = ClientBinderInfo.getValidOperations(wshortcutId);
      if (operations.get(operationId) != null)
        return wshortcutId;
    }

    return 0;
  }

  //------------------------------------------------------------------------------------------------------------------------------------------------------------------
  @Override
  protected void implRun(Socket socket)
  //------------------------------------------------------------------------------------------------------------------------------------------------------------------
  {
    try
    {
      // The paired leaveSection in finally releases the wait indicator even when the socket
      // exchange throws.
      PleaseWait.enterSection();
      SearchResultOutputStream out = new SearchResultOutputStream(socket.getOutputStream());
      // Sends 273, then reads the peer's start command. Results are exchanged only when the reply
      // is 4369; any other reply ends the handler without reading.
      out.writeInt(273);
      out.flush();

      SearchResultInputStream in = new SearchResultInputStream(socket.getInputStream());
      
      int iStartCommand = in.readInt();
      boolean stopped = false;
      
      if (iStartCommand == 4369)
      {
        while (!stopped)  // Цикл приёма документов
        {
          // Writes 1 before every command read, so each result or stop code is answered by one
          // request.
          out.writeInt(1);
          out.flush();
          int iCmd = in.readInt();
          // 18 and 2 both end the loop with a 4369 reply. Any other unknown code ends it without a
          // reply.
          if (iCmd == 18)
          {
            out.writeInt(4369);
            out.flush();
            stopped = true;
            continue;
          }
          switch(iCmd)
          {
          default: stopped = true;
                   break;
          case 17: ResultItem item = in.readResult();
                   // A null result is skipped: continue goes back to the next request without
                   // storing.
                   if (item == null)
                     continue;
                   storeItem(item);
                   break;
          case 2:  stopped = true;
                   out.writeInt(4369);
                   out.flush();
                   break;
          }

        }
      }
    }
    catch (Exception e)
    {
      // Failures are printed, not rethrown. Items already stored stay available to getItems.
      e.printStackTrace();
    }
    finally
    {
      PleaseWait.leaveSection();
    }
  }

  //------------------------------------------------------------------------------------------------------------------------------------------------------------------
  protected void implReject()
  //------------------------------------------------------------------------------------------------------------------------------------------------------------------
  {
  }

  //------------------------------------------------------------------------------------------------------------------------------------------------------------------
  protected void storeItem(ResultItem item)
  //------------------------------------------------------------------------------------------------------------------------------------------------------------------
  {
    // Outside find, the list is created on the first stored result. Only the document of each
    // result is kept, not the ResultItem itself.
    if (items == null)
    {
      items = new ArrayList();
    }
    items.add(item.getDocument());
  }

  //------------------------------------------------------------------------------------------------------------------------------------------------------------------
  protected Iterator getItems()
  //------------------------------------------------------------------------------------------------------------------------------------------------------------------
  {
    return items.iterator();
  } 
  
//------------------------------------------------------------------------------------------------------------------------------------------------------------------
}
