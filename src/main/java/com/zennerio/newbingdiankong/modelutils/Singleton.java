/*
 * Base for models that ModelFactory caches and hands back as one shared object. parseResponse
 * returns false only when the text is not valid JSON or lacks errorCode. Otherwise it sets
 * isCorrectReturn to whether errorCode equals "0".
 */
package com.zennerio.newbingdiankong.modelutils;

import com.zennerio.newbingdiankong.controller.AsyncRequestRunner;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Singleton implements BizModel {
	/**
	 * 其实完全可以使用java中的单例工厂方法来实现。但为保持一致
	 * 和考虑到简易性。直接在这里完成对象的实例化。
	 */
	protected AsyncRequestRunner run = new AsyncRequestRunner();
	boolean isCorrectReturn = false;
	
	@Override
	public boolean parseResponse(String response){
		boolean parsed = true;
		try{
			JSONObject jsonObj = new JSONObject(response);
			// When errorCode is missing, getString throws JSONException, so isCorrectReturn keeps
			// its previous value.
			if(jsonObj.getString("errorCode").equals("0")){
				//返回码正确
				isCorrectReturn  = true;
			} else {
				isCorrectReturn = false;
			}
		} catch (JSONException e) {
			parsed = false;
		}
		return parsed;
	}
	
	public void abortHttpConn() {
		run.cancelThread();
	}
	
	public boolean getIsCorrectReturn() {
		return isCorrectReturn;
	}
}
