/*
 * Base response with a result block; the defaults are code -1, time 0 and an empty message.
 */
package cn.telvirix.ctrl.modulehttp;

import cn.telvirix.module.keep.KeepClass;

public class RpBase
  implements KeepClass
{
  public SubResult result;

  public static class SubResult
    implements KeepClass
  {
    public int code = -1;

    public long time = 0L;

    public String message = "";
  }
}
