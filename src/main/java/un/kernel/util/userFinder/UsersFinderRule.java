/*
 * Base class for rules that react to a user picked in the finder. R_FindUser stores the picked
 * user through setUser and then calls userFinderResult, and the getters read single fields from
 * that stored user.
 */
package un.kernel.util.userFinder;

import so.kernel.client.VisualDocument;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.Document;

public abstract class UsersFinderRule
{
  VisualDocument vd;
  Document doc;
  DataSet user = null;

  public UsersFinderRule(VisualDocument vd, Document doc)
  {
    this.vd = vd;
    this.doc = doc;
    user = null;
  }
  abstract public void userFinderResult(DataField df, DataSet user);

  public void setUser(DataSet user) {
    this.user = user;
  }

  public String getUserID() {
    return getContentString("IDE.ID");
  }

  public String getUserLogin() {
    return getContentString("IDE.NAM");
  }

  public String getUserFullName() {
    return getContentString("DAT.FUL");
  }

  public String getUserAccount() {
    return getContentString("IDE.CAC.COD");
  }

  private String getContentString(String de) {
    // Returns null while no user is stored, for example before any selection or after execute
    // clears it.
    return user == null ? null : user.de(de).getContentString();
  }
}
