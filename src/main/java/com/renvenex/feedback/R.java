package com.renvenex.feedback;

public final class R
{
  public static final class drawable
  {
    public static final int ic_launcher = 2130838010;
  }

  public static final class id
  {
    public static final int buttons = 2131558697;
    public static final int closeButton = 2131558698;
    public static final int marketButton = 2131558699;
    public static final int messageLabel = 2131558696;
  }

  public static final class layout
  {
    public static final int main = 2130903090;
    public static final int popup = 2130903097;
  }

  public static final class string
  {
    public static final int close = 2131230766;
    public static final int maybe_later = 2131230768;
    public static final int rate_and_comment = 2131230767;
    public static final int rate_text = 2131230765;
    public static final int upgrade = 2131230769;
    public static final int upgrade_text = 2131230770;
  }
}
