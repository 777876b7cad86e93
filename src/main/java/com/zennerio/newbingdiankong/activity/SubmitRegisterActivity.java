/*
 * Shows the photo whose file path arrives in the "uriStr" extra and offers three actions: go back,
 * retake, or submit. Retake opens TakePhotoActivity and finishes this screen. Submit shows a
 * confirmation dialog right away. It then uploads the file on a background thread as a multipart
 * POST to Connection.UpPic, with operator, device ID and a random upload ID as headers. The
 * outcome is posted to the handler as message 1 or 0. The activity registers itself in
 * HelloActivity.destroyActivityList. On destroy it recycles the decoded bitmap.
 */
package com.zennerio.newbingdiankong.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bravanor.zennerio.R;
import com.zennerio.newbingdiankong.controller.Connection;
import com.zennerio.newbingdiankong.controller.CustomerHttpClient;
import com.zennerio.newbingdiankong.util.DialogUtil;

import java.io.File;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class SubmitRegisterActivity extends BaseActivity{
	
	Bitmap cameraBitmap;
	
	ImageButton submitBtn;
	ImageButton backBtn;
	ImageView cameraImage;
	ImageButton retakePhone;
	/** 图片的地址 **/
	String imageFilePath;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HelloActivity.destroyActivityList.add(this);
		setContentView(R.layout.submitregister);
		// The activity must be started with extras holding "uriStr", as TakePhotoActivity does.
		// Without any extras, getExtras() returns null and this line throws. decodeFile returns
		// null for an unreadable file, so cameraBitmap may stay null; later uses check for that.
		imageFilePath = getIntent().getExtras().getString("uriStr");
		try {
			cameraBitmap = BitmapFactory.decodeFile(imageFilePath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		initLayout();
	}
	/** 初始化视图 **/
	private void initLayout() {
		submitBtn = (ImageButton)findViewById(R.id.submit);
		
		backBtn = (ImageButton)findViewById(R.id.backbtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SubmitRegisterActivity.this.finish();
			}
		});

		cameraImage = (ImageView)findViewById(R.id.cameraimage);
		if(cameraBitmap != null){
			cameraImage.setImageBitmap(cameraBitmap);
		}

		retakePhone = (ImageButton)findViewById(R.id.retakephone);
		retakePhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SubmitRegisterActivity.this.startActivity(new Intent(SubmitRegisterActivity.this, TakePhotoActivity.class));
				SubmitRegisterActivity.this.finish();
			}
		});
		
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				HelloActivity.isAnimation = true;
				// The dialog appears before the upload starts and does not depend on its outcome.
				// Its button only finishes this activity, while the upload thread keeps running.
				DialogUtil.AlertDialog(SubmitRegisterActivity.this, "提交成功，请等待审核","人工审核需要一些时间，回首页看看新功能吧~" , "回到首页", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SubmitRegisterActivity.this.finish();
					}
				});

				// Network and file I/O run off the UI thread, so results can only reach the UI
				// through the handler.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							FileBody bin = new FileBody(new File(imageFilePath));
							HttpClient httpclient = CustomerHttpClient.getHttpClient();
							MultipartEntity reqEntity = new MultipartEntity();
							reqEntity.addPart("file", bin);
							TelephonyManager telephonyManager = (TelephonyManager) SubmitRegisterActivity.this.getSystemService(TELEPHONY_SERVICE);
							HttpPost  httppost = new HttpPost(Connection.UpPic);
							httppost.setEntity(reqEntity);
							httppost.addHeader("operator", "android");
							httppost.addHeader("deviceToken", telephonyManager.getDeviceId());
							httppost.addHeader("uploadId", String.valueOf(Math.abs(new Random().nextLong())));
							HttpResponse httpResponse = httpclient.execute(httppost);   
							// A non-200 status sends no message at all. A 200 reply must be JSON
							// with an "errorCode" string. A missing key throws JSONException,
							// which the catch below reports as failure.
							if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
								String result = EntityUtils.toString(httpResponse.getEntity());
								Log.i("bResultXml", result);
								if (result != null) {
									JSONObject jsonObject=new JSONObject(result);  
									String errorCode = jsonObject.getString("errorCode");
									// An errorCode of "0" becomes message 1 (accepted); any other
									// code, and any exception on the way, becomes message 0.
									if (errorCode.equals("0")) {
										Message msg = new Message();
										msg.what = 1;
										handler.sendMessage(msg);
									} else {
										Message msg = new Message();
										msg.what = 0;
										handler.sendMessage(msg);
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							Message msg = new Message();
							msg.what = 0;
							handler.sendMessage(msg);
						}
					}
				}).start();
			}
		});
	}
	
	/**
	 * Created at field initialisation on the main thread, so handleMessage runs on the UI thread
	 * even though the messages are sent from the upload thread.
	 */
	Handler handler = new Handler() {  
        @Override  
        public void handleMessage(Message msg) {  
            super.handleMessage(msg);  
            switch (msg.what) {  
            case 1:  
                break;  
            case 0:
            	break;  
            }  
        }
    };
	@Override  
    protected void onDestroy() {  
        super.onDestroy();  
        if(cameraBitmap != null){  
        	// Frees the pixel memory of the bitmap decoded in onCreate. It runs only when decoding
        	// produced one.
        	cameraBitmap.recycle();  
        }     
    }

}
