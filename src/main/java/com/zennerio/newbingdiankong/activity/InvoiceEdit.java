/*
 * Adds, edits or deletes one invoice for the logged-in member; an invoice has a title, an address
 * and a company or individual kind. The mode comes from the "type" intent extra, either "Add" or
 * "Edit". Save and delete each start a request through the matching model, with a listener that
 * only posts a numbered message. The handler then dismisses the progress dialog. On success it
 * updates the invoice list held by GetAllMemberInvoices and closes the screen; on failure it shows
 * a network alert and stays open.
 */
package com.zennerio.newbingdiankong.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bravanor.zennerio.R;
import com.zennerio.newbingdiankong.controller.AsyncRequestRunner;
import com.zennerio.newbingdiankong.down.DeleteMemberInvoice;
import com.zennerio.newbingdiankong.down.GetAllMemberInvoices;
import com.zennerio.newbingdiankong.down.InsertMemberInvoice;
import com.zennerio.newbingdiankong.down.UpdateMemberInvoice;
import com.zennerio.newbingdiankong.down.UserLogin;
import com.zennerio.newbingdiankong.model.InvoiceModel;
import com.zennerio.newbingdiankong.modelutils.ModelFactory;

public class InvoiceEdit extends BaseActivity {
	// 控件部分
	private Button ibtn_Back;
	private Button ibtn_Other;

	private TextView tv_Title;

	Button invoiceedit_delete;
	Button invoiceedit_singleInvoice;
	Button invoiceedit_companyInvoice;

	EditText invoiceedit_editTitle;
	EditText invoiceedit_editAddress;

	ImageButton ibtn_ClearTitle;
	ImageButton ibtn_ClearAddress;

	// 数据部分
	Intent intent;
	String memberId;
	/**
	 * Invoice kind sent with each save: "0" for a company invoice and "1" for an individual one,
	 * matching the hints the two choice buttons set. The default "0" agrees with the company
	 * button highlighted in Add mode.
	 */
	String type = "0";
	/**
	 * One non-cancelable spinner shared by insert, update and delete; the handler dismisses it for
	 * every message.
	 */
	ProgressDialog mypDialog;
	GetAllMemberInvoices getAllMemberInvoices = (GetAllMemberInvoices) ModelFactory
			.build(ModelFactory.GetAllMemberInvoices);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invoiceedit);

		UserLogin userLogin = (UserLogin) ModelFactory
				.build(ModelFactory.Hc2_UserLogin);
		// memberId ties new invoices to the logged-in user and is only used for inserts.
		memberId = userLogin.getUserModel().getId();

		mypDialog = new ProgressDialog(this);
		// 实例化
		mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// 设置进度条风格，风格为圆形，旋转的
		mypDialog.setCancelable(false);
		// 设置ProgressDialog 不可取消

		tv_Title = (TextView) findViewById(R.id.title);
		ibtn_Back = (Button) findViewById(R.id.backButton);
		ibtn_Back.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ibtn_Other = (Button) findViewById(R.id.otherButton);
		ibtn_Other.setText("保存");
		ibtn_Other.setBackgroundResource(R.drawable.loginbtn);
		ibtn_Other.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing is sent unless title and address are both filled in. intent is assigned
				// later in onCreate, but clicks only arrive after onCreate returns, so it is set
				// by then.
				if (CheckAddressAndTitle()) {
					if (intent.getStringExtra("type").equals("Edit")) {
						mypDialog.setMessage("正在修改发票信息 请稍候");
						mypDialog.show();

						// Edit mode needs the "invoiceId" extra to name the record being updated.
						String invoiceId = intent.getStringExtra("invoiceId");
						String title = invoiceedit_editTitle.getText()
								.toString();
						String address = invoiceedit_editAddress.getText()
								.toString();

						UpdateMemberInvoice updateMemberInvoice = (UpdateMemberInvoice) ModelFactory
								.build(ModelFactory.UpdateMemberInvoice);
						updateMemberInvoice.requestUpdateMemberInvoice(
								invoiceId, type, title, address,
								new AsyncRequestRunner.RequestListener() {
									@Override
									public void onSuccess(String result) {
										// Listeners only post a message code, 5 for a successful
										// update and 6 for a failed one. The UI work happens in
										// the handler, on the thread that created this activity.
										Message msg = new Message();
										msg.what = 5;
										handler.sendMessage(msg);
									}

									@Override
									public void onError(Exception e) {
										Message msg = new Message();
										msg.what = 6;
										handler.sendMessage(msg);
									}
								});
					} else if (intent.getStringExtra("type").equals("Add")) {
						mypDialog.setMessage("正在保存发票信息 请稍候");
						mypDialog.show();
						InsertMemberInvoice insertMemberInvoice = (InsertMemberInvoice) ModelFactory
								.build(ModelFactory.InsertMemberInvoice);
						// New invoices are inserted under memberId; success posts code 1 and
						// failure posts code 2.
						insertMemberInvoice.requestInsertInvoice(memberId,
								type, invoiceedit_editTitle.getText()
										.toString(), invoiceedit_editAddress
										.getText().toString(),
								new AsyncRequestRunner.RequestListener() {

									@Override
									public void onSuccess(String response) {
										Message msg = new Message();
										msg.what = 1;
										handler.sendMessage(msg);
									}

									@Override
									public void onError(Exception e) {
										Message msg = new Message();
										msg.what = 2;
										handler.sendMessage(msg);
									}
								});
					}
				}
			}
		});

		invoiceedit_editTitle = (EditText) findViewById(R.id.invoiceedit_editTitle);
		invoiceedit_editTitle.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Shows the clear button only while the field has text; INVISIBLE keeps its space
				// so the layout does not shift.
				if (invoiceedit_editTitle.getText().toString().length() > 0) {
					ibtn_ClearTitle.setVisibility(View.VISIBLE);
				} else {
					ibtn_ClearTitle.setVisibility(View.INVISIBLE);
				}
			}
		});

		invoiceedit_editAddress = (EditText) findViewById(R.id.invoiceedit_editAddress);
		invoiceedit_editAddress.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (invoiceedit_editAddress.getText().toString().length() > 0) {
					ibtn_ClearAddress.setVisibility(View.VISIBLE);
				} else {
					ibtn_ClearAddress.setVisibility(View.INVISIBLE);
				}
			}
		});
		// The clear buttons must be looked up before the Edit-mode setText calls below, because
		// those calls fire the watchers above, which use these fields.
		ibtn_ClearTitle = (ImageButton) findViewById(R.id.invoice_titleClean);
		ibtn_ClearTitle.setOnClickListener(new ImageButton.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text also fires the watcher, which hides this button again.
				invoiceedit_editTitle.setText("");
			}
		});

		ibtn_ClearAddress = (ImageButton) findViewById(R.id.invoice_addressClean);
		ibtn_ClearAddress
				.setOnClickListener(new ImageButton.OnClickListener() {
					@Override
					public void onClick(View v) {
						invoiceedit_editAddress.setText("");
					}
				});

		invoiceedit_singleInvoice = (Button) findViewById(R.id.invoiceedit_singleInvoice);
		invoiceedit_companyInvoice = (Button) findViewById(R.id.invoiceedit_companyInvoice);
		invoiceedit_singleInvoice
				.setOnClickListener(new Button.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Selects an individual invoice: the hint asks for a personal name and the
						// highlight moves to this button.
						type = "1";
						invoiceedit_editTitle.setHint("个人姓名");
						invoiceedit_singleInvoice
								.setBackgroundResource(R.drawable.invoice_chioce);
						invoiceedit_companyInvoice.setBackgroundDrawable(null);
					}
				});
		invoiceedit_companyInvoice
				.setOnClickListener(new Button.OnClickListener() {
					@Override
					public void onClick(View v) {
						type = "0";
						invoiceedit_editTitle.setHint("单位名称");
						invoiceedit_companyInvoice
								.setBackgroundResource(R.drawable.invoice_chioce);
						invoiceedit_singleInvoice.setBackgroundDrawable(null);
					}
				});

		// The "type" extra must be present, since a missing one makes equals throw. In Edit mode
		// the caller must also pass "title", "address", "invoiceType", "invoiceId" and the int
		// "position" of the invoice in the shared list.
		intent = getIntent();
		if (intent.getStringExtra("type").equals("Edit")) {
			tv_Title.setText("编辑发票");
			invoiceedit_editTitle.setText(intent.getStringExtra("title"));
			invoiceedit_editAddress.setText(intent.getStringExtra("address"));
			// Any invoiceType other than "0" is shown and saved as an individual invoice. "0"
			// keeps the default company type.
			if (intent.getStringExtra("invoiceType").equals("0")) {
				invoiceedit_singleInvoice.setBackgroundDrawable(null);
				invoiceedit_companyInvoice
						.setBackgroundResource(R.drawable.invoice_chioce);
			} else {
				// 与显示的选中项保持一致
				type = "1";
				invoiceedit_singleInvoice
						.setBackgroundResource(R.drawable.invoice_chioce);
				invoiceedit_companyInvoice.setBackgroundDrawable(null);
			}
		} else if (intent.getStringExtra("type").equals("Add")) {
			tv_Title.setText("新增发票");

			invoiceedit_singleInvoice.setBackgroundDrawable(null);
			invoiceedit_companyInvoice
					.setBackgroundResource(R.drawable.invoice_chioce);
		}

		invoiceedit_delete = (Button) findViewById(R.id.invoiceedit_saveInfo);
		// Delete is only offered when editing an existing invoice.
		if (intent.getStringExtra("type").equals("Edit")) {
			invoiceedit_delete.setVisibility(View.VISIBLE);
		} else {
			invoiceedit_delete.setVisibility(View.INVISIBLE);
		}
		invoiceedit_delete.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				mypDialog.setMessage("删除发票信息,请稍候");
				mypDialog.show();
				DeleteMemberInvoice deleteMemberInvoice = (DeleteMemberInvoice) ModelFactory
						.build(ModelFactory.DeleteMemberInvoice);
				// Deletion posts code 3 on success and code 4 on failure.
				deleteMemberInvoice.deleteInvoice(intent
						.getStringExtra("invoiceId"), new AsyncRequestRunner.RequestListener() {
					@Override
					public void onError(Exception e) {
						Message msg = new Message();
						msg.what = 4;
						handler.sendMessage(msg);
					}

					@Override
					public void onSuccess(String response) {
						Message msg = new Message();
						msg.what = 3;
						handler.sendMessage(msg);
					}
				});

			}
		});

	}

	// handler
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every outcome ends the wait, so the spinner is dismissed before the switch.
			mypDialog.dismiss();
			AlertDialog.Builder builder = new AlertDialog.Builder(InvoiceEdit.this);
			switch (msg.what) {
			case 1:
				// After a successful insert, the new invoice is built locally from the form rather
				// than fetched again. Its id is read from the InsertMemberInvoice model obtained
				// from ModelFactory.
				InvoiceModel invoice = new InvoiceModel();
				invoice.setAddress(invoiceedit_editAddress.getText().toString());
				InsertMemberInvoice insertMemberInvoice = (InsertMemberInvoice) ModelFactory
						.build(ModelFactory.InsertMemberInvoice);
				invoice.setId(insertMemberInvoice.getId());
				invoice.setStatus("1");
				invoice.setTitle(invoiceedit_editTitle.getText().toString());
				invoice.setType(type);

				// Sets status "0" on every existing invoice, so the new invoice, with status "1",
				// is the only entry carrying that status.
				for (InvoiceModel temp : getAllMemberInvoices.getInvoiceList()) {
					temp.setStatus("0");
				}
				getAllMemberInvoices.getInvoiceList().add(invoice);
				finish();
				break;
			case 2:
				// Failures leave the form filled and the screen open so the user can try again.
				builder.setTitle("提示：").setMessage("新增失败 您的网络可能有问题，请检查网络配置。")
						.setPositiveButton("确定", null).show();
				break;
			case 3:
				// getInt returns an int, so this calls List.remove(int) and removes by index, not
				// by object. Without a "position" extra, getInt gives 0 and the first entry would
				// be removed.
				getAllMemberInvoices.getInvoiceList().remove(
						intent.getExtras().getInt("position"));
				finish();
				break;
			case 4:
				builder.setTitle("提示：").setMessage("删除失败 您的网络可能有问题，请检查网络配置。")
						.setPositiveButton("确定", null).show();
				break;
			case 5:
				// Updates the entry at "position" in place with the form values, so the shared
				// list reflects the change without a reload.
				InvoiceModel tempModel = getAllMemberInvoices.getInvoiceList()
						.get(intent.getExtras().getInt("position"));
				tempModel.setAddress(invoiceedit_editAddress.getText()
						.toString());
				tempModel.setTitle(invoiceedit_editTitle.getText().toString());
				tempModel.setType(type);
				finish();
				break;
			case 6:
				builder.setTitle("提示：").setMessage("修改发票信息失败 您的网络可能有问题，请检查网络配置。")
						.setPositiveButton("确定", null).show();
				break;
			}
		}
	};

	// 检查地址与抬头是否已填写
	boolean CheckAddressAndTitle() {
		// Returns false and shows an alert when either field is empty. Only the empty string
		// counts, so a title of just spaces passes.
		boolean flag = true;
		if (invoiceedit_editTitle.getText().toString().equals("")
				|| invoiceedit_editAddress.getText().toString().equals("")) {
			new AlertDialog.Builder(InvoiceEdit.this).setTitle("提示：")
					.setMessage("地址与抬头不能为空 请填写后提交").setPositiveButton("确定", null)
					.show();
			flag = false;
		}
		return flag;
	}
}
