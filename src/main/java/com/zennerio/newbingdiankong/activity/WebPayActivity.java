/*
 * Loads the payment page named by the "url" extra in a WebView with JavaScript on, titled by the
 * "from" extra (2 or missing means credit card). The page redirecting to RETURN_URL, the title
 * back button and the hardware back key all go through showResult. showResult opens
 * PayResultActivity and finishes this page, so the result page replaces it in the back stack.
 */
package com.zennerio.newbingdiankong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.bravanor.zennerio.R;

/**
 * 银行卡支付：在页面中打开支付网页，网页支付完回到return_url或按返回时，转到支付结果页
 */
public class WebPayActivity extends BaseActivity implements View.OnClickListener {
	/** 支付网页完成后跳转的地址，与PayWayActivity传给网页的return_url相同 */
	static final String RETURN_URL = "http://www.payhost.example/wapPay.html";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payweb);
		((TextView) findViewById(R.id.title)).setText(getIntent().getIntExtra("from", 2) == 2 ? "信用卡支付" : "借记卡支付");
		findViewById(R.id.backButton).setOnClickListener(this);
		findViewById(R.id.otherButton).setVisibility(View.INVISIBLE);
		WebView web = (WebView) findViewById(R.id.alipayweb);
		web.getSettings().setJavaScriptEnabled(true);
		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A prefix match, so RETURN_URL with a query string appended still counts;
				// returning true keeps the WebView from loading it.
				if (url.startsWith(RETURN_URL)) {
					showResult();
					return true;
				}
				return false;
			}
		});
		web.loadUrl(getIntent().getStringExtra("url"));
	}

	private void showResult() {
		startActivity(new Intent(this, PayResultActivity.class));
		finish();
	}

	@Override
	public void onClick(View v) {
		showResult();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showResult();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
