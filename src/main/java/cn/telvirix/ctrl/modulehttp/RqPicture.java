/*
 * Request that names a single card by its uuid, empty by default.
 */
package cn.telvirix.ctrl.modulehttp;

public class RqPicture extends RqBase
{
  public String carduuid = "";
}
