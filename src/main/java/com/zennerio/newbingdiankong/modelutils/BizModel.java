package com.zennerio.newbingdiankong.modelutils;

/**
 * Models from ModelFactory.build must also extend Singleton or NoSingleton.
 */
public interface BizModel {
	/**
	 * 所有实现了此接口的类，它们的父类或当前类必须要实现这个函数。当通过ModelFactory.build(id)得到这些类的对象后，
	 * 可以通过执行这个函数来解析响应文本并对相关变量赋值。
	 * @param response
	 * @return 是否解析完成。即是否赋值完成。
	 */
	boolean parseResponse(String response);
}
