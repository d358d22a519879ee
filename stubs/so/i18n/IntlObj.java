package so.i18n;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

//------------------------------------------------------------
/**
 * Stand-in for the so.* host framework: messages from resource bundles.
 */
//------------------------------------------------------------

public class IntlObj
{
  //------------------------------------------------------------
  public static String createMessage(String bundle, String key)
  {
    // Where the bundle has no message for the key, the key itself is the message.
    try
    {
      return ResourceBundle.getBundle(bundle).getString(key);
    }
    catch (MissingResourceException e)
    {
      return key;
    }
  }
}
