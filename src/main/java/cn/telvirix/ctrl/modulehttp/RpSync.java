package cn.telvirix.ctrl.modulehttp;

public class RpSync
  extends RpBase
{
  public RpSync$SubData data = new RpSync$SubData();
}
