package cn.telvirix.ctrl.modulehttp;

public class RpInit
  extends RpBase
{
  public RpInit$SubData data = new RpInit$SubData();
}
