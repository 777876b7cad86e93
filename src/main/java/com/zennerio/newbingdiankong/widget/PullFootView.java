/*
 * Reuses PullHeadView's growable container with the main_footer layout. It maps the three states
 * to either a spinner or a text prompt.
 */
package com.zennerio.newbingdiankong.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bravanor.zennerio.R;

/**
 * PullRefreshListView的上拉加载更多底部
 */
public class PullFootView extends PullHeadView {
	private final View progressBar;
	private final TextView textView;

	public PullFootView(Context context) {
		super(context, R.layout.main_footer);
		progressBar = findViewById(R.id.footer_progressbar);
		textView = (TextView) findViewById(R.id.footer_textview);
	}

	/** 0 普通，1 松开载入，2 载入中 */
	@Override
	public void setState(int state) {
		// The spinner and the text never show together. State 2 shows only the spinner; any other
		// value shows the text, with the release prompt only for 1.
		progressBar.setVisibility(state == 2 ? View.VISIBLE : View.INVISIBLE);
		textView.setVisibility(state == 2 ? View.INVISIBLE : View.VISIBLE);
		textView.setText(state == 1 ? "松开载入更多" : "加载更多");
	}
}
