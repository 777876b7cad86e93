/*
 * Response adding a data block with uid and token, both empty by default.
 */
package cn.telvirix.ctrl.modulehttp;

import cn.telvirix.module.keep.KeepClass;

public class RpInit
  extends RpBase
{
  public SubData data = new SubData();

  public static class SubData
    implements KeepClass
  {
    public String uid = "";

    public String token = "";
  }
}
