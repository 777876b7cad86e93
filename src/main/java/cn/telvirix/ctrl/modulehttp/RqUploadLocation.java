/*
 * Request pairing a card uuid with a longitude, a latitude and a time.
 */
package cn.telvirix.ctrl.modulehttp;

public class RqUploadLocation extends RqBase
{
  public String carduuid = "";

  public double longitude = 0.0D;//经度

  public double latitude = 0.0D;//纬度

  public long time =0;
}
