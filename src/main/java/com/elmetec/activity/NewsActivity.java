/*
 * Lists stored messages loaded through DBMCommpaire and opens a detail screen for the tapped one.
 * onCreate fetches the manager and hands it list before initView builds NewsAdapter on that same
 * list. The clear label opens a dialog whose delete button wipes every message from the database,
 * empties list and refreshes the view. Tapping a row passes that row's diaryId to
 * FriendDiaryDetailActivity.
 */
package com.elmetec.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elmetec.R;
import com.elmetec.adapter.NewsAdapter;
import com.elmetec.bean.CommPaireList;
import com.elmetec.db.DBMCommpaire;
import com.elmetec.db.DatabaseManager;
import com.elmetec.db.IDatabaseManager;
import com.elmetec.util.ActivityJump;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息
 */

public class NewsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ImageView back;
	private TextView left, right, title_name;
	private ListView mListView;
	private NewsAdapter adapter;
	private DBMCommpaire commpaireManger;
	private Dialog dialog;
	/**
	 * Shared with the adapter, so clearing or filling this list in place is what changes the rows
	 * shown.
	 */
	private List<CommPaireList> list = new ArrayList<CommPaireList>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
		commpaireManger = DatabaseManager.queryInterface(DBMCommpaire.class,
				IDatabaseManager.IDType.ID_COMMPAIRE_DBM);
		// The query runs on list itself before initView. Whatever it adds is already in place when
		// the adapter is created.
		commpaireManger.queryAllCommPaireList(list);
		initView();
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.title_img);
		left = (TextView) findViewById(R.id.left_tv);
		title_name = (TextView) findViewById(R.id.title_name);
		right = (TextView) findViewById(R.id.right_tv);

		mListView = (ListView) findViewById(R.id.xlistview);

		left.setVisibility(View.VISIBLE);
		left.setText("返回");
		title_name.setText("消息");
		right.setText("清除");
		right.setTextColor(getResources().getColor(R.color.white));
		back.setOnClickListener(this);
		left.setOnClickListener(this);
		right.setOnClickListener(this);

		mListView.setOnItemClickListener(this);
		adapter = new NewsAdapter(this, list);
		mListView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.title_img:
		case R.id.left_tv:
			finish();
			break;
		case R.id.right_tv:
			showDialogPick();
			break;
		// Dialog buttons use this same listener, so dialog must already be built by showDialogPick
		// before these cases can fire.
		case R.id.cancel_1:
			dialog.dismiss();
			break;
		case R.id.delete:
			// Deletes from the database first, then empties the in-memory list and notifies the
			// adapter. Setting the same adapter again makes the list view rebind all its rows.
			commpaireManger.deleteAllNews();
			list.clear();
			adapter.notifyDataSetChanged();
			mListView.setAdapter(adapter);
			dialog.dismiss();
			break;
		default:
			break;
		}
	}

	private void showDialogPick() {
		View view = LayoutInflater.from(this).inflate(R.layout.item_choose_letter_count, null);
		view.findViewById(R.id.cancel_1).setOnClickListener(this);
		view.findViewById(R.id.delete).setOnClickListener(this);
		TextView tv = (TextView) view.findViewById(R.id.delete1);
		tv.setText("清空当前所有消息");
		tv.setTextColor(getResources().getColor(R.color.clear));

		dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		// An x of 0 and a y equal to the display height shift the dialog toward the bottom edge.
		// The width then fills the screen.
		wl.x = 0;
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.FILL_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		// The position indexes list directly, and the detail screen receives the message's diaryId
		// under the "diaryId" key.
		bundle.putInt("diaryId", list.get(position).getDiaryId());
		ActivityJump.jumpActivity(this, FriendDiaryDetailActivity.class, bundle);
	}
}
