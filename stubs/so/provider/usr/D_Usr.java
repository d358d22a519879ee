package so.provider.usr;

import so.kernel.core.DataSet;
import so.kernel.core.Document;

//------------------------------------------------------------
/**
 * Stand-in for the so.* host framework: the user document.
 */
//------------------------------------------------------------

public class D_Usr extends Document
{
  //------------------------------------------------------------
  public D_Usr()
  {
    super("USR");
    DataSet identity = seg("IDE");
    identity.add("ID");
    identity.add("NAM");
    identity.seg("CAC").add("COD");
    seg("DAT").add("FUL");
  }
}
