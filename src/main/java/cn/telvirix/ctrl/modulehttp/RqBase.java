/*
 * Empty common base for the request types, passing the KeepClass marker on to all of them.
 */
package cn.telvirix.ctrl.modulehttp;

import cn.telvirix.module.keep.KeepClass;

public class RqBase
  implements KeepClass
{  
}
