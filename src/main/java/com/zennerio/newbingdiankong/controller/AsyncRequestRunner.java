/*
 * Sends one model's requests on new threads with the shared client and reports through
 * RequestListener. Its callbacks run on the worker thread, so callers must hand UI work to the
 * main thread. current tracks the latest post so cancelThread can abort it.
 */
package com.zennerio.newbingdiankong.controller;

import android.util.Log;

import com.zennerio.newbingdiankong.modelutils.BizModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Runs one model's requests: each request posts its params as a UTF-8 form on a worker thread, lets
 * the model parse the reply, then calls the listener on that worker thread.
 */
public class AsyncRequestRunner {

	public interface RequestListener {
		void onSuccess(String response);

		void onError(Exception e);
	}

	/**
	 * Only the most recently started post; cancelThread can't reach earlier requests still
	 * running.
	 */
	private HttpPost current;

	public void request(final String url, final Map<String, Object> params, final BizModel model,
			final RequestListener listener) {
		final HttpPost post = new HttpPost(url);
		synchronized (this) {
			current = post;
		}
		new Thread(new Runnable() {
			public void run() {
				String body;
				try {
					List<NameValuePair> nvps = new ArrayList<NameValuePair>(params.size());
					for (String key : params.keySet()) {
						Object value = params.get(key);
						// Null values are left out of the form entirely instead of being sent
						// empty.
						if (value != null) {
							nvps.add(new BasicNameValuePair(key, String.valueOf(value)));
						}
					}
					post.setEntity(new UrlEncodedFormEntity(nvps, "utf-8"));
					HttpResponse response = CustomerHttpClient.getHttpClient().execute(post);
					int status = response.getStatusLine().getStatusCode();
					// The body is read before the status check; a 500 reply becomes IOException
					// "HTTP 500" and goes to onError.
					body = EntityUtils.toString(response.getEntity(), "UTF-8");
					if (status != 200) {
						throw new IOException("HTTP " + status);
					}
				} catch (Exception e) {
					Log.i("HttpException", e.toString());
					// An aborted post makes execute throw; this check keeps a cancelled request
					// from reporting an error.
					if (!post.isAborted()) {
						listener.onError(e);
					}
					return;
				}
				if (post.isAborted()) {
					return;
				}
				if (model.parseResponse(body)) {
					listener.onSuccess(body);
				} else {
					// A reply the model rejects ends as onError with a null exception.
					listener.onError(null);
				}
			}
		}).start();
	}

	/**
	 * Aborts the request in flight and drops its callback; the runner stays usable.
	 */
	public synchronized void cancelThread() {
		if (current != null) {
			current.abort();
			current = null;
		}
	}
}
