/*
 * Wraps three kinds of dialog: a custom-layout toast shown on the application context, a progress
 * dialog returned unshown, and alert dialogs with one or two buttons that are built and shown at
 * once.
 */
package com.zennerio.newbingdiankong.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bravanor.zennerio.R;
import com.zennerio.newbingdiankong.controller.BravaNorApp;

/**
 * 提示框工具类
 */
public class DialogUtil {

	/**
	 * 以应用的Context显示自定义样式的Toast
	 */
	public static void Toast(String msg) {
		// The application context lets callers with no Activity show a toast; the layout is
		// inflated with no parent.
		Context context = BravaNorApp.getInstance();
		View view = LayoutInflater.from(context).inflate(R.layout.toast_view, null);
		((TextView) view.findViewById(R.id.toast_content)).setText(msg);
		// makeText sets the duration; setView then swaps in the inflated layout, so the text shown
		// is the one set on toast_content above.
		android.widget.Toast toast = android.widget.Toast.makeText(context, msg, android.widget.Toast.LENGTH_SHORT);
		toast.setView(view);
		toast.show();
	}

	/**
	 * 创建一个进度框，由调用者show和dismiss
	 */
	public static ProgressDialog ProgressDialog(Context context, String msg, boolean cancelable) {
		ProgressDialog progress = new ProgressDialog(context);
		progress.setMessage(msg);
		progress.setCancelable(cancelable);
		return progress;
	}

	/**
	 * Shows at once; context must be an Activity, since a dialog window cannot be shown from the
	 * application context.
	 */
	public static void AlertDialog(Context context, String title, String msg, String positive,
			DialogInterface.OnClickListener positiveListener) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton(positive, positiveListener).show();
	}

	public static void AlertDialog(Context context, String title, String msg, String positive,
			DialogInterface.OnClickListener positiveListener, String negative,
			DialogInterface.OnClickListener negativeListener) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton(positive, positiveListener)
				.setNegativeButton(negative, negativeListener).show();
	}
}
