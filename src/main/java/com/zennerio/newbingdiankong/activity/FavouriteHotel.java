/*
 * Shows the user's favourite hotels. On start it taps its own loading panel to fetch the list, and
 * the request callbacks post message codes to a Handler that updates the views. Code 0 fills the
 * list or shows an empty notice, and 1 shows the error and lets the panel be tapped to retry.
 * Codes 2 and 3 handle the outcome of updating a favourite and close the progress dialog. The
 * Handler and dialog are handed to the list adapter, and the edit button toggles the static
 * isShowDelete flag, which other classes can read.
 */
package com.zennerio.newbingdiankong.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravanor.zennerio.R;
import com.zennerio.newbingdiankong.adapter.FavouriteHotelAdapter;
import com.zennerio.newbingdiankong.controller.AsyncRequestRunner;
import com.zennerio.newbingdiankong.down.GetFavHotel;
import com.zennerio.newbingdiankong.down.UpdFavHotel;
import com.zennerio.newbingdiankong.modelutils.ModelFactory;
import com.zennerio.newbingdiankong.util.DialogUtil;

public class FavouriteHotel extends BaseActivity implements View.OnClickListener {

	/**
	 * Both request objects are built once per activity; getFavHotel also holds the fetched list
	 * and the error message that the handler reads back after each callback.
	 */
	private GetFavHotel getFavHotel = (GetFavHotel) ModelFactory.build(ModelFactory.HHE_GetFavHotel);
	private UpdFavHotel updFavHotel = (UpdFavHotel) ModelFactory.build(ModelFactory.HHE_UpdFavHotel);

	private TextView tv_Title; // 语标题
	private Button ibtn_Back; // 按钮返回
	private Button ibtn_Other; // 编辑按钮
	private LinearLayout ll_Loading; // 加载
	private TextView tv_LoadingTitle; // 加载语
	private ProgressBar loadingPro; // 进度条
	private ListView favouriteList; // 收藏列表
	private FavouriteHotelAdapter favouriteHotelAdapter;
	ProgressDialog progress; // 数据后台请求

	/**
	 * Static, so its value outlives this activity; initLayout resets it to false so a new screen
	 * always starts out of edit mode.
	 */
	public static boolean isShowDelete; // 判断用户时候是否点击了编辑

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.favouritehotel);
		initLayout();
	}

	private void initLayout() {
		progress = DialogUtil.ProgressDialog(this, "请稍候", false);
		isShowDelete = false;

		tv_Title = (TextView) findViewById(R.id.title);
		tv_Title.setText("我的收藏");

		ibtn_Back = (Button) findViewById(R.id.backButton);
		ibtn_Back.setOnClickListener(this);

		ibtn_Back.setBackgroundResource(R.drawable.close);
		ibtn_Other = (Button) findViewById(R.id.otherButton);
		ibtn_Other.setBackgroundResource(R.drawable.loginbtn_cannotclick);
		ibtn_Other.setText("编辑");
		// The edit button stays hidden until a non-empty list has loaded, because toggling it
		// needs an adapter to refresh.
		ibtn_Other.setVisibility(View.INVISIBLE);

		ll_Loading = (LinearLayout) findViewById(R.id.favouritehotel_Loading);
		ll_Loading.setOnClickListener(this);

		tv_LoadingTitle = (TextView) findViewById(R.id.favouritehotel_textview);
		loadingPro = (ProgressBar) findViewById(R.id.favouritehotel_progressbar);

		// 页面点击加载
		ll_Loading.performClick();

		// The list view is looked up after the click has started the request; this holds because
		// results arrive as handler messages, which run only after onCreate has returned.
		favouriteList = (ListView) findViewById(R.id.favouritehotel_HotelList);

	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 加载成功
			case 0:
				// An empty result keeps the loading panel visible as a notice; it stays
				// unclickable because the load click disabled it, so no retry is offered.
				if (getFavHotel.getHotelList().size() == 0) {
					tv_LoadingTitle.setText("暂无收藏酒店");
					loadingPro.setVisibility(View.GONE);
					ibtn_Other.setVisibility(View.INVISIBLE);
				} else {
					// The adapter is given the same list object that case 2 checks for emptiness,
					// along with this handler and the progress dialog.
					favouriteHotelAdapter = new FavouriteHotelAdapter(FavouriteHotel.this, getFavHotel.getHotelList(), handler, progress);
					favouriteList.setAdapter(favouriteHotelAdapter);

					ll_Loading.setVisibility(View.GONE);
					//编辑按钮显示
					ibtn_Other.setVisibility(View.VISIBLE);
					ibtn_Other.setOnClickListener(FavouriteHotel.this);
				}
				break;

			// 加载失败
			case 1:
				// Re-enabling the panel turns it into a retry button, since tapping it runs the
				// load branch of onClick again.
				ll_Loading.setClickable(true);
				DialogUtil.Toast(getFavHotel.getErrMsg());
				tv_LoadingTitle.setText("加载失败 点我重新试试吧");
				loadingPro.setVisibility(View.GONE);
				break;

			// 修改收藏酒店成功
			case 2:
				progress.dismiss();
				// Case 2 only refreshes the existing adapter, so case 0 must have created one;
				// when the list has become empty, the loading panel is shown again as the empty
				// notice.
				favouriteHotelAdapter.notifyDataSetChanged();
				// 是否列表已无数据（显示 暂无收藏信息）
				if (getFavHotel.getHotelList().size() == 0) {
					tv_LoadingTitle.setText("暂无收藏酒店");
					loadingPro.setVisibility(View.GONE);
					ll_Loading.setVisibility(View.VISIBLE);
					ibtn_Other.setVisibility(View.INVISIBLE);
				}
				break;
			// 修改收藏酒店失败
			case 3:
				progress.dismiss();
				DialogUtil.Toast(updFavHotel.getErrMsg());
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.backButton:
			// The fetch is aborted before the activity finishes; the exit uses the slide-down
			// animation with no enter animation.
			getFavHotel.abortHttpConn();
			finish();
			overridePendingTransition(0, R.anim.intent_down);
			break;
		case R.id.favouritehotel_Loading:
			// Disabling the panel first stops repeated taps from starting several fetches; only a
			// failure (case 1) enables it again.
			ll_Loading.setClickable(false);
			tv_LoadingTitle.setText(" 加载中");
			loadingPro.setVisibility(View.VISIBLE);
			getFavHotel.requestGetFavhotel(new AsyncRequestRunner.RequestListener() {

				@Override
				public void onSuccess(String response) {
					Message msg = new Message();
					msg.what = 0;
					handler.sendMessage(msg);
				}

				@Override
				public void onError(Exception e) {
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				}
			});
			break;
		case R.id.otherButton:
			// 点击完成按钮
			if (isShowDelete) {
				isShowDelete = false;
				ibtn_Other.setBackgroundResource(R.drawable.loginbtn_cannotclick);
				ibtn_Other.setText("编辑");
				favouriteHotelAdapter.notifyDataSetChanged();
			} else {
				isShowDelete = true;
				ibtn_Other.setBackgroundResource(R.drawable.loginbtn);
				ibtn_Other.setText("完成");
				favouriteHotelAdapter.notifyDataSetChanged();
			}
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ibtn_Back.performClick();
		}
		// Back goes through the close button so the request is aborted and the exit animation
		// runs. Other keys keep their default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
