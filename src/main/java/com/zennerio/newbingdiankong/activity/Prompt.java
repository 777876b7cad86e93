/*
 * Shows the prompt_layout screen; it adds no behaviour beyond setting that content view.
 */
package com.zennerio.newbingdiankong.activity;

import android.os.Bundle;

import com.bravanor.zennerio.R;

public class Prompt extends BaseActivity{

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prompt_layout);
	}
	
}
