package cn.telvirix.ctrl.modulehttp;

/**
 * Request with ptime, a card uuid array and type, which defaults to "all".
 */
public class RqSync extends RqBase
{
  public long ptime = 0;

  public String[] carduuid = new String[0];

  public String type = "all";
}
