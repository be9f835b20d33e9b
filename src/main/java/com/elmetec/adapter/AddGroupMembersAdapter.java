/*
 * Shows friends with checkboxes so the user can pick group members. The chosen user ids are
 * tracked per row in ltStrings, together with a running count k and a comma-joined id string
 * toIds, which callers read through getNum and getToIds. Each checkbox gets both the caller's
 * click listener and an internal checked-change listener that updates this state.
 */
package com.elmetec.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmetec.R;
import com.elmetec.application.LetterApplication;
import com.elmetec.bean.FriendList;
import com.elmetec.bean.MemberInfo;
import com.elmetec.db.DBGroupMembers;
import com.elmetec.db.DatabaseManager;
import com.elmetec.db.IDatabaseManager;

import java.util.ArrayList;
import java.util.List;

public class AddGroupMembersAdapter extends BaseAdapter{	
	 private List<Integer> lt = new ArrayList<Integer>();
	 /**
	  * Incremented on every check and decremented on every uncheck; getNum exposes it.
	  */
	 private int k = 0;//监听多选框的选中个数
	private int number = 0;
    private List<FriendList> mList;
    private Context mContext;
    /**
     * One slot per row, sized from the list given to the constructor; an empty slot means the row
     * is unchecked, and otherwise it holds that friend's user id as text.
     */
    private String[] ltStrings;
    
    private int groupId;
    /**
     * Rebuilt from ltStrings on every checked-state change.
     */
    private String toIds;
    private View.OnClickListener listener;
	private IDatabaseManager.IDBGroupMembers DBGroupMembers;
	private LayoutInflater mInflater;
	private MemberInfo memberInfo;
    /**
     * @param list
     *            实体集合
     * @param groupId
     *            群组id
     * @param listener
     *            多选框点击监听
     */
    public AddGroupMembersAdapter(Context context, List<FriendList> list,int groupId,View.OnClickListener listener) {
	mContext = context;
	mInflater = LayoutInflater.from(context);
	this.mList = list;
	this.groupId = groupId;
	this.listener = listener;
	DBGroupMembers = DatabaseManager.queryInterface(DBGroupMembers.class,
		IDatabaseManager.IDType.ID_GROUP_MSG);
	ltStrings = new String[mList.size()];
    }
    public void setData(List<FriendList> list){
		this.mList = list;
		notifyDataSetChanged();
	}
    public String getToIds() {
        return toIds;
    }
    
    public int getNum() {
        return k;
    }
    
    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
	// Returns the position itself rather than the FriendList at that position.
	return position;
    }

    @Override
    public long getItemId(int position) {
	return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
	ViewHolder holder = null;
	if (convertView == null) {
	    holder = new ViewHolder();
	    convertView = mInflater.inflate(R.layout.item_choose_group_chat, null);
	    holder.headPortrait = (ImageView) convertView
		    .findViewById(R.id.friend_headPortrait);
	    holder.check = (CheckBox) convertView.findViewById(R.id.check);
	    holder.nickName = (TextView) convertView.findViewById(R.id.nickname);
	    convertView.setTag(holder);
	} else {
	    holder = (ViewHolder) convertView.getTag();
	}
	FriendList f = mList.get(position);


	if (f.getHeadPortrait() != null) {
	    LetterApplication.imageLoader.displayImage(f.getHeadPortrait(),
		    holder.headPortrait,
		    LetterApplication.options);
	} else {
	    holder.headPortrait.setImageResource(R.drawable.test_touxiang);
	}
	
	// A null remark falls back to the friend's user name.
	if(f.getRemark() == null) {
		holder.nickName.setText(f.getUserName());
	} else {
		holder.nickName.setText(f.getRemark());
	}
	
	// The position is stored as the tag so the caller's click listener can tell which row was
	// tapped.
	holder.check.setTag(position);
	holder.check.setOnClickListener(listener);
	// Removes the old listener before setChecked, so restoring a recycled row's state does not
	// fire onCheckedChanged and change k or toIds.
	holder.check.setOnCheckedChangeListener(null);
	holder.check.setChecked(!TextUtils.isEmpty(ltStrings[position]));
	onChecked(holder, position);
	return convertView;
    }


    //监听多选按钮的状态
    private void onChecked(ViewHolder holder, final int position) {
	holder.check
		.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		    @Override
		    public void onCheckedChanged(CompoundButton buttonView,
			    boolean isChecked) {
			// Checking stores the user id in this row's slot; unchecking empties the slot.
			if (isChecked) {
			    k++;
			    ltStrings[position] = (mList.get(position).getUserId() + "");
			    } else {
			    k--;
			    ltStrings[position] = "";
			}
			// Joins the non-empty slots in row order; for example, slots ["12", "", "7"] give
			// "12,7".
			StringBuilder sb = new StringBuilder();
			for(int i = 0;i < ltStrings.length;i++) {
					if(!TextUtils.isEmpty(ltStrings[i]))
						{
							// The first id is added without a comma, so the string never starts
							// with a separator.
							if(TextUtils.isEmpty(sb.toString()))
							{
									sb.append(ltStrings[i]);
							}
							else
							{
									sb.append(","+ltStrings[i] );
							}
												
						}
				}
			toIds = sb.toString();
			System.out.println("----" + toIds);
		    }
		});
    }

    class ViewHolder { // 自定义控件集合
	private ImageView headPortrait;
	private TextView nickName;
	private CheckBox check;
    }

    
}
