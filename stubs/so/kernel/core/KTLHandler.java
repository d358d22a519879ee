package so.kernel.core;

import java.net.Socket;

//------------------------------------------------------------
/**
 * Stand-in for the so.* host framework: the handler of a connection that the server offers.
 */
//------------------------------------------------------------

public abstract class KTLHandler
{
  //------------------------------------------------------------
  public void run(Socket socket)
  {
    // A connection that could not be made comes as null and rejects the handler.
    if (socket == null)
      implReject();
    else
      implRun(socket);
  }

  protected abstract void implRun(Socket socket);

  protected abstract void implReject();
}
