/*
 * Reads the installed versionCode from the package manager and posts to the server's GetVersion
 * endpoint through the shared HTTP client. It parses the UTF-8 JSON reply and compares the two
 * codes. A non-zero errorCode becomes an Exception carrying errorMsg, and a missing field throws
 * from the JSON parser.
 */
package com.zennerio.newbingdiankong.util;

import android.content.Context;

import com.zennerio.newbingdiankong.controller.BravaNorApp;
import com.zennerio.newbingdiankong.controller.Connection;
import com.zennerio.newbingdiankong.controller.CustomerHttpClient;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 向服务器询问当前版本号，与应用的versionCode比较
 */
public class VersionManagerImpl implements VersionManager {

	public Boolean checkVersion() throws Exception {
		Context context = BravaNorApp.getInstance();
		int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		HttpResponse response = CustomerHttpClient.getHttpClient().execute(new HttpPost(Connection.HOST + "GetVersion"));
		JSONObject json = new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
		if (!json.getString("errorCode").equals("0")) {
			throw new Exception(json.optString("errorMsg"));
		}
		// The server sends the code as a string, so it is parsed first. For example, installed 12
		// against "12" gives true and against "13" gives false; a non-numeric value throws
		// NumberFormatException.
		return versionCode >= Integer.parseInt(json.getJSONObject("response").getString("versionCode"));
	}
}
