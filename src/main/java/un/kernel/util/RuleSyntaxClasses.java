/*
 * The class of a token gives its category. The three subclasses add no members, so the environment
 * list tells keywords, functions and variables apart only by their type, with name and comment
 * held in RuleToken.
 */
package un.kernel.util;

//------------------------------------------------------------

/**
 * Names of the rule language, each with its comment, as the environment list of a
 * {@link RuleTextPane} holds them:<BR>
 * <OL>
 * <LI> Keywords;
 * <LI> Functions;
 * <LI> Variables;
 * </OL>
 */
//------------------------------------------------------------

public interface RuleSyntaxClasses
{
  //------------------------------------------------------------
  public static class RuleToken
  //------------------------------------------------------------
  {
    /**
     * The word as it is written in rules; completion matches its start whatever the case.
     */
    public String name;
    public String comment;

    public RuleToken(String name, String comment)
    {
      this.name = name;
      this.comment = comment;
    }
  }

  //------------------------------------------------------------
  public static class RuleKeyword extends RuleToken
  //------------------------------------------------------------
  {
    /**
     * In the tests' pane a keyword shows dark blue and bold.
     */
    public RuleKeyword(String name, String comment)
    {
      super(name, comment);
    }
  }

  //------------------------------------------------------------
  public static class RuleFunction extends RuleToken
  //------------------------------------------------------------
  {
    /**
     * In the tests' pane a function shows black and bold.
     */
    public RuleFunction(String name, String comment)
    {
      super(name, comment);
    }
  }

  //------------------------------------------------------------
  public static class RuleVariable extends RuleToken
  //------------------------------------------------------------
  {
    /**
     * In the tests' pane a variable shows dark green.
     */
    public RuleVariable(String name, String comment)
    {
      super(name, comment);
    }
  }
}
