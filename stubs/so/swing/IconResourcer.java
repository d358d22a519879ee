package so.swing;

import java.net.URL;

import javax.swing.ImageIcon;

//------------------------------------------------------------
/**
 * Stand-in for the so.* host framework: loads icons from the class path.
 */
//------------------------------------------------------------

public class IconResourcer
{
  //------------------------------------------------------------
  public static ImageIcon getIcon(String path)
  {
    URL url = IconResourcer.class.getClassLoader().getResource(path);
    return url == null ? null : new ImageIcon(url);
  }
}
