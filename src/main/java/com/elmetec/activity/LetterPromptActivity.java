/*
 * Lists the accounts linked for prompts, fetched from the server each time the screen resumes, and
 * removes one on request. onResume calls initView, which shows a progress dialog and starts run on
 * a new thread. run hands its result to handler as message 100 (the list) or 102 (failure), and
 * the handler builds the adapter and dismisses the dialog on the main thread. Tapping a row stores
 * its index in location and opens a bottom sheet; the sheet's delete button starts run_delete,
 * which asks the server to remove that account. On success run_delete posts message 101, so the
 * row is dropped from list and the view refreshed.
 */
package com.elmetec.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.elmetec.adapter.LetterPromptAdapter;
import com.elmetec.application.LetterApplication;
import com.elmetec.bean.LetterUserList;
import com.elmetec.prompt.LetterPromptUtil;
import com.elmetec.util.ActivityJump;
import com.elmetec.util.CustomProgressDialog;
import com.elmetec.web.util.OnResultListener;
import com.elmetec.web.util.Web;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * q信提示账号列表界面
 */
public class LetterPromptActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private TextView title_name, left;
	/**
	 * Starts empty and is replaced by the server result in run's callback; the delete path indexes
	 * it by location, and the add button passes it whole to the next screen.
	 */
	private List<LetterUserList> list = new ArrayList<LetterUserList>();
	private ListView mListView;
	private LetterPromptAdapter adapter;
	private ImageView back, add;
	/**
	 * Position of the last tapped row, set in onItemClick and read by run_delete, by message 101
	 * and by the add button; it stays 0 before any tap.
	 */
	private int location;
	/**
	 * Built anew on each row tap; the delete and cancel branches of onClick dismiss it, so they
	 * depend on a row having been tapped first.
	 */
	private Dialog dialog;
	
	private CustomProgressDialog progressDialog = null;

	/**
	 * Runs on a worker thread. The fetched list is posted to the handler as message 100, so the
	 * adapter is set up on the main thread. On failure message 102 is posted, so the progress
	 * dialog is dismissed on the main thread.
	 */
	Runnable run = new Runnable() {

		@Override
		public void run() {
			LetterPromptUtil promptUtil = new LetterPromptUtil();

			promptUtil.getLetterUserList(Web.getgUserID(),
					new OnResultListener() {

						@Override
						public void onResult(boolean isSuccess, int errorCode,
								Object obj) {
							if (isSuccess) {
								// The field is replaced here, before the handler runs, so later
								// deletes and the add screen work on this result.
								list = (List<LetterUserList>) obj;

								Message m = new Message();
								m.what = 100;
								Bundle d = new Bundle();
								// The list is cast to Serializable for the bundle; if the list
								// type from the server call did not implement it, this cast would
								// throw ClassCastException.
								d.putSerializable("list", (Serializable) list);
								m.setData(d);
								handler.sendMessage(m);
							} else {
								// Failure carries no data, so the handler only dismisses the
								// dialog; the list view keeps its earlier adapter, or none on the
								// first load.
								handler.sendEmptyMessage(102);
							}
						}
					});

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lettercount);
		LetterApplication.addActivity(this);
	}

	@Override
	protected void onResume() {
		
		// Running initView on every resume rebinds the views and refetches the list whenever the
		// user comes back to this screen, for example from the add screen.
		initView();
		super.onResume();
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.title_img);
		left = (TextView) findViewById(R.id.left_tv);
		title_name = (TextView) findViewById(R.id.title_name);
		add = (ImageView) findViewById(R.id.right_iv);
		mListView = (ListView) findViewById(R.id.listview);

		left.setVisibility(View.VISIBLE);
		add.setVisibility(View.VISIBLE);
		left.setText("我的");
		title_name.setText("Q信提示账号");
		add.setImageResource(R.drawable.tianjia);
		add.setPadding(0, 15, 0, 15);
		back.setOnClickListener(this);
		left.setOnClickListener(this);
		add.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		// Dismissed when message 100 or 102 arrives.
		startProgressDialog();
		// The network call runs off the main thread; handler brings its results back.
		new Thread(run).start();

	}

	private void initData(List<LetterUserList> list) {
		// Each load builds a new adapter over the list taken from the message instead of updating
		// the old adapter.
		adapter = new LetterPromptAdapter(this, list);
		mListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		Bundle bundle;
		switch (v.getId()) {
		case R.id.title_img:
		case R.id.left_tv:
			finish();
			break;
		case R.id.delete:
			// The delete thread reads list and location on the worker thread; the sheet is closed
			// right after the thread starts.
			new Thread(run_delete).start();
			dialog.dismiss();
			break;
		case R.id.cancel_1:
			dialog.dismiss();
			break;
		case R.id.right_iv:
			// The add screen gets the last tapped position and the full current list.
			bundle = new Bundle();
			bundle.putInt("location", location);
			bundle.putSerializable("list", (Serializable) list);
			ActivityJump.jumpActivity(this, AddLetterPromptActivity.class,
					bundle);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Saved for run_delete and for message 101, which removes this same index.
		location = position;

		showDialogPick();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void showDialogPick() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.item_choose_letter_count, null);
		view.findViewById(R.id.delete).setOnClickListener(this);
		view.findViewById(R.id.cancel_1).setOnClickListener(this);
		dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// Full width, wrapped height and a y offset of the display height push the sheet down to
		// the bottom of the screen.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();

		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		// Applies the changed attributes to the dialog window.
		dialog.onWindowAttributesChanged(wl);
		// Touching outside the sheet closes it without deleting anything.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	Runnable run_delete = new Runnable() {

		@Override
		public void run() {
			LetterPromptUtil promptUtil = new LetterPromptUtil();
			// Sends the tapped row's user id to the server; on failure nothing is posted, so the
			// row stays in the list.
			promptUtil.getAddLetterPromptAccount(2, Web.getgUserID(), list
					.get(location).getUserId(), new OnResultListener() {

				@Override
				public void onResult(boolean isSuccess, int errorCode,
						Object obj) {
					if (isSuccess) {
						handler.sendEmptyMessage(101);
					}
				}
			});

		}
	};

	/**
	 * Created while the activity's fields are set up on the main thread, so its messages are
	 * handled there. Because it overrides dispatchMessage, handleMessage and posted Runnables are
	 * bypassed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 100: {
				// This local list shadows the field; the adapter is built from the list carried in
				// the message.
				List<LetterUserList> list = (List<LetterUserList>) msg.getData()
						.getSerializable("list");
				initData(list);
				stopProgressDialog();
				break;
			}
			case 101:
				// Removes the index saved at tap time, then refreshes the adapter. Example:
				// tapping the third row sets location to 2, and success runs list.remove(2).
				list.remove(location);
				adapter.notifyDataSetChanged();
				Toast.makeText(LetterPromptActivity.this, "删除成功!", Toast.LENGTH_SHORT)
						.show();
				// The delete path starts no dialog; stopProgressDialog only dismisses one when the
				// field is non-null.
				stopProgressDialog();
				break;
			case 102:
				stopProgressDialog();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Creates the dialog on first use and reuses it until stopProgressDialog clears the field.
	 */
	private void startProgressDialog(){
        if (progressDialog == null){
            progressDialog = CustomProgressDialog.createDialog(this);
        }
        
        progressDialog.show();
    }
    
    
    
    private void stopProgressDialog(){
        if (progressDialog != null){
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
