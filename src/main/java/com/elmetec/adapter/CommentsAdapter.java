/*
 * Renders a diary's DiaryComment entries as rows from comments_context, building each row's text
 * in a SpannableStringBuilder colored with queren_color and yuyin_length. An entry whose DstId is
 * 0 shows the commenter's avatar through LetterApplication's shared image loader and the text
 * "name:content". Any other entry hides the avatar, shows lin_left and renders
 * "user回复target:content" as a reply. ssetCommList swaps in a new data list and refreshes the view.
 * The constructor also stores the Activity and the diary id, and the id is exposed through
 * getDiaryId.
 */
package com.elmetec.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmetec.R;
import com.elmetec.application.LetterApplication;
import com.elmetec.bean.DiaryComment;
import com.elmetec.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter whose row count and content come solely from list; every row is drawn from the entry at
 * the same index.
 */
public class CommentsAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<DiaryComment> list;
	private List<Integer> ItemId = new ArrayList<Integer>();
	private Context mContext;
	private int diaryId;
	private EditText eContent;
	private String content;
	private Dialog myDialog;
	private Activity ac;
	private int arg;

	/**
	 * Both Activity and Context are taken; inflation and color lookups use context, while ac is
	 * only stored.
	 */
	public CommentsAdapter(Activity ac,Context context, List<DiaryComment> list,
			int diaryId) {
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
		this.mContext = context;
		this.diaryId = diaryId;
		this.ac = ac;
	}
	
	/**
	 * Replaces the list reference itself, so later changes to the passed list show up on the next
	 * refresh, then asks the list view to redraw.
	 */
	public void ssetCommList(List<DiaryComment> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public int getDiaryId() {
		return diaryId;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int pos) {
		// Returns the position rather than the DiaryComment; callers needing the entry must read
		// it from the list they supplied.
		return pos;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// 如果没有这个实例 就重新创建，如果已经创建 就复用这个实例
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.comments_context,
					null);
			viewHolder.send_pinglun = (LinearLayout) convertView
					.findViewById(R.id.send_pinglun);
			viewHolder.pinglun_content = (TextView) convertView
					.findViewById(R.id.pinglun_content);
			viewHolder.huifui_pinglun = (LinearLayout) convertView
					.findViewById(R.id.huifui_pinglun);
			viewHolder.friend_userName = (TextView) convertView
					.findViewById(R.id.friend_userName);
			viewHolder.praise_point = (CircleImageView) convertView
					.findViewById(R.id.praise_point);
			viewHolder.lin_left = (LinearLayout) convertView.findViewById(R.id.lin_left);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		//点赞
		if (list.get(position).getDstId() == 0) {
			viewHolder.praise_point.setVisibility(View.VISIBLE);
			viewHolder.lin_left.setVisibility(View.GONE);
			LetterApplication.imageLoader.displayImage(list.get(position).getHeadPortrait(), viewHolder.praise_point, LetterApplication.options);
			//点赞文字
			if(TextUtils.isEmpty(list.get(position).getRemark())){
				SpannableStringBuilder builder = new SpannableStringBuilder(list.get(position).getUserName()+":"+list.get(position).getContent());
		        ForegroundColorSpan redSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.queren_color));
		        ForegroundColorSpan whiteSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.yuyin_length));
		        // The first span covers the name plus the colon, and the second covers the
		        // content. With name "Ann" and content "hi", the text is "Ann:hi", red covers
		        // [0,4) "Ann:" and the other color covers [4,6) "hi". The name and content must be
		        // non-null because their lengths are taken.
		        builder.setSpan(redSpan, 0, list.get(position).getUserName().length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		        builder.setSpan(whiteSpan, list.get(position).getUserName().length()+1, list.get(position).getUserName().length()+1+list.get(position).getContent().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		        viewHolder.pinglun_content.setText(builder);
			}else {
				SpannableStringBuilder builder = new SpannableStringBuilder(list.get(position).getRemark()+":"+list.get(position).getContent());
		        ForegroundColorSpan redSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.queren_color));
		        ForegroundColorSpan whiteSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.yuyin_length));
		        builder.setSpan(redSpan, 0, list.get(position).getRemark().length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		        builder.setSpan(whiteSpan, list.get(position).getRemark().length()+1, list.get(position).getRemark().length()+1+list.get(position).getContent().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		        viewHolder.pinglun_content.setText(builder);
			}
			// Both visibilities are set on every bind because a recycled row may last have shown a
			// reply.
			viewHolder.send_pinglun.setVisibility(View.VISIBLE);
			viewHolder.huifui_pinglun.setVisibility(View.GONE);
		}else {
			// Reply rows hide the avatar and show lin_left instead; again both are set because the
			// view may be recycled.
			viewHolder.praise_point.setVisibility(View.GONE);
			viewHolder.lin_left.setVisibility(View.VISIBLE);
			// For replies the text always starts with UserName; both outcomes of this Remark test
			// build the same text.
			if(TextUtils.isEmpty(list.get(position).getRemark())){
				// The reply target is labeled by DstName when DstRemark is empty, and by DstRemark
				// otherwise.
				if(TextUtils.isEmpty(list.get(position).getDstRemark())){
					//回复者
					SpannableStringBuilder builder = new SpannableStringBuilder(list.get(position).getUserName()+"回复"+list.get(position).getDstName()+":"+list.get(position).getContent());
			        ForegroundColorSpan redSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.queren_color));
			        ForegroundColorSpan whiteSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.yuyin_length));
			        ForegroundColorSpan lvSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.queren_color));
			        ForegroundColorSpan heiSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.yuyin_length));
			        // Four spans split the reply text. With user "Ann", target "Bob" and content
			        // "ok", the text "Ann回复Bob:ok" has length 11. The spans cover [0,3) "Ann",
			        // [3,5) "回复", [5,9) "Bob:" and [9,11) "ok". Each offset adds the previous
			        // segment's length, so the target span includes the colon.
			        builder.setSpan(redSpan, 0, list.get(position).getUserName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			        builder.setSpan(whiteSpan, list.get(position).getUserName().length(), list.get(position).getUserName().length()+"回复".length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			        //被回复者
			        builder.setSpan(lvSpan, list.get(position).getUserName().length()+"回复".length(), list.get(position).getUserName().length()+"回复".length()+list.get(position).getDstName().length()+1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			        //回复内容
			        builder.setSpan(heiSpan, list.get(position).getUserName().length()+"回复".length()+list.get(position).getDstName().length()+1, list.get(position).getUserName().length()+"回复".length()+list.get(position).getDstName().length()+1+list.get(position).getContent().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			        viewHolder.pinglun_content.setText(builder);
				}else {
					//原始对话者
					SpannableStringBuilder builder = new SpannableStringBuilder(list.get(position).getUserName()+"回复"+list.get(position).getDstRemark()+":"+list.get(position).getContent());
			        ForegroundColorSpan redSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.queren_color));
			        ForegroundColorSpan whiteSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.yuyin_length));
			        ForegroundColorSpan lvSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.queren_color));
			        ForegroundColorSpan heiSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.yuyin_length));
			        builder.setSpan(redSpan, 0, list.get(position).getUserName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			        builder.setSpan(whiteSpan, list.get(position).getUserName().length(), list.get(position).getUserName().length()+"回复".length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			        //被回复者
			        builder.setSpan(lvSpan, list.get(position).getUserName().length()+"回复".length(), list.get(position).getUserName().length()+"回复".length()+list.get(position).getDstRemark().length()+1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			        // The text is set again after the content span is added below, and that later
			        // call is what displays all four spans.
			        viewHolder.pinglun_content.setText(builder);
			        //回复内容
			        builder.setSpan(heiSpan, list.get(position).getUserName().length()+"回复".length()+list.get(position).getDstRemark().length()+1, list.get(position).getUserName().length()+"回复".length()+list.get(position).getDstRemark().length()+1+list.get(position).getContent().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			        viewHolder.pinglun_content.setText(builder);
				}
			}else {
				if(TextUtils.isEmpty(list.get(position).getDstRemark())){
					//回复者
					SpannableStringBuilder builder = new SpannableStringBuilder(list.get(position).getUserName()+"回复"+list.get(position).getDstName()+":"+list.get(position).getContent());
			        ForegroundColorSpan redSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.queren_color));
			        ForegroundColorSpan whiteSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.yuyin_length));
			        ForegroundColorSpan lvSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.queren_color));
			        ForegroundColorSpan heiSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.yuyin_length));
			        builder.setSpan(redSpan, 0, list.get(position).getUserName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			        builder.setSpan(whiteSpan, list.get(position).getUserName().length(), list.get(position).getUserName().length()+"回复".length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			        //被回复者
			        builder.setSpan(lvSpan, list.get(position).getUserName().length()+"回复".length(), list.get(position).getUserName().length()+"回复".length()+list.get(position).getDstName().length()+1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			        //回复内容
			        builder.setSpan(heiSpan, list.get(position).getUserName().length()+"回复".length()+list.get(position).getDstName().length()+1, list.get(position).getUserName().length()+"回复".length()+list.get(position).getDstName().length()+1+list.get(position).getContent().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			        viewHolder.pinglun_content.setText(builder);
				}else {
					//原始对话者
					SpannableStringBuilder builder = new SpannableStringBuilder(list.get(position).getUserName()+"回复"+list.get(position).getDstRemark()+":"+list.get(position).getContent());
			        ForegroundColorSpan redSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.queren_color));
			        ForegroundColorSpan whiteSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.yuyin_length));
			        ForegroundColorSpan lvSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.queren_color));
			        ForegroundColorSpan heiSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.yuyin_length));
			        builder.setSpan(redSpan, 0, list.get(position).getUserName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			        builder.setSpan(whiteSpan, list.get(position).getUserName().length(), list.get(position).getUserName().length()+"回复".length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			        //被回复者
			        builder.setSpan(lvSpan, list.get(position).getUserName().length()+"回复".length(), list.get(position).getUserName().length()+"回复".length()+list.get(position).getDstRemark().length()+1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			        viewHolder.pinglun_content.setText(builder);
			        //回复内容
			        builder.setSpan(heiSpan, list.get(position).getUserName().length()+"回复".length()+list.get(position).getDstRemark().length()+1, list.get(position).getUserName().length()+"回复".length()+list.get(position).getDstRemark().length()+1+list.get(position).getContent().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			        viewHolder.pinglun_content.setText(builder);
				}
			}
			// Only send_pinglun is set here; huifui_pinglun keeps whatever visibility the layout
			// or the row's previous binding gave it.
			viewHolder.send_pinglun.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * Caches child views found once per inflated row; only the fields that getView looks up are
	 * filled in.
	 */
	class ViewHolder {
		private LinearLayout send_pinglun, huifui_pinglun;
		private TextView pinglun_content, huifu_content, pinglun_username;
		private TextView friend_userName, pinglun_userName;
		private CircleImageView praise_point;
		private LinearLayout lin_left;
	}

}
