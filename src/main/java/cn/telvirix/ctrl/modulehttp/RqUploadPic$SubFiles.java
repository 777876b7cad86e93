package cn.telvirix.ctrl.modulehttp;

import cn.telvirix.module.keep.KeepClass;

public class RqUploadPic$SubFiles
  implements KeepClass
{
  public String uuid = "";

  public long size = 0L;
}
