/*
 * Shows a web page inside the app: onCreate reads the "title" and "web" extras from the starting
 * Intent, puts the title in the header and loads the URL in a WebView with JavaScript and zoom on.
 * Footer buttons step back and forward through the WebView history, reload the current page, or
 * pass its URL to another app through ACTION_VIEW. The header back button and the hardware back
 * key both close the screen with the same exit animation. onDestroy tears the WebView down.
 */
package com.zennerio.newbingdiankong.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import com.bravanor.zennerio.R;

import java.lang.reflect.Field;

/**
 * 内置的简单浏览器
 *
 */
public class Web extends BaseActivity implements OnClickListener {

	private Button ibtn_Back;
	private TextView tv_Title;
	private Button ibtn_Other;
	WebView hotelweb_webView;
	ImageButton hotelweb_left;
	ImageButton hotelweb_right;
	ImageButton ibtn_Browser;
	ImageButton ibtn_Refresh;
	ImageButton hotelweb_backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.web);
		
		initLayout();
	}


	/**
	 * 方法：初始化所有组件
	 */
	private void initLayout() {
		
		tv_Title = (TextView) findViewById(R.id.title);
		tv_Title.setText(this.getIntent().getStringExtra("title"));
		ibtn_Back = (Button) findViewById(R.id.backButton);
		ibtn_Back.setOnClickListener(this);
		ibtn_Other = (Button) findViewById(R.id.otherButton);
		// The right-hand header button has no use here; INVISIBLE, unlike GONE, keeps its space in
		// the header layout.
		ibtn_Other.setVisibility(View.INVISIBLE);
		
		hotelweb_webView = (WebView) findViewById(R.id.webView);
		hotelweb_webView.getSettings().setJavaScriptEnabled(true);
		hotelweb_webView.getSettings().setSupportZoom(true); 
		hotelweb_webView.getSettings().setBuiltInZoomControls(true); 
		// Wide viewport together with overview mode loads pages zoomed out to fit their full
		// width.
		hotelweb_webView.getSettings().setUseWideViewPort(true); 
		hotelweb_webView.getSettings().setLoadWithOverviewMode(true); 
		hotelweb_webView.getSettings().setBuiltInZoomControls(true);
		hotelweb_webView.loadUrl(this.getIntent().getStringExtra("web"));
		hotelweb_webView.setWebViewClient(new MyClient());
		// Hides only the on-screen zoom buttons; pinch zoom from setBuiltInZoomControls stays on.
		setZoomControlGone(hotelweb_webView);
		
		hotelweb_left = (ImageButton) findViewById(R.id.hotelweb_left);
		hotelweb_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hotelweb_webView.goBack();
			}
		});
		
		hotelweb_right = (ImageButton) findViewById(R.id.hotelweb_right);
		hotelweb_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hotelweb_webView.goForward();
			}
		});
		
		ibtn_Browser = (ImageButton) findViewById(R.id.hotelweb_browser);
		ibtn_Browser.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// No page loaded yet (getUrl null or empty) means the tap does nothing.
				if( hotelweb_webView.getUrl()!=null && !hotelweb_webView.getUrl().equals("")) {
					Uri uri = Uri.parse(hotelweb_webView.getUrl());
					Intent intent = new Intent(
							Intent.ACTION_VIEW, uri);
					startActivity(intent);
				}
			}
		});
		
		ibtn_Refresh = (ImageButton) findViewById(R.id.hotelweb_refresh);
		ibtn_Refresh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if( hotelweb_webView.getUrl()!=null && !hotelweb_webView.getUrl().equals("")) {
					hotelweb_webView.loadUrl(hotelweb_webView.getUrl());
				}
			}
		});
	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backButton:
			finish();
			// Passing 0 as the enter animation gives the screen underneath none, while this one
			// leaves with R.anim.intent_down.
			overridePendingTransition(0, R.anim.intent_down);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		hotelweb_webView.setVisibility(View.GONE);
		// After destroy() the WebView must not be used again, so this comes after everything else
		// in teardown.
		hotelweb_webView.destroy();
	}

	/**
	 * Loading the URL in the same view and returning true keeps tapped links inside this WebView
	 * instead of handing them to another app.
	 */
	class MyClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { //按下后处理
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: //如果按下的是返回键,结束本Activity
			// The back key goes through the title back button so it closes with the same exit
			// animation. Other keys keep their default handling.
			ibtn_Back.performClick();
			break;
		}
		// Back is reported as handled, so the default back handling does not run as well. Every
		// other key falls through to the superclass.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}


	@SuppressWarnings("deprecation")
	public void setZoomControlGone(View view) {             
		Class<?> classType;
		Field field;
		// Replaces WebView's private mZoomButtonsController field by reflection with a controller
		// whose zoom controls are hidden. If the platform has no such field, NoSuchFieldException
		// is caught and logged, and the default buttons remain.
		try {
			classType = WebView.class;
			field = classType.getDeclaredField("mZoomButtonsController"); 
			field.setAccessible(true);
			ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(view);          
			mZoomButtonsController.getZoomControls().setVisibility(View.GONE);          
			try {    
				field.set(view, mZoomButtonsController);      
			} 
			catch (IllegalArgumentException e) {        
				e.printStackTrace();          
			}
			catch (IllegalAccessException e) {            
				e.printStackTrace();          
			}  
		} 
		catch (SecurityException e) {      
			e.printStackTrace();      
		} 
		catch (NoSuchFieldException e) {     
			e.printStackTrace();      
		}
	} 

}
