/*
 * Request carrying device and session fields, all empty except time 0 and zone 8.
 */
package cn.telvirix.ctrl.modulehttp;

/**
 * Every string defaults to "" rather than null, so unset fields still hold a value.
 */
public class RqSys extends RqBase
{
  public long time = 0;

  public int zone = 8;

  public String os = "";

  public String osno = "";

  public String model = "";

  public String brand = "";

  public String channel = "";

  public String ver = "";

  public String verno = "";

  public String network = "";

  public String mid = "";

  public String uid = "";

  public String token = "";
}
