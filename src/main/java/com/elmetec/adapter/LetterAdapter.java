/*
 * Turns each Letter of the session list into a swipeable row. The constructor looks up the
 * single-chat, group-chat and care stores once. getView then reuses or inflates a row, fills in
 * its name, summary, time and unread badge, and rebinds the delete tap. summary and time each turn
 * one Letter field into display text, and unread asks the store that matches the session type. The
 * list is held by reference, so changes show after notifyDataSetChanged.
 */
package com.elmetec.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.swipe.listener.OnRightItemClickListener;
import com.elmetec.R;
import com.elmetec.application.LetterApplication;
import com.elmetec.bean.Letter;
import com.elmetec.db.ChatMessage;
import com.elmetec.db.DBMChatMessage;
import com.elmetec.db.DBMGroupChatMessage;
import com.elmetec.db.DBMLeeterCare;
import com.elmetec.db.DatabaseManager;
import com.elmetec.db.IDatabaseManager;
import com.elmetec.util.DateUtil;
import com.elmetec.util.EmotionUtil;
import com.elmetec.view.CircleImageView;

import java.util.Calendar;
import java.util.List;

/**
 * 会话列表: one row per session (friend, group, or 智能关爱 of type 100) with its head, name, last
 * message, time and unread count. Each row is laid out for SwipeListView: the main view as wide as
 * the list, then the right "delete" view of rightWidth, which calls onRightItemClick.
 */
public class LetterAdapter extends BaseAdapter {
	private FragmentActivity activity;
	private LayoutInflater mInflater;
	private List<Letter> mList;
	/**
	 * Width in pixels of the delete area. The left part takes the full list width, so this part
	 * stays off screen until the row is swiped.
	 */
	private int rightWidth;
	private OnRightItemClickListener mListener;
	private IDatabaseManager.IDBMChatMessage chatMessage;
	private IDatabaseManager.IDBMGroupChatMessage groupChatMessage;
	private IDatabaseManager.IDBMLeeterCare leeterCare;

	public LetterAdapter(FragmentActivity activity, List<Letter> list, int rightWidth) {
		this.activity = activity;
		mInflater = LayoutInflater.from(activity);
		mList = list;
		this.rightWidth = rightWidth;
		chatMessage = DatabaseManager.queryInterface(DBMChatMessage.class,
				IDatabaseManager.IDType.ID_CHATMESSAGE_DBM);
		groupChatMessage = DatabaseManager.queryInterface(DBMGroupChatMessage.class,
				IDatabaseManager.IDType.ID_GROUPCHATMESSAGE_DBM);
		leeterCare = DatabaseManager.queryInterface(DBMLeeterCare.class,
				IDatabaseManager.IDType.ID_LETTER_CARE);
	}

	public void setOnRightItemClickListener(OnRightItemClickListener listener) {
		mListener = listener;
	}

	@Override
	public int getCount() {
		// A null list shows as an empty list.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.letter_from, parent, false);
			holder.itemLeft = convertView.findViewById(R.id.item_left);
			holder.itemRight = convertView.findViewById(R.id.item_right);
			holder.headPortrait = (CircleImageView) convertView.findViewById(R.id.headPortrait);
			holder.name = (TextView) convertView.findViewById(R.id.contact_name);
			holder.msg = (TextView) convertView.findViewById(R.id.msg);
			holder.time = (TextView) convertView.findViewById(R.id.letter_time);
			holder.count = (TextView) convertView.findViewById(R.id.count);
			// These sizes are set in code because the delete width is known only at run time. They
			// are applied once, at inflation, and the recycled row keeps them.
			holder.itemLeft.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			holder.itemRight.setLayoutParams(new LinearLayout.LayoutParams(
					rightWidth, LinearLayout.LayoutParams.MATCH_PARENT));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// a recycled row comes back closed
		convertView.scrollTo(0, 0);

		Letter letter = mList.get(position);
		holder.name.setText(letter.getNickName());
		holder.msg.setText(summary(letter));
		holder.time.setText(time(letter.getTime()));
		// The count is queried from the store on every bind, so a redrawn row shows the current
		// total.
		int unread = unread(letter);
		// Zero hides the badge instead of showing "0"; a count of 3 shows as the text "3".
		if (unread > 0) {
			holder.count.setVisibility(View.VISIBLE);
			holder.count.setText(unread + "");
		} else {
			holder.count.setVisibility(View.GONE);
		}
		LetterApplication.imageLoader.displayImage(letter.getHeadPortrait(), holder.headPortrait,
				LetterApplication.options);
		// A fresh listener on every bind makes a recycled row report its current position, not the
		// one it showed before. With no listener set, the tap does nothing.
		holder.itemRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onRightItemClick(v, position);
				}
			}
		});
		return convertView;
	}

	/** The last message as the list shows it: text with its emotions, other kinds by name. */
	private CharSequence summary(Letter letter) {
		// Care sessions show their text as stored, with no emotion parsing and no type label,
		// whatever the letter type is.
		if (letter.getSessionType() == 100) {
			return letter.getInformation();
		}
		switch (letter.getLetterType()) {
		case ChatMessage.MSG_TYPE_TEXT:
			return EmotionUtil.getEmotionString(activity, letter.getInformation());
		case ChatMessage.MSG_TYPE_IMAGE:
			return "[图片]";
		case ChatMessage.MSG_TYPE_AUDIO:
			return "[语音]";
		case ChatMessage.MSG_TYPE_VIDEO:
			return "[视频]";
		case ChatMessage.MSG_TYPE_DUIJIANG:
			return "[对讲]";
		case ChatMessage.MSG_TYPE_LOCATION:
			return "[位置]";
		case ChatMessage.MSG_TYPE_CLOCK:
			return "[闹钟]";
		default:
			return letter.getInformation();
		}
	}

	/** Today's messages by their time, older ones by their day. */
	private String time(long millis) {
		// A missing time gives an empty label instead of a date near 1970.
		if (millis <= 0) {
			return "";
		}
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(millis);
		Calendar now = Calendar.getInstance();
		// DAY_OF_YEAR repeats every year, so without the year check, day 64 of last year would
		// print as a time of today. Example: a message sent this morning goes through
		// DATE_FORMAT_HM, and one from yesterday through DATE_FORMAT_MD.
		if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
				&& then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) {
			return DateUtil.showDate(DateUtil.DATE_FORMAT_HM, millis);
		}
		return DateUtil.showDate(DateUtil.DATE_FORMAT_MD, millis);
	}

	private int unread(Letter letter) {
		// Type 0 counts one friend's unread messages by user id, 1 counts one group's by group id,
		// and 100 counts the care notices. Any other type shows no badge.
		switch (letter.getSessionType()) {
		case 0:
			return chatMessage.getUnreadMsgCount(letter.getUserId());
		case 1:
			return groupChatMessage.getUnreadMsgCount(letter.getGroupId());
		case 100:
			return leeterCare.getUnread();
		default:
			return 0;
		}
	}

	/**
	 * Keeps the row's views so a recycled row is rebound without looking them up again.
	 */
	class ViewHolder {
		private View itemLeft;
		private View itemRight;
		private CircleImageView headPortrait;
		private TextView name;
		private TextView msg;
		private TextView time;
		private TextView count;
	}
}
