/*
 * Hands text or a picture to the system share chooser; both paths end in send, which refuses when
 * no installed app can take the intent.
 */
package com.zennerio.newbingdiankong.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.zennerio.newbingdiankong.controller.BravaNorApp;

/**
 * 分享：把文字或图片交给系统的分享（ACTION_SEND），返回是否交出
 */
public class ShareUtil {

	/** 分享文字给好友 */
	public static boolean sharetoFriend(String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		return send(intent);
	}

	/** 分享带图片的消息到朋友圈 */
	public static boolean share2PengYouWithMedia(String title, Bitmap picture) {
		Context context = BravaNorApp.getInstance();
		// Saves the bitmap into the device's image store first, because EXTRA_STREAM carries a
		// content URI rather than the bitmap; null means saving failed.
		String uri = MediaStore.Images.Media.insertImage(context.getContentResolver(), picture, title, title);
		if (uri == null) {
			return false;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
		intent.putExtra(Intent.EXTRA_TEXT, title);
		return send(intent);
	}

	private static boolean send(Intent intent) {
		Context context = BravaNorApp.getInstance();
		// Checking first avoids ActivityNotFoundException when nothing handles the intent.
		if (intent.resolveActivity(context.getPackageManager()) == null) {
			return false;
		}
		Intent chooser = Intent.createChooser(intent, null);
		// Required because the chooser is started from the application context, not an Activity.
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
		return true;
	}
}
