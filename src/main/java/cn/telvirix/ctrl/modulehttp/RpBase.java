package cn.telvirix.ctrl.modulehttp;

import cn.telvirix.module.keep.KeepClass;

public class RpBase
  implements KeepClass
{
  public RpBase$SubResult result;
}
