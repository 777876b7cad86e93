/*
 * Downloads a file from a URL to a local path on its own thread and reports progress to a Handler
 * through message codes. It sends 1 with the total size once the length is known, 2 with the
 * running byte count after each chunk, 3 when the stream ends and 0 on any I/O failure. The caller
 * starts the thread once; the running count is held in a field.
 */
package com.zennerio.newbingdiankong.down;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载APK线程
 * 
 */
public class DownloadAPKThread extends Thread {
	/**
	 * Both timeouts are in milliseconds: 30 * 1000 is 30 seconds.
	 */
	private int connectTimeout = 30 * 1000; // 连接超时
	private int readTimeout = 30 * 1000; // 读取超时
	private Context context;
	private Handler handler;
	private String url;
	private String cachePath;
	Message msg;
	/**
	 * Never reset, so each instance should run only once or counts would continue from the last
	 * download.
	 */
	private int currentDownload = 0;

	public DownloadAPKThread(Context context, Handler handler, String url, String cachePath) {
		this.context = context;
		this.handler = handler;
		this.url = url;
		this.cachePath = cachePath;
	}

	@Override
	public void run() {
		super.run();
		downLoadNewVerApk(this.url, this.cachePath);
	}

	private void downLoadNewVerApk(String url, String cachePath) {
		InputStream inputStream = null;
		FileOutputStream fileOutputStream = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url)
					.openConnection();
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);
			conn.setDoInput(true);
			conn.connect();
			inputStream = conn.getInputStream();

			Integer fileSize = conn.getContentLength();
			// A length of -1 (unknown) throws an IOException, so the catch below sends message 0.
			if (fileSize > 0) { // 通知开始下载并且传递文件大小
				// The size is boxed as an Integer and carried in msg.obj.
				msg = handler.obtainMessage(1, fileSize);
				handler.sendMessage(msg);
			} else {
				throw new IOException("未能获知文件大小");
			}
			File file = new File(cachePath);
			// Any old file at the path is deleted and recreated, so a failed download leaves a
			// partial file there.
			if (file.exists()) { // 文件已存在删除
				file.delete();
			}
			file.createNewFile();
			fileOutputStream = new FileOutputStream(file);

			byte[] buff = new byte[1024];
			int readCount = 0;
			// read returns -1 at end of stream, which ends the loop; for example, full 1024-byte
			// reads of a 2500-byte file send progress 1024, 2048, then 2500.
			while ((readCount = inputStream.read(buff)) > 0) {
				fileOutputStream.write(buff, 0, readCount);

				currentDownload += readCount;
				msg = handler.obtainMessage(2, currentDownload); // 已下载大小
				handler.sendMessage(msg);
			}
			// Sent only after the loop ends without an exception.
			handler.sendEmptyMessage(3); // 下载完成
		} catch (IOException e) {
			handler.sendEmptyMessage(0);
			e.printStackTrace();
		} finally { // 释放资源
			try {
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				// A failed close also sends 0, which can come after a 3 has already been sent.
				handler.sendEmptyMessage(0);
				e.printStackTrace();
			}
		}
	}
}
