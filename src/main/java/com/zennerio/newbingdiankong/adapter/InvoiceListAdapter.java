/*
 * Builds the invoice-choice list from the invoice list of the GetAllMemberInvoices model. Row 0 is
 * the "no invoice" choice, rows 1..n show the invoices at list index position-1, and the last row
 * opens InvoiceEdit to add an invoice. Choosing an option shows a non-cancellable spinner and
 * sends an UpdateSelectedInvoice request. Its listener posts a code to the handler, which
 * dismisses the spinner, rewrites the status flags so at most one invoice holds "1", refreshes the
 * list and finishes the host. The context must be an Activity, because the handler casts it to
 * finish it.
 */
package com.zennerio.newbingdiankong.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravanor.zennerio.R;
import com.zennerio.newbingdiankong.activity.InvoiceEdit;
import com.zennerio.newbingdiankong.controller.AsyncRequestRunner;
import com.zennerio.newbingdiankong.down.GetAllMemberInvoices;
import com.zennerio.newbingdiankong.down.UpdateSelectedInvoice;
import com.zennerio.newbingdiankong.model.InvoiceModel;
import com.zennerio.newbingdiankong.modelutils.ModelFactory;
import com.zennerio.newbingdiankong.util.CommonData;

//我的发票页面的listview适配器
public class InvoiceListAdapter extends BaseAdapter{
	Context context;
	LayoutInflater li;
	/**
	 * Adapter position of the invoice whose selection request last succeeded. onSuccess writes it,
	 * and handler case 3 reads it back as list index nowPosition-1.
	 */
	int nowPosition=0;
	/**
	 * Every row reads the invoice list from this model, and the handler rewrites the status of its
	 * entries after each successful request.
	 */
	GetAllMemberInvoices getAllMemberInvoices=(GetAllMemberInvoices)ModelFactory.build(ModelFactory.GetAllMemberInvoices);
	ProgressDialog mypDialog;
	public InvoiceListAdapter(Context context){
		super();
		this.context=context;
		li=LayoutInflater.from(this.context);
		// One dialog serves the whole adapter: each click path shows it before its request, and
		// every handler case dismisses it.
		mypDialog=new ProgressDialog(context);   //实例化
		mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); //设置进度条风格，风格为圆形，旋转的
		mypDialog.setMessage("请稍候");
		// Not cancellable, so the spinner stays until the handler gets a result code.
		mypDialog.setCancelable(false);
		
	}
	@Override
	public int getCount() {
		// Two extra rows: "no invoice" at 0 and "add" at size+1. With 3 invoices the count is 5,
		// and positions 1..3 map to list indices 0..2.
		return getAllMemberInvoices.getInvoiceList().size()+2;//总数+2
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position,  View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is ignored, so no visibility or
		// listener is left over from another row.
		View view=li.inflate(R.layout.invoicechioce, null);
			
		final LinearLayout invoicechioce_useButton=(LinearLayout)view.findViewById(R.id.invoicechioce_useButton);
		final ImageView invoicechioce_useImage=(ImageView)view.findViewById(R.id.invoicechioce_useImage);
		final RelativeLayout invoicechioce_toEdit=(RelativeLayout)view.findViewById(R.id.invoicechioce_toEdit);
		final TextView invoicechioce_text=(TextView)view.findViewById(R.id.invoicechioce_text);
		final TextView invoicechioce_type=(TextView)view.findViewById(R.id.invoicechioce_invoicetype);
		final TextView invoicechioce_add=(TextView)view.findViewById(R.id.invoicechioce_add);
		if(position==0){ //第一项不使用发票
			if(getAllMemberInvoices.getInvoiceList().size()!=0){
				// Stops at the first invoice with status "1": that row gets the invoicenouse image
				// and a click that clears all selections. Each invoice before it sets invoiceuse
				// with no listener. For statuses ["0","1","0"], i=0 sets invoiceuse, then i=1 sets
				// invoicenouse, adds the listener and breaks.
				for(int i=0;i<getAllMemberInvoices.getInvoiceList().size();i++){
					if(getAllMemberInvoices.getInvoiceList().get(i).getStatus().equals("1")){  //找寻选中的那项
						invoicechioce_useImage.setImageDrawable(context.getResources().getDrawable(R.drawable.invoicenouse));
						invoicechioce_useButton.setOnClickListener(
							new View.OnClickListener(){
								@Override
								public void onClick(View v) {
									mypDialog.show();
									UpdateSelectedInvoice updateSelectedinvoice=(UpdateSelectedInvoice)ModelFactory.build(ModelFactory.UpdateSelectedInvoice);
									// The id "-1" asks for no invoice to be selected; success
									// becomes handler case 1.
									updateSelectedinvoice.updateSelectedInvoice(CommonData.memberId, "-1", new AsyncRequestRunner.RequestListener(){   //取消选中所有发票项

										@Override
										public void onSuccess(String response) {
											// Messages carry only a code: 1 means the selection
											// was cleared, 2 means the request failed, 3 means one
											// invoice was selected.
											Message msg=new Message();
											msg.what=1;
											handler.sendMessage(msg);
										}

										@Override
										public void onError(Exception e) { //请求异常，一般情况是网络问题
											Message msg=new Message();
											msg.what=2;
											handler.sendMessage(msg);
										}
									});
								}
							}
						);
						break;
					}else{
						invoicechioce_useImage.setImageDrawable(context.getResources().getDrawable(R.drawable.invoiceuse));
						invoicechioce_useButton.setOnClickListener(null);	
					}
				}
			}else{ //没有发票
				invoicechioce_useImage.setImageDrawable(context.getResources().getDrawable(R.drawable.invoiceuse));
				invoicechioce_useButton.setOnClickListener(null);
			}
			invoicechioce_text.setText("无需发票");
			invoicechioce_type.setVisibility(View.GONE);
			invoicechioce_add.setVisibility(View.INVISIBLE);
		}else if(position==getAllMemberInvoices.getInvoiceList().size()+1){ //最后一项为增加发票
			invoicechioce_text.setVisibility(View.GONE);
			invoicechioce_type.setVisibility(View.GONE);
			invoicechioce_useButton.setVisibility(View.INVISIBLE);
			invoicechioce_add.setVisibility(View.VISIBLE);
			view.setOnClickListener(new View.OnClickListener(){   //去添加发票页面
				@Override
				public void onClick(View arg0) {
					Intent intent=new Intent(context,InvoiceEdit.class);
					intent.putExtra("type", "Add");
					// The literal string "null" is sent, not a null reference.
					intent.putExtra("InvoiceId", "null");
					context.startActivity(intent);
				}
			});
		}else{  //中间部分
			invoicechioce_add.setVisibility(View.INVISIBLE);
			invoicechioce_useButton.setVisibility(View.VISIBLE);
			// Type "0" is labelled as a company invoice and any other value as a personal one; the
			// title is shown either way.
			if(getAllMemberInvoices.getInvoiceList().get(position-1).getType().equals("0")){ //发票类型
				invoicechioce_text.setText(getAllMemberInvoices.getInvoiceList().get(position-1).getTitle());
				invoicechioce_type.setText("公司发票");
			}else{
				invoicechioce_text.setText(getAllMemberInvoices.getInvoiceList().get(position-1).getTitle());
				invoicechioce_type.setText("个人发票");
			}
			
			// invoiceuse marks the choice in effect: on these rows, any status other than "0"; on
			// row 0, the case where no invoice holds "1".
			if(getAllMemberInvoices.getInvoiceList().get(position-1).getStatus().equals("0")){  //当前发票项是否被选中
				invoicechioce_useImage.setImageDrawable(context.getResources().getDrawable(R.drawable.invoicenouse));
			}else{
				invoicechioce_useImage.setImageDrawable(context.getResources().getDrawable(R.drawable.invoiceuse));
			}
			
			invoicechioce_useButton.setOnClickListener(  /*选中按钮点击事件*/
					new View.OnClickListener(){ 
						@Override
						public void onClick(View v) {
							// Index position-1 is read at click time. Clicking an invoice whose status is
							// not "0" sends no request.
							if(getAllMemberInvoices.getInvoiceList().get(position-1).getStatus().equals("0")){ /*当前发票尚未被选中*/
								mypDialog.show();
								UpdateSelectedInvoice updateSelectedinvoice=(UpdateSelectedInvoice)ModelFactory.build(ModelFactory.UpdateSelectedInvoice);
								updateSelectedinvoice.updateSelectedInvoice(CommonData.memberId, getAllMemberInvoices.getInvoiceList().get(position-1).getId(), new AsyncRequestRunner.RequestListener(){   //选中当前发票

									@Override
									public void onSuccess(String response) {
										// Stored before the message is sent, so handler case 3
										// reads this position.
										nowPosition=position;
										Message msg=new Message();
										msg.what=3;
										handler.sendMessage(msg);
									}

									@Override
									public void onError(Exception e) {
										Message msg=new Message();
										msg.what=2;
										handler.sendMessage(msg);
									}
								});
							}
						}
					}
			);
			
			invoicechioce_toEdit.setOnClickListener( /*修改发票点击事件*/
					new View.OnClickListener(){
						@Override
						public void onClick(View arg0) {
							Intent intent=new Intent(context,InvoiceEdit.class);
							intent.putExtra("type", "Edit");
							intent.putExtra("title",getAllMemberInvoices.getInvoiceList().get(position-1).getTitle());
							intent.putExtra("address", getAllMemberInvoices.getInvoiceList().get(position-1).getAddress());
							intent.putExtra("invoiceType", getAllMemberInvoices.getInvoiceList().get(position-1).getType());
							intent.putExtra("invoiceId", getAllMemberInvoices.getInvoiceList().get(position-1).getId());
							// "position" carries the list index position-1, not the adapter position.
							intent.putExtra("position", position-1);
							context.startActivity(intent);
						}
					}
			);
		}
		
		
		
		return view;
	}
	
	/**
	 * Created with the no-argument Handler constructor, so it runs on the looper of the thread
	 * that built the adapter. Request callbacks reach the UI from any thread through it.
	 */
	Handler handler=new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			switch(msg.what){
			case 1:
				mypDialog.dismiss();
				// Mirrors the cleared selection locally before refreshing and closing the screen.
				for(int i=0;i<getAllMemberInvoices.getInvoiceList().size();i++){
					(getAllMemberInvoices.getInvoiceList().get(i)).setStatus("0");
				}
				notifyDataSetChanged();
				((Activity)(context)).finish();
				break;
			case 2:
				mypDialog.dismiss();
				// Shown for a failed request from either click path; the screen stays open.
				Toast.makeText(context, "您的网络可能有问题，请检查网络配置。", 500).show();
				break;
			case 3:
				mypDialog.dismiss();
				// If the invoice at nowPosition-1 still reads "0", it becomes the only "1". For
				// example, nowPosition 2 sets index 1. Otherwise every status is cleared to "0".
				if(getAllMemberInvoices.getInvoiceList().get(nowPosition-1).getStatus().equals("0")){
					for(int i=0;i<getAllMemberInvoices.getInvoiceList().size();i++){
						(getAllMemberInvoices.getInvoiceList().get(i)).setStatus("0");
					}
					getAllMemberInvoices.getInvoiceList().get(nowPosition-1).setStatus("1");
				}else{
					for(int i=0;i<getAllMemberInvoices.getInvoiceList().size();i++){
						(getAllMemberInvoices.getInvoiceList().get(i)).setStatus("0");
					}
				}
				notifyDataSetChanged();
				((Activity)(context)).finish();
				break;
			}
		}
	};
	
}
