/*
 * Downloads an update package on a DownloadAPKThread into the app's files directory and shows its
 * progress. The thread reports to DownHandler by message code: 0 network failure, 1 total size, 2
 * current progress, 3 finished. On completion the file mode is set with chmod, the package
 * installer is opened on the file, and the process ends. On network failure the process ends after
 * the user confirms a dialog.
 */
package com.zennerio.newbingdiankong.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravanor.zennerio.R;
import com.zennerio.newbingdiankong.down.DownloadAPKThread;
import com.zennerio.newbingdiankong.util.DialogUtil;

import java.io.IOException;

public class Download extends Activity {
	
	private Button ibtn_Back;
	private Button ibtn_OtherButton;
	private TextView tv_Title;
	
	TextView txtShow;
	ProgressBar pbDownload;
	
	private Thread thread;
	private Handler handler;

	int fileSize = 0;

	String cachePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download);
		
		initLayout();
		
		txtShow = (TextView) findViewById(R.id.txtShow);
		pbDownload = (ProgressBar) findViewById(R.id.pbDownload);
		
		// One fixed path in the app's files directory, handed to the thread and later used for
		// chmod and the installer intent.
		cachePath = getFilesDir().getAbsolutePath() + "/BravaNorKong.apk";
		handler = new DownHandler();
		startThread();
	}
	
	private void initLayout() {
		tv_Title = (TextView) findViewById(R.id.title);
		tv_Title.setText("下载");
		ibtn_Back = (Button) findViewById(R.id.backButton);
		ibtn_Back.setVisibility(View.INVISIBLE);
		ibtn_OtherButton = (Button) findViewById(R.id.otherButton);
		ibtn_OtherButton.setVisibility(View.INVISIBLE);
		
	}
	
	public void OnProgressCancel() {
	}

	private void startThread() {
		thread = new DownloadAPKThread(this, handler,
				getResources().getString(R.string.download_url), cachePath);
		thread.start();
	}
	
	/**
	 * Starts chmod as a separate process and does not wait for it. An IOException from starting it
	 * is printed and otherwise ignored.
	 */
	public static void chmod(String permission, String path) {
		try {
			String command = "chmod " + permission + " " + path;
			Runtime runtime = Runtime.getRuntime();
			runtime.exec(command);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private class DownHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive after the thread was interrupted are dropped.
			if (thread.isInterrupted()) {
				return;
			}
			switch (msg.what) {
			case 0:
				DialogUtil.AlertDialog(Download.this, "提示", "您的网络可能有问题，请检查网络配置",
						"确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								android.os.Process
										.killProcess(android.os.Process
												.myPid());
								System.exit(0);
							}
						});
				break;
			case 1:
				// Must arrive before any message 2, since the percentage divides by fileSize.
				fileSize = (Integer) msg.obj;
				pbDownload.setMax(fileSize);
				break;
			case 2:
				int curProgress = (Integer) msg.obj;
				pbDownload.setProgress(curProgress);
				// Integer percent, rounded down: 512 of 2048 gives 51200 / 2048 = 25%.
				txtShow.setText(curProgress * 100 / fileSize + "%");
				break;
			case 3:
				// 644 gives the owner read-write access and everyone else read access before the
				// file is passed to the installer.
				chmod("644", cachePath);
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.setDataAndType(Uri.parse("file://" + cachePath),
						"application/vnd.android.package-archive");
				Download.this.startActivity(i);
				// The process is ended right after the installer is launched, so nothing of this
				// app keeps running.
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
				break;
			}
		}
	}
}
