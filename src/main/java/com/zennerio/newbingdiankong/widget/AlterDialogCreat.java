/*
 * A two-button dialog built from the exitdialog layout; either button dismisses it. Confirm also
 * finishes every activity held in the three static lists of HelloActivity and MainActivity, and
 * then the activity whose context built the dialog.
 */
package com.zennerio.newbingdiankong.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.bravanor.zennerio.R;
import com.zennerio.newbingdiankong.activity.HelloActivity;
import com.zennerio.newbingdiankong.activity.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 退出对话框：取消留在当前页，确定则关闭应用的所有页面
 */
public class AlterDialogCreat extends Dialog implements View.OnClickListener {
	private final Context context;

	public AlterDialogCreat(Context context) {
		super(context, R.style.dialog1);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exitdialog);
		findViewById(R.id.dialog_btnCancel).setOnClickListener(this);
		findViewById(R.id.dialog_btnConfirm).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (v.getId() == R.id.dialog_btnConfirm) {
			// Each list is copied out and emptied before anything is finished, so the finish calls
			// run over a private copy and the shared lists end up empty.
			List<Activity> all = new ArrayList<Activity>();
			for (List<Activity> list : Arrays.asList(HelloActivity.destroyActivityList,
					MainActivity.mainDestroyActivityList, MainActivity.loginOutActivityList)) {
				all.addAll(list);
				list.clear();
			}
			// The final finish casts the constructor's context to Activity, so the dialog must be
			// built with an Activity; any other Context throws ClassCastException on confirm.
			for (Activity activity : all) {
				activity.finish();
			}
			((Activity) context).finish();
		}
	}
}
