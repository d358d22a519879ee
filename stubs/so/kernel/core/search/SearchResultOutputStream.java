package so.kernel.core.search;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import so.kernel.core.Document;

//------------------------------------------------------------
/**
 * Stand-in for the so.* host framework: writes search results as their document's class and the
 * paths and contents of its fields.
 */
//------------------------------------------------------------

public class SearchResultOutputStream extends DataOutputStream
{
  //------------------------------------------------------------
  public SearchResultOutputStream(OutputStream out)
  {
    super(out);
  }

  //------------------------------------------------------------
  public void writeResult(ResultItem item)
    throws IOException
  {
    // A leading flag tells a result from a null one.
    writeBoolean(item != null);
    if (item == null)
      return;
    Document document = item.getDocument();
    ArrayList paths = document.getFieldPaths();
    writeUTF(document.getClass().getName());
    writeInt(paths.size());
    for (int i = 0; i < paths.size(); i++)
    {
      String content = document.de((String)paths.get(i)).getContentString();
      writeUTF((String)paths.get(i));
      writeBoolean(content != null);
      if (content != null)
        writeUTF(content);
    }
  }
}
