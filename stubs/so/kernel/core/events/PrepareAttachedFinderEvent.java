package so.kernel.core.events;

import so.kernel.core.DataField;
import so.kernel.core.KernelEvent;

//------------------------------------------------------------
/**
 * Stand-in for the so.* host framework: the event that a field's finder button fires, code 130.
 */
//------------------------------------------------------------

public class PrepareAttachedFinderEvent extends KernelEvent
{
  //------------------------------------------------------------
  public PrepareAttachedFinderEvent(DataField field)
  {
    super(130);
  }
}
