package so.kernel.client;

//------------------------------------------------------------
/**
 * Stand-in for the so.* host framework: the object that a caller may hand in for error messages.
 */
//------------------------------------------------------------

public class ErrorMessenger
{
}
