package cn.telvirix.ctrl.modulehttp;

/**
 * Request with pkey, psign and puid strings plus a ptime, all blank or zero by default.
 */
public class RqInit extends RqBase
{
  public String pkey = "";

  public String psign = "";

  public String puid = "";

  public long ptime = 0;
}
