package so.kernel.client;

//------------------------------------------------------------
/**
 * Stand-in for the so.* host framework: counts the sections during which the user waits.
 */
//------------------------------------------------------------

public class PleaseWait
{
  private static int sections;

  //------------------------------------------------------------
  public static synchronized void enterSection()
  {
    sections++;
  }

  //------------------------------------------------------------
  public static synchronized void leaveSection()
  {
    sections--;
  }
}
