/*
 * Marks a data field as linked and registers an R_FindUser rule on it, passing 130 to addRule.
 */
package un.kernel.util.userFinder;

import so.kernel.core.DataField;

public class AttachUsersFinder
{
    public static void attachFinder(DataField df, UsersFinderRule rule)
    {
        df.setLinkedField(true);
        df.addRule(new R_FindUser(df, rule), 130);
    }
}
