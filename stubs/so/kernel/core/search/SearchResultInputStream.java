package so.kernel.core.search;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import so.kernel.core.Document;

//------------------------------------------------------------
/**
 * Stand-in for the so.* host framework: reads what SearchResultOutputStream writes, making the
 * document anew from its class and filling its fields.
 */
//------------------------------------------------------------

public class SearchResultInputStream extends DataInputStream
{
  //------------------------------------------------------------
  public SearchResultInputStream(InputStream in)
  {
    super(in);
  }

  //------------------------------------------------------------
  public ResultItem readResult()
    throws IOException
  {
    if (!readBoolean())
      return null;
    try
    {
      Document document = (Document)Class.forName(readUTF()).getDeclaredConstructor().newInstance();
      for (int n = readInt(); n > 0; n--)
      {
        String path = readUTF();
        document.de(path).tryToSetContent(readBoolean() ? readUTF() : null);
      }
      return new ResultItem(document);
    }
    catch (ReflectiveOperationException e)
    {
      throw new IOException(e);
    }
  }
}
