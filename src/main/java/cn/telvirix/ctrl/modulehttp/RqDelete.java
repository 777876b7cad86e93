/*
 * Request that carries an array of card uuids, empty by default.
 */
package cn.telvirix.ctrl.modulehttp;

public class RqDelete extends RqBase
{
  public String[] carduuid = new String[0];
}
