/*
 * Upload request listing files as uuid and size pairs, with pkey, psign and ptime.
 */
package cn.telvirix.ctrl.modulehttp;

import cn.telvirix.module.keep.KeepClass;

public class RqUploadPic extends RqBase
{
  public SubFiles[] files = new SubFiles[0];

  public String pkey = "";

  public String psign = "";

  public long ptime = 0;

  /**
   * One entry of files; size defaults to 0L.
   */
  public static class SubFiles
    implements KeepClass
  {
    public String uuid = "";

    public long size = 0L;
  }
}
