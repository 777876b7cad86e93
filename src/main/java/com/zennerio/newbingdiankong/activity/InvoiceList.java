/*
 * Shows the member's invoices in a list backed by InvoiceListAdapter, with a working back button
 * and the other title button hidden. The adapter is told its data changed each time the screen
 * resumes, so its rows are redrawn after returning from another screen.
 */
package com.zennerio.newbingdiankong.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.bravanor.zennerio.R;
import com.zennerio.newbingdiankong.adapter.InvoiceListAdapter;

public class InvoiceList extends BaseActivity {
	//控件部分
	ListView invoicelist_list;

	ImageButton invoicelist_backButton;
	ImageButton invoicelist_success;

	private TextView tv_Title;
	private Button ibtn_Back;
	private Button ibtn_Other;

	//数据部分
	InvoiceListAdapter invoiceListAdapter;

	//Override方法
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invoicelist);

		tv_Title = (TextView) findViewById(R.id.title);
		tv_Title.setText("发票管理");
		ibtn_Back = (Button) findViewById(R.id.backButton);
		ibtn_Back.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ibtn_Other = (Button) findViewById(R.id.otherButton);
		// INVISIBLE hides the unused title button but keeps its space, so the title stays in
		// place.
		ibtn_Other.setVisibility(View.INVISIBLE);
		invoicelist_list = (ListView) findViewById(R.id.invoicelist_list);
		invoiceListAdapter = new InvoiceListAdapter(InvoiceList.this);
		invoicelist_list.setAdapter(invoiceListAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so this refresh happens on first display as
		// well.
		invoiceListAdapter.notifyDataSetChanged();
	}
}
