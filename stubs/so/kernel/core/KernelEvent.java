package so.kernel.core;

//------------------------------------------------------------
/**
 * Stand-in for the so.* host framework: an event, known to the rules by its code.
 */
//------------------------------------------------------------

public class KernelEvent
{
  private int code;

  //------------------------------------------------------------
  public KernelEvent(int code)
  {
    this.code = code;
  }

  //------------------------------------------------------------
  public int getCode()
  {
    return code;
  }
}
