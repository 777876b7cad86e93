package cn.telvirix.ctrl.modulehttp;

import cn.telvirix.module.keep.KeepClass;

public class RpInit$SubData
  implements KeepClass
{
  public String uid = "";

  public String token = "";
}
