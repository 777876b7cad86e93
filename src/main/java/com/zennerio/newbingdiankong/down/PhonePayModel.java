/*
 * Posts payment parameters to the phone-pay host on a new background thread and reports the result
 * through the listener. Unlike the Singleton-based classes, it sends the request with the shared
 * HTTP client directly. The listener gets onSuccess with the raw body when errorCode is "0",
 * onError(null) for any other code, and onError with the exception when the request or parsing
 * fails. All callbacks run on that worker thread, not on the caller's.
 */
package com.zennerio.newbingdiankong.down;

import android.util.Log;

import com.zennerio.newbingdiankong.controller.AsyncRequestRunner;
import com.zennerio.newbingdiankong.controller.Connection;
import com.zennerio.newbingdiankong.controller.CustomerHttpClient;

import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 手机支付接口
 * 
 * 
 */
public class PhonePayModel {

    /**
     * 构造函数
     */
    public PhonePayModel() {

    }

    public void requestPhonePay(final Map<String, String> params, final AsyncRequestRunner.RequestListener listener) {

        // Each call starts its own thread with no way to cancel, so concurrent calls run
        // independently.
        new Thread(new Runnable() {
            public void run() {
                String result = null;
                // define a request param list -- [ postData ]:
                try {
                    HttpPost httppost = new HttpPost(new URI(Connection.PhonePayHost));
                    // One form pair per map entry, in the map's key iteration order.
                    List<NameValuePair> nvps = new ArrayList<NameValuePair>(params.size());
                    for (String key : params.keySet()) {
                        nvps.add(new BasicNameValuePair(key, params.get(key)));
                    }
                    HttpClient httpclient = CustomerHttpClient.getHttpClient(); // 只得到一个单例的http对象
                    // Values are form-encoded as UTF-8 before posting.
                    HttpEntity urlEncodedFormEntity = new UrlEncodedFormEntity(nvps, "utf-8");
                    httppost.setEntity(urlEncodedFormEntity); // post数据参数
                    HttpResponse response = httpclient.execute(httppost);
                    Log.i("response.getStatusLine().getStatusCode()",
                            response.getStatusLine().getStatusCode() + "");
                    // Any status other than 200 leaves result null. Parsing below then throws, and
                    // the catch reports onError with that exception.
                    if (response.getStatusLine().getStatusCode() == 200) {
                        // Decoded as UTF-8. A null byte array also leaves result null.
                        byte[] resultBytes = EntityUtils.toByteArray(response.getEntity());
                        if (resultBytes != null) {
                            result = new String(resultBytes, "UTF-8"); // 解析得到返回的字符串
                        }
                    }
                    if (result != null) {
                        Log.i("strXml", result); // 内容
                    } else {
                        Log.i("strXml", "null");
                    }
                    JSONObject json = new JSONObject(result);
                    // Compared as a string. {"errorCode":"0"} succeeds, {"errorCode":"1"} gives
                    // onError(null), and a missing key throws into the catch.
                    if (json.getString("errorCode").equals("0")) {
                        listener.onSuccess(result);
                    } else {
                        // The listener must accept a null exception for a server-side failure.
                        listener.onError(null);
                    }
                } catch (Exception e) {
                    // Catches every failure: a bad URI, I/O errors, non-UTF-8 encoding errors, and
                    // JSON parsing of a null or malformed body.
                    Log.i("HttpException", e.toString());
                    listener.onError(e);
                }
            }
        }).start();

    }

    private String generateURL(Map<String, String> params) {
        StringBuffer url = new StringBuffer();
        if (params == null || params.keySet().size() == 0) {
            return url.toString();
        }

        Iterator<String> iterator = params.keySet().iterator();
        String key;
        String value;
        while (iterator.hasNext()) {
            key = iterator.next();
            value = params.get(key);
            if (key.equals("q")) {
                value = URLEncoder.encode(params.get(key));
            }
            url.append("&").append(key).append("=").append(value);
        }

        String result = url.toString();
        Log.d("URL:", result);
        return result;
    }


}
