/*
 * Base for models that ModelFactory hands out as copies: it exposes Object.clone publicly, and
 * parseResponse returns false by default.
 */
package com.zennerio.newbingdiankong.modelutils;

/**
 * 非单例模型。通过父类实现Cloneable接口来实现克隆对象的目的。
 *
 */
public abstract class NoSingleton implements BizModel, Cloneable {

	@Override
	public boolean parseResponse(String response) {
		return false;
	}	
	
	/**
	 * 重写默认克隆方法
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
