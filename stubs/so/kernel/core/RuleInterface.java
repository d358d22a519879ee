package so.kernel.core;

//------------------------------------------------------------
/**
 * Stand-in for the so.* host framework: a rule that a field runs for the events of its code.
 */
//------------------------------------------------------------

public interface RuleInterface
{
  public void execute(KernelEvent e);
}
