package so.kernel.client;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;

import so.kernel.core.KTLHandler;

//------------------------------------------------------------
/**
 * Stand-in for the so.* host framework's desktop: one window holding a desktop pane, opened on
 * the first frame added to it, and the connection of handlers to the server's wildcards.
 */
//------------------------------------------------------------

public class DesktopMain
{
  private static JDesktopPane desktop;

  //------------------------------------------------------------
  public static void registerWildCard(Object wildCard, KTLHandler handler)
  {
    // The handler runs on the wildcard's socket before this returns.
    Socket socket = null;
    try
    {
      socket = new Socket(InetAddress.getLoopbackAddress(), ((Integer)wildCard).intValue());
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    handler.run(socket);
    try
    {
      if (socket != null)
        socket.close();
    }
    catch (IOException e)
    {
    }
  }

  //------------------------------------------------------------
  public static void addJInternalFrameToDesktopPane(JInternalFrame frame, int layer)
  {
    if (desktop == null)
    {
      JFrame window = new JFrame("Desktop");
      desktop = new JDesktopPane();
      window.setContentPane(desktop);
      window.setSize(900, 600);
      window.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
      window.setVisible(true);
    }
    // A negative layer is the default one.
    desktop.add(frame, Integer.valueOf(Math.max(layer, 0)));
  }
}
