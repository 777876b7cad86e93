package cn.telvirix.ctrl.modulehttp;

public class RqUploadPic extends RqBase
{
  public RqUploadPic$SubFiles[] files = new RqUploadPic$SubFiles[0];

  public String pkey = "";

  public String psign = "";

  public long ptime = 0;
}
