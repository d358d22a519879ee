package so.kernel.core;

//------------------------------------------------------------
/**
 * Stand-in for the so.* host framework: a transaction made for an operation of a binder.
 */
//------------------------------------------------------------

public class Transaction
{
  private Object  binderName;
  private String  operation;
  private DataSet keys;

  //------------------------------------------------------------
  public Transaction(Object binderName, String operation, DataSet keys)
  {
    this.binderName = binderName;
    this.operation = operation;
    this.keys = keys;
  }

  //------------------------------------------------------------
  public String toString()
  {
    return "Transaction " + operation + " of binder " + binderName + (keys == null ? "" : " with keys " + keys.getFieldPaths());
  }
}
