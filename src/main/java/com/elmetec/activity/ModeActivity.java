/*
 * Shows the seven weekdays, Monday through Sunday, as a checkable list and turns the user's picks
 * into a repeat mask for an alarm. The caller passes a mode in the "type" extra and mask strings
 * under "s" and "s1". Mode 1 edits the mask in "s" and pre-checks rows from it, while mode 2
 * builds a new mask on top of "s1". On save, the checked rows become a slash-joined list of day
 * names and a mask of '0' and '1' characters, and both go back to the caller through setResult.
 * The count field is raised and lowered on each toggle, and it switches the save label between
 * white and the head_right color.
 */
package com.elmetec.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elmetec.R;
import com.elmetec.application.LetterApplication;
import com.elmetec.bean.ModeContants;

import java.util.ArrayList;
import java.util.List;

/**
 * 重复
 */
public class ModeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private Dialog dialog;
	private ImageView back;
	private TextView left, right, title_name;
	private ListView mListView;
	private MyAdapter adapter;
	private List<ModeContants> list;
	private RelativeLayout right_bt2;
	/**
	 * Mask used in mode 1. It has one character per row by list position, where index 0 is Monday,
	 * and '1' marks a checked day.
	 */
	private String string;
	/**
	 * 1 means edit an existing mask from "s"; 2 means build a new one on top of "s1". Other values
	 * only get the list with no save or back handling.
	 */
	private int type;
	/**
	 * Mask used in mode 2. Saving only ever sets its characters to '1'.
	 */
	private String st;
	/**
	 * Raised in initView for each '1' in the mode 1 mask, then moved by one on every toggle.
	 * Reaching zero on an uncheck is what greys the save label.
	 */
	private int count = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mode);
		LetterApplication.addActivity(this);
		// The extras must be present. Without them the Bundle is null and getInt throws.
		Bundle bundle = getIntent().getExtras();
		type = bundle.getInt("type");
		string = bundle.getString("s");
		st = bundle.getString("s1");
		initView();
	}

	private void initView() {
		list = new ArrayList<ModeContants>();
		back = (ImageView) findViewById(R.id.title_img);
		left = (TextView) findViewById(R.id.left_tv);
		right = (TextView) findViewById(R.id.right_tv2);
		title_name = (TextView) findViewById(R.id.title_name);

		right_bt2 = (RelativeLayout) findViewById(R.id.right_bt2);

		mListView = (ListView) findViewById(R.id.listview);

		left.setVisibility(View.VISIBLE);
		right_bt2.setVisibility(View.VISIBLE);
		left.setText("闹钟");
		title_name.setText("重复");
		right.setText("保存");
		back.setOnClickListener(this);
		left.setOnClickListener(this);
		right_bt2.setOnClickListener(this);

		// Counting i down from 7 to 1 adds Monday first and Sunday last, so list index 0 is Monday
		// and index 6 is Sunday. That index is also the character position read and written in the
		// masks.
		for (int i = 7; i > 0; i--) {
			ModeContants mode = new ModeContants();
			if (i == 7) {
				mode.setDate("星期一");
			}
			if (i == 6) {
				mode.setDate("星期二");
			}
			if (i == 5) {
				mode.setDate("星期三");
			}
			if (i == 4) {
				mode.setDate("星期四");
			}
			if (i == 3) {
				mode.setDate("星期五");
			}
			if (i == 2) {
				mode.setDate("星期六");
			}
			if (i == 1) {
				mode.setDate("星期日");
			}
			list.add(mode);
		}
		adapter = new MyAdapter(this, list);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
		// In mode 1 the count starts at the number of '1' characters in the mask. For example,
		// "0100100" gives a count of 2.
		if (type == 1) {
			for (int i = 0; i < string.length(); i++) {
				if (string.charAt(i) == '1') {
					count++;
					System.out.println("---------count--------" + count);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_img:
		case R.id.left_tv:
			// The back arrow and the left label share this path. Mode 1 asks before leaving
			// through the dialog, whose buttons route back into this method as cancel and sure.
			if (type == 1) {
				showDialogPick();
			}
			if (type == 2 && st.equals("00000000")) {
				Toast.makeText(this, "请至少选择一个", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.right_bt2:
			// Rewrites positions 0 to 6 of string: '1' for a checked row and '0' otherwise.
			// Checked day names are appended with a trailing slash, so Monday plus Wednesday gives
			// "星期一/星期三/".
			if (type == 1) {
				StringBuffer date = new StringBuffer();
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).isChecked()) {
						date.append(list.get(i).getDate() + "/");
						char[] cha = string.toCharArray();
						cha[i] = '1';
						string = String.valueOf(cha);
					} else {
						char[] cha = string.toCharArray();
						cha[i] = '0';
						string = String.valueOf(cha);
					}
				}

				// The equals test is against eight zeros, so it only matches a mask of exactly
				// eight characters that are all '0'.
				if (string.equals("00000000")) {
					Toast.makeText(this, "请至少选择一个", Toast.LENGTH_SHORT).show();
				} else {
					System.out.println(date + "---xiugai------");
					// Reuses the launching intent as the result. Result code 2 with "xg_date" and
					// "xiugai" marks an edit.
					Intent intent = getIntent();
					intent.putExtra("xg_date", date.toString());
					intent.putExtra("xiugai", string);
					setResult(2, intent);
					finish();
				}
			}
			if (type == 2) {
				StringBuffer date = new StringBuffer();
				// Only checked rows touch st. Each one sets its position to '1', and unchecked
				// positions keep whatever "s1" held.
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).isChecked()) {
						date.append(list.get(i).getDate() + "/");
						char[] cha = st.toCharArray();
						cha[i] = '1';
						st = String.valueOf(cha);
					}
				}
				if (st.equals("00000000")) {
					Toast.makeText(this, "请至少选择一个", Toast.LENGTH_SHORT).show();
				} else {
					System.out.println("------st---" + st);
					System.out.println(date + "----insert-----");
					Intent intent = getIntent();
					intent.putExtra("in_date", date.toString());
					intent.putExtra("insert", st);
					// Result code 1 with "in_date" and "insert" marks a new mask.
					setResult(1, intent);
					finish();
				}
			}

			break;
		case R.id.cancel:
			dialog.dismiss();
			break;
		case R.id.sure:
			// The sure button leaves without calling setResult, so the caller gets no new mask.
			// This happens only when string is not all zeros.
			if (string.equals("00000000")) {
				Toast.makeText(this, "请至少选择一个", Toast.LENGTH_SHORT).show();
			} else {
				dialog.dismiss();
				finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 询问是否放弃修改的对话框
	 */
	private void showDialogPick() {
		View view = LayoutInflater.from(this).inflate(R.layout.item_clear_cache, null);
		TextView tv = (TextView) view.findViewById(R.id.title_message);
		view.findViewById(R.id.cancel).setOnClickListener(this);

		view.findViewById(R.id.sure).setOnClickListener(this);
		tv.setText("是否放弃此次对重复的修改?");
		dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		Display display = window.getWindowManager().getDefaultDisplay();

		window.setGravity(Gravity.CENTER_HORIZONTAL);
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		// The dialog is the display width less 160 pixels; on a screen 1080 pixels wide that gives
		// 920.
		wl.width = display.getWidth() - 160;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Toggles the row's model and its checkbox together. Checking whitens the save label; an
		// uncheck that brings count to zero restores the head_right color.
		CheckBox check = (CheckBox) view.findViewById(R.id.check);
		boolean ischeck = list.get(position).isChecked();
		if (ischeck == false) {
			count++;
			right.setTextColor(getResources().getColor(R.color.white));
			check.setChecked(true);
			list.get(position).setChecked(true);
		} else {
			count--;
			if (count == 0) {
				right.setTextColor(getResources().getColor(R.color.head_right));
			}
			check.setChecked(false);
			list.get(position).setChecked(false);
		}
	}

	class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private Context mContext;
		private List<ModeContants> mList;

		public MyAdapter(Context context, List<ModeContants> list) {
			mInflater = LayoutInflater.from(context);
			this.mContext = context;
			this.mList = list;
		}

		@Override
		public int getCount() {

			// Reads the activity's list, which is the same object passed in as mList.
			return list.size();
		}

		@Override
		public Object getItem(int position) {

			// Returns the position rather than the model; callers needing the model read list
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates a row only when there is no view to recycle. A recycled row gets its cached
			// holder back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_mode_list, null);
				holder.monday = (RelativeLayout) convertView.findViewById(R.id.monday);

				holder.tv = (TextView) convertView.findViewById(R.id.tv);
				holder.check = (CheckBox) convertView.findViewById(R.id.check);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ModeContants contants = mList.get(position);
			holder.tv.setText(contants.getDate());

			System.out.println("-----------------" + string);
			// In mode 1 every bind resets the row's checked state from the mask character at its
			// position. Until save rewrites string, the mask rather than the model decides what a
			// rebound row shows.
			if (type == 1) {
				// Parses one character. A non-digit throws NumberFormatException, and a mask
				// shorter than seven characters throws on substring.
				if (Integer.parseInt(string.substring(position, position + 1)) == 1) {
					holder.check.setChecked(true);
					list.get(position).setChecked(true);
					right.setTextColor(mContext.getResources().getColor(R.color.white));
				} else {
					holder.check.setChecked(false);
					list.get(position).setChecked(false);
				}
			}

			// A fresh listener is attached on each bind and captures this row's model. The
			// CheckBox flips its own display; the listener only mirrors that into the model, count
			// and the save label.
			holder.check.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					contants.setChecked(!contants.isChecked());
					if (contants.isChecked()) {
						right.setTextColor(mContext.getResources().getColor(R.color.white));
						count++;
					} else {
						count--;
						if (count == 0) {
							right.setTextColor(mContext.getResources().getColor(R.color.head_right));
						}
					}

				}
			});

			return convertView;
		}

	}

	/**
	 * Holds a row's views in its tag so recycled rows skip repeated lookups.
	 */
	class ViewHolder {
		RelativeLayout monday;
		TextView tv;
		CheckBox check;

	}

}
