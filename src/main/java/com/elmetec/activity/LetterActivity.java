/*
 * Shows care records read from a local database interface and lets the user act on each one.
 * onCreate gets the LeeterCare database interface, then initView sets up the title bar and fills
 * the ListView through LetterRecordAdapter. The adapter is also given this activity as a click
 * listener, so the per-row buttons land in onClick. Each of those buttons has a tag, which onClick
 * casts to Integer and uses as an index into the shared list. Depending on the button, onClick
 * opens a chat, places a call or shows a notice; tapping a row of notify type 7 or 8 opens
 * WebViewActivity.
 */
package com.elmetec.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elmetec.R;
import com.elmetec.adapter.LetterRecordAdapter;
import com.elmetec.application.LetterApplication;
import com.elmetec.bean.LeeterCare;
import com.elmetec.chatutil.ChatActivity;
import com.elmetec.db.DBMLeeterCare;
import com.elmetec.db.DatabaseManager;
import com.elmetec.db.IDatabaseManager;
import com.elmetec.util.ActivityJump;
import com.elmetec.util.CustomProgressDialog;

import java.util.List;

/**
 * 智能关爱
 */
public class LetterActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Records shown by the adapter; onClick and onItemClick index this same list by row position,
	 * so it must stay in step with what the adapter displays.
	 */
	private List<LeeterCare> list;
	private ListView mListView;
	private LetterRecordAdapter adapter;
	private TextView title_name, left;
	private ImageView back;
	private int pageSize = 20;

	private IDatabaseManager.IDBMLetterrecord DBMletterRecord;
	private IDatabaseManager.IDBMLeeterCare leetercare;
	private CustomProgressDialog progressDialog = null;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_letter);
		LetterApplication.addActivity(this);
		// Must be obtained before initView, which reads the records through this interface.
		leetercare = DatabaseManager.queryInterface(DBMLeeterCare.class,
				IDatabaseManager.IDType.ID_LETTER_CARE);
		initView();
	}

	private void initView() {
		left = (TextView) findViewById(R.id.left_tv);
		title_name = (TextView) findViewById(R.id.title_name);
		back = (ImageView) findViewById(R.id.title_img);
		mListView = (ListView) findViewById(R.id.prompt_xlistview);
		left.setVisibility(View.VISIBLE);
		left.setText("返回");
		title_name.setText("智能关爱");
		
		
		left.setOnClickListener(this);
		back.setOnClickListener(this);
		mListView.setOnItemClickListener(this);		
		// Records are read once, here; nothing in this activity reloads them later.
		list = leetercare.getLeeterCare();				
		// Passing this as the third argument lets the adapter send row-button clicks back to
		// onClick.
		adapter = new LetterRecordAdapter(this, list, this);
		mListView.setAdapter(adapter);

	}

	@Override
	public void onClick(View v) {
		Bundle bundle;
		switch (v.getId()) {
		// The title image and the left text both close the screen.
		case R.id.title_img:
		case R.id.left_tv:
			finish();
			break;
		case R.id.send_msg:			
			// The button's tag must hold an Integer row position; a null tag fails when unboxed
			// and a stale index throws from list.get.
			LeeterCare careRecord = list.get((Integer) v.getTag());
			bundle = new Bundle();
			// The chat screen gets the record's sender id and name as its destination, with
			// chatType 0.
			bundle.putInt("chatType", 0);
			bundle.putInt("destId", careRecord.getFromId());
			bundle.putString("destName", careRecord.getSrcName());
			ActivityJump.jumpActivity(this, ChatActivity.class, bundle);
			break;
		case R.id.call_phone:
			LeeterCare record1 = list.get((Integer) v.getTag());			
						
			System.out.println("record1"+record1.getSrcPhone());
			// ACTION_CALL places the call directly rather than opening the dialer, which needs the
			// CALL_PHONE permission; the number is turned into a string and prefixed with tel:.
			Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+String.valueOf(record1.getSrcPhone())));
			System.out.println("-------------record1.getSrcPhone()-----"+record1.getSrcPhone());
			startActivity(intent);
			break;
		case R.id.huoqu_location:
				// The location button only shows a placeholder toast.
				LeeterCare record2 = list.get((Integer) v.getTag());
				Toast.makeText(this, "敬请期待", 0).show();		
			
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only rows of notify type 7 or 8 open a page; taps on other rows do nothing.
		if(list.get(position).getNotifyType() == 7 || list.get(position).getNotifyType() == 8){
			Intent i=new Intent(this,WebViewActivity.class);
			i.putExtra("type", list.get(position).getNotifyType());
			i.putExtra("time",list.get(position).getTime());
			i.putExtra("userId", list.get(position).getFromId());
			startActivity(i);
		}
	}

	/**
	 * Creates the dialog on first use and then reuses it; stopProgressDialog clears the field, so
	 * the next call builds a fresh one.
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
