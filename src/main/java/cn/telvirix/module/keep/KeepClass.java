/*
 * Marker interface with no members; implementing it only tags a type, as the request and response
 * classes here do.
 */
package cn.telvirix.module.keep;

public interface KeepClass { }
