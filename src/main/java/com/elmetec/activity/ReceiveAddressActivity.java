/*
 * Shows the user's receiving addresses and lets them add, edit or delete one, then returns an
 * address to the caller. Every onResume starts a background fetch whose callback fills the shared
 * mList and posts message 100 to handler, which binds a fresh adapter. Tapping a row saves its
 * index in location and opens a bottom dialog. Delete runs delete_run, and its success posts 101
 * to remove that row. The back key, left text and title image all finish with result code 2,
 * carrying the first address's numbers and text, or zeros and an empty address when the list is
 * empty.
 */
package com.elmetec.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elmetec.R;
import com.elmetec.adapter.ReceiveAddressAdapter;
import com.elmetec.application.LetterApplication;
import com.elmetec.bean.UserReceivingAddressInfo;
import com.elmetec.userInfo.UserInfoUtil;
import com.elmetec.util.ActivityJump;
import com.elmetec.util.CustomProgressDialog;
import com.elmetec.web.util.OnResultListener;
import com.elmetec.web.util.Web;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReceiveAddressActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ImageView back, right_iv;
	/**
	 * The dialog built by showDialogPick is replaced on each row tap. onClick, the handler and
	 * delete_run all dismiss whichever one is current.
	 */
	private Dialog dialog;
	private TextView left, title_name;
	private ListView mListView;

	/**
	 * Backing list shared by the fetch callback, the handler's adapter, the exit paths and
	 * delete_run. The adapter is built over this same list, so changes here show after
	 * notifyDataSetChanged.
	 */
	private List<UserReceivingAddressInfo> mList;
	/**
	 * Index of the last tapped row. The edit and delete actions in the dialog read it, because
	 * their buttons carry no row of their own.
	 */
	private int location;
	private ReceiveAddressAdapter adapter;

	/**
	 * Created lazily by startProgressDialog and set back to null by stopProgressDialog, so a later
	 * start creates a new dialog.
	 */
	private CustomProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receive_address);
		LetterApplication.addActivity(this);
		initView();
	}

	private void initView() {
		// The progress dialog opened here is closed by the fetch callback on both success and
		// failure.
		startProgressDialog();
		mList = new ArrayList<UserReceivingAddressInfo>();
		back = (ImageView) findViewById(R.id.title_img);
		right_iv = (ImageView) findViewById(R.id.right_iv);
		left = (TextView) findViewById(R.id.left_tv);
		title_name = (TextView) findViewById(R.id.title_name);
		mListView = (ListView) findViewById(R.id.re_listview);

		left.setVisibility(View.VISIBLE);
		right_iv.setVisibility(View.VISIBLE);
		right_iv.setImageResource(R.drawable.tianjia);
		left.setText("我的");
		title_name.setText("收货地址");

		left.setOnClickListener(this);
		back.setOnClickListener(this);
		right_iv.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The list reloads on every resume, including each return from the add or edit screens
		// this activity launches.
		new Thread(run).start();
	}

	Runnable run = new Runnable() {

		@Override
		public void run() {
			new UserInfoUtil().getUserReceivingAddressInfo(Web.getgUserID(),
					new OnResultListener() {

						@Override
						public void onResult(boolean isSuccess, int errorCode,
								Object obj) {
							if (isSuccess) {
								stopProgressDialog();
								List<UserReceivingAddressInfo> list = (List<UserReceivingAddressInfo>) obj;
								// A null or empty result leaves mList and the ListView as they
								// were, so rows from an earlier load stay on screen.
								if (list != null && list.size() > 0) {
									mList.clear();
									mList.addAll(list);
									Message msg = new Message();
									msg.what = 100;
									Bundle data = new Bundle();
									// The list is also put into the message, but case 100 reads
									// mList directly and ignores the bundle.
									data.putSerializable("list",
											(Serializable) mList);
									msg.setData(data);
									handler.sendMessage(msg);
								}
							} else {
								stopProgressDialog();
								Toast.makeText(ReceiveAddressActivity.this,
										"个人收货地址获取失败", Toast.LENGTH_SHORT)
										.show();
							}
						}
					});
		}
	};

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				// Each successful load builds a new adapter over mList rather than reusing the old
				// one.
				adapter = new ReceiveAddressAdapter(
						ReceiveAddressActivity.this, mList);
				mListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				break;
			case 101:
				// Runs only after the server confirms the delete. For example, deleting row 1 of 3
				// leaves rows 0 and 2, now at positions 0 and 1.
				mList.remove(location);
				adapter.notifyDataSetChanged();
				mListView.setAdapter(adapter);
				Toast.makeText(ReceiveAddressActivity.this, "删除成功!",
						0).show();
				dialog.dismiss();
				break;

			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_1:
			dialog.dismiss();
			break;
		case R.id.delete:
			new Thread(delete_run).start();
			break;
		case R.id.left_tv:
			// With no addresses, the caller receives zeros and an empty address. Otherwise it
			// receives the fields of the first entry in mList.
			if (mList.size() <= 0) {
				Intent intent = this.getIntent();
				intent.putExtra("provinceNo", 0);
				intent.putExtra("cityNo", 0);
				intent.putExtra("countryNo", 0);
				intent.putExtra("address", "");
				this.setResult(2, intent);
				this.finish();
			} else {
				UserReceivingAddressInfo info = mList.get(0);
				Intent intent = this.getIntent();
				intent.putExtra("provinceNo", info.getProvinceNo());
				intent.putExtra("cityNo", info.getCityNo());
				intent.putExtra("countryNo", info.getCountryNo());
				intent.putExtra("address", info.getAddress());
				this.setResult(2, intent);
				this.finish();
			}
			break;
		// Same result as the left text so both exits behave alike.
		case R.id.title_img:
			if (mList.size() <= 0) {
				Intent intent = this.getIntent();
				intent.putExtra("provinceNo", 0);
				intent.putExtra("cityNo", 0);
				intent.putExtra("countryNo", 0);
				intent.putExtra("address", "");
				this.setResult(2, intent);
				this.finish();
			} else {
				UserReceivingAddressInfo info = mList.get(0);
				Intent intent = this.getIntent();
				intent.putExtra("provinceNo", info.getProvinceNo());
				intent.putExtra("cityNo", info.getCityNo());
				intent.putExtra("countryNo", info.getCountryNo());
				intent.putExtra("address", info.getAddress());
				this.setResult(2, intent);
				this.finish();
			}
			break;
		case R.id.right_iv:
			ActivityJump.jumpActivity(this, NewAddressActivity.class);
			break;
		// tuichu is the dialog entry labelled for editing in showDialogPick. It passes the tapped
		// address as the serializable "info" extra.
		case R.id.tuichu:
			UserReceivingAddressInfo info = mList.get(location);
			Bundle bundle = new Bundle();
			bundle.putSerializable("info", info);
			ActivityJump.jumpActivity(this, UpdateAddressActivity.class,
					bundle);
			dialog.dismiss();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		location = position;
		showDialogPick();
	}

	Runnable delete_run = new Runnable() {

		@Override
		public void run() {
			// The receiveId is read from mList at the time the thread runs, using whatever
			// location holds then.
			new UserInfoUtil()
					.deleteUserReceivingAddressInfo(Web.getgUserID(), mList
							.get(location).getReceiveId(), new OnResultListener() {

						@Override
						public void onResult(boolean isSuccess, int errorCode,
								Object obj) {
							if (isSuccess) {
								handler.sendEmptyMessage(101);
							} else {
								Toast.makeText(ReceiveAddressActivity.this,
										"删除失败", Toast.LENGTH_SHORT).show();
								// On failure the dialog is closed here; on success it is closed by
								// handler case 101.
								dialog.dismiss();
							}
						}
					});
		}
	};

	private void showDialogPick() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.item_choose_letter_count, null);
		// All three dialog buttons route to this activity's onClick, which tells them apart by id.
		view.findViewById(R.id.tuichu).setOnClickListener(this);
		view.findViewById(R.id.cancel_1).setOnClickListener(this);
		view.findViewById(R.id.delete).setOnClickListener(this);
		view.findViewById(R.id.tuichu).setVisibility(View.VISIBLE);
		TextView tv = ((TextView) view.findViewById(R.id.delete1));
		((TextView) view.findViewById(R.id.tuichu1)).setText("修改");
		tv.setText("删除");
		tv.setTextColor(this.getResources().getColor(R.color.black));
		dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		// Full width, wrap height, zero x and a y equal to the display height, applied through
		// onWindowAttributesChanged before show.
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	private void startProgressDialog() {
		// A dialog that was shown and not yet stopped is reused rather than duplicated.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
		}
		progressDialog.show();
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back gives the caller the same result as the title buttons and consumes the key by
		// finishing here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mList.size() <= 0) {
				Intent intent = this.getIntent();
				intent.putExtra("provinceNo", 0);
				intent.putExtra("cityNo", 0);
				intent.putExtra("countryNo", 0);
				intent.putExtra("address", "");
				this.setResult(2, intent);
				this.finish();
			} else {
				UserReceivingAddressInfo info = mList.get(0);
				Intent intent = this.getIntent();
				intent.putExtra("provinceNo", info.getProvinceNo());
				intent.putExtra("cityNo", info.getCityNo());
				intent.putExtra("countryNo", info.getCountryNo());
				intent.putExtra("address", info.getAddress());
				this.setResult(2, intent);
				this.finish();
			}
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
