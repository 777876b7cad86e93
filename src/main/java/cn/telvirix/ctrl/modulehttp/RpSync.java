/*
 * Response whose data block holds an MkxCard array, empty rather than null by default.
 */
package cn.telvirix.ctrl.modulehttp;

import cn.meldetro.uploadSdk.MkxCard;
import cn.telvirix.module.keep.KeepClass;

public class RpSync
  extends RpBase
{
  public SubData data = new SubData();

  public static class SubData
    implements KeepClass
  {
    public MkxCard[] card = new MkxCard[0];
  }
}
