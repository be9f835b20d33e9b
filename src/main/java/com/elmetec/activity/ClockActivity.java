/*
 * Shows the current user's care-alarm list and opens the add or detail screen for alarms. On every
 * resume, initView binds the views, shows the progress dialog and starts a thread that requests
 * the list for Web.getgUserID(). A non-empty result refills mList and builds a fresh ClockAdapter;
 * an empty one shows the prompt text and image. The adapter reports deletions through delete(),
 * which toggles the same prompt by the size of the list it passes. Adding and viewing both open
 * AddClockActivity and differ by the "type" extra, 0 or 1.
 */
package com.elmetec.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elmetec.R;
import com.elmetec.adapter.ClockAdapter;
import com.elmetec.application.LetterApplication;
import com.elmetec.bean.CareClockList;
import com.elmetec.clock.CareClockUtil;
import com.elmetec.util.ActivityJump;
import com.elmetec.util.CustomProgressDialog;
import com.elmetec.web.util.OnResultListener;
import com.elmetec.web.util.Web;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 关爱闹钟  
 *
 */
public class ClockActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,ClockAdapter.DeleteItem{
	private ImageView back,right,tupian;
	private TextView left,title_name,prompt_text;
	private ListView mListView;
	private ClockAdapter adapter;
	private List<CareClockList> mList;
	private CustomProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clock);
		LetterApplication.addActivity(this);
		// Created once and kept; each load clears and refills this same instance, and the adapter
		// is built on it.
		mList=new ArrayList<CareClockList>();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Running initView here instead of in onCreate reloads the list every time the screen
		// comes back, for example after AddClockActivity closes.
		initView();
	}
	
	private void initView() {
		back=(ImageView) findViewById(R.id.title_img);
		right=(ImageView) findViewById(R.id.right_iv);
		left=(TextView) findViewById(R.id.left_tv);
		title_name=(TextView) findViewById(R.id.title_name);
		prompt_text=(TextView) findViewById(R.id.prompt_text);
		mListView=(ListView) findViewById(R.id.clock_listview);
		tupian=(ImageView) findViewById(R.id.tupian);
		
		left.setVisibility(View.VISIBLE);
		right.setVisibility(View.VISIBLE);
		right.setImageResource(R.drawable.tianjia);
		left.setText("我的");
		title_name.setText("关爱闹钟");
		
		left.setOnClickListener(this);
		back.setOnClickListener(this);
		right.setOnClickListener(this);
		
		// The dialog is shown before the thread starts so the result callback's stopProgressDialog
		// has a dialog to dismiss.
		startProgressDialog();
		new Thread(obtain_run).start();
		
		mListView.setOnItemClickListener(this);
	}
	
	//通过线程来获取关爱闹钟列表
	Runnable obtain_run=new Runnable() {
		public void run() {
			CareClockUtil care=new CareClockUtil();
			care.getCareClockList(Web.getgUserID(), new OnResultListener() {
				@Override
				public void onResult(boolean isSuccess, int errorCode,
						Object obj) {
					// The dialog is dismissed on both outcomes; on failure neither the list nor
					// the prompt changes.
					stopProgressDialog();
					if (isSuccess) {
						List<CareClockList> dList = (List<CareClockList>) obj;
						// A null or empty result shows the prompt and image and leaves mList as it
						// was.
						if (dList!=null && dList.size()>0) {
							prompt_text.setVisibility(View.GONE);
							tupian.setVisibility(View.GONE);
							mList.clear();
							mList.addAll(dList);
							
							//设置适配器
							adapter=new ClockAdapter(ClockActivity.this, mList);
							adapter.setDeleteUtil(ClockActivity.this);
							mListView.setAdapter(adapter);
							
							handler.sendEmptyMessage(100);
							System.out.println("mList============="+mList.size());
						}else{
							prompt_text.setVisibility(View.VISIBLE);
							tupian.setVisibility(View.VISIBLE);
						}
					}
				}
			});
		}
	};
	
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				// After the callback has dismissed the dialog and set it to null, this call does
				// nothing.
				stopProgressDialog();
				if(mList.size()>0){
					prompt_text.setVisibility(View.GONE);
					tupian.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_img:
		case R.id.left_tv:
			finish();
			break;
		case R.id.right_iv:
			//添加闹钟
			Bundle bundle=new Bundle();
			// Type 0 marks the add case; the item click below sends type 1 together with the
			// chosen item.
			bundle.putInt("type", 0);
			ActivityJump.jumpActivity(ClockActivity.this, AddClockActivity.class, bundle);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		//查看闹钟详情
		CareClockList clockList=mList.get(position);
		Bundle bundle=new Bundle();
		bundle.putInt("type", 1);
		bundle.putSerializable("clockList", clockList);
		bundle.putInt("position", position);
		ActivityJump.jumpActivity(ClockActivity.this, AddClockActivity.class, bundle);
	}
	
	private void startProgressDialog() {
		// Created lazily; because stopProgressDialog sets the field to null, each start after a
		// stop builds a new dialog.
		if (progressDialog == null){
			progressDialog = CustomProgressDialog.createDialog(this);
		}
		progressDialog.show();
	}

	private void stopProgressDialog() {
		if (progressDialog != null){
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void delete(List<CareClockList> mList) {
		// Uses the list the adapter passes in, which shadows the field, to decide whether the
		// empty prompt shows.
		if (mList==null || mList.size() == 0) {
			prompt_text.setVisibility(View.VISIBLE);
			tupian.setVisibility(View.VISIBLE);
		}else{
			prompt_text.setVisibility(View.GONE);
			tupian.setVisibility(View.GONE);
		}
	}
}
