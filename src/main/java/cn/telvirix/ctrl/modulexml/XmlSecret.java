/*
 * Holder for uid, token, pkey, psecret, channel, sdcardPath and a prohibition flag; channel
 * defaults to "AOM".
 */
package cn.telvirix.ctrl.modulexml;

import cn.telvirix.module.keep.KeepClass;

public class XmlSecret
  implements KeepClass
{
  public String uid = "";

  public String token = "";

  public String pkey = "";

  public String psecret = "";

  public String channel = "AOM";

  public String sdcardPath = "";

  public boolean isBeProhibit = false;//是否被禁止
}
