/*
 * Lets the user pick friends to add to an existing group. onCreate loads every friend from the
 * local friend table, reads the current members and the group id from the launching intent, and
 * lists only friends who are not already members. Row check clicks come back through onClick to
 * update the count on the confirm label. Confirming sends the adapter's comma-separated id string
 * to GroupUtil on a background thread. A success reply posts message 100, whose handler writes
 * each added friend into the local group-member table, raises the stored member count by the
 * number written and closes the screen.
 */
package com.elmetec.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elmetec.R;
import com.elmetec.adapter.AddGroupMembersAdapter;
import com.elmetec.application.LetterApplication;
import com.elmetec.bean.FriendList;
import com.elmetec.bean.GroupInfo;
import com.elmetec.bean.MemberInfo;
import com.elmetec.db.DBGroupMembers;
import com.elmetec.db.DBMFriend;
import com.elmetec.db.DBMGroup;
import com.elmetec.db.DatabaseManager;
import com.elmetec.db.IDatabaseManager;
import com.elmetec.db.IDatabaseManager.IDBGroup;
import com.elmetec.db.IDatabaseManager.IDBGroupMembers;
import com.elmetec.db.IDatabaseManager.IDBMFriend;
import com.elmetec.db.IDatabaseManager.IDType;
import com.elmetec.group.GroupUtil;
import com.elmetec.util.CustomProgressDialog;
import com.elmetec.web.util.OnResultListener;
import com.elmetec.web.util.Web;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加群成员
 */
public class AddGroupMembersActivity extends BaseActivity implements OnClickListener
{
    /**
     * Friends still eligible to add; it starts as a copy of friends and shrinks as existing
     * members are removed.
     */
    private List<FriendList> friends2;
    private ListView add_group_members;
    private List<FriendList>friends = new ArrayList<FriendList>();
    private IDBMFriend DBMFriend;
    private TextView title_name;
    private LinearLayout back;
    private TextView right_name;
    /**
     * Current group members, replaced in onCreate by the intent's "memberInfo" extra.
     */
    private List<MemberInfo>friends1 = new ArrayList<MemberInfo>();
    private AddGroupMembersAdapter adapter;
    private int groupId;
    private IDBGroupMembers DBGroupMembers;
    private MemberInfo memberInfo;
    private IDBGroup DBMGroup;
    private CustomProgressDialog progressDialog = null;
    private RelativeLayout head_right2;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_group_members);
        LetterApplication.addActivity(this);
        head_right2 = (RelativeLayout)findViewById(R.id.right_bt2);      
        // 0 is View.VISIBLE, which shows the right-hand confirm button.
        head_right2.setVisibility(0);
        add_group_members=(ListView)findViewById(R.id.add_group_members);
        title_name =(TextView)findViewById(R.id.title_name);
        right_name =(TextView)findViewById(R.id.right_tv2);
        back =(LinearLayout)findViewById(R.id.back);
        back.setOnClickListener(this);
        DBMFriend = DatabaseManager.queryInterface(DBMFriend.class, IDType.ID_FRIEND_DBM);
        DBGroupMembers =DatabaseManager.queryInterface(DBGroupMembers.class,  IDType.ID_GROUP_MSG);
        DBMGroup= DatabaseManager.queryInterface(DBMGroup.class, IDType.ID_GROUP_DBM);
        DBMFriend.queryAllFriends(friends);
        // The launching intent must carry extras holding a serializable member list under
        // "memberInfo" and an int under "groupId".
        friends1 =  (List<MemberInfo>) this.getIntent().getExtras().getSerializable("memberInfo");
        groupId=this.getIntent().getExtras().getInt("groupId");
        title_name.setText("添加群成员");
        right_name.setText("确定");
        right_name.setOnClickListener(this);
        friends2 =new ArrayList<FriendList>();
        friends2.addAll(friends);
        // k counts the removals already made from friends2, so friends index i maps to friends2
        // index i-k. Example: with friends A,B,C and B,C already members, i=1 removes index 1,
        // leaving A,C; i=2 removes index 2-1=1, leaving A.
        int k=0;
        for (int i = 0; i < friends.size(); i++)
        {
            for (int j = 0; j < friends1.size(); j++)
            {
                System.out.println("----"+friends1.size());
                System.out.println("--"+friends.get(i).getUserId());
                if(friends.get(i).getUserId()==friends1.get(j).getUserId())
                {
                    int s =i-k;
                     k=k+1;
                    friends2.remove(s);
               
                }
            }
        }
        // The activity is also handed to the adapter; onClick handles R.id.check to refresh the
        // selection count.
        adapter =new AddGroupMembersAdapter(this, friends2, groupId, this);
        add_group_members.setAdapter(adapter);
    }
    @Override
    public void onClick(View arg0)
    {
        switch (arg0.getId())
        {
        case R.id.back:
            finish();
            break;
        case R.id.right_tv2:
            // An empty id string is rejected before any request is made.
            if(TextUtils.isEmpty(adapter.getToIds()))
            {
                Toast.makeText(AddGroupMembersActivity.this, "添加成员不能为空", Toast.LENGTH_SHORT).show();
            }
            else
            {
                startProgressDialog();
                // The network call runs off the main thread, and its result returns through
                // MyHandler.
                new Thread(runnable).start();
            }
            break;
        // Relabels the confirm button, e.g. three selections show 确定(3) and none shows plain 确定.
        case R.id.check:
            if(adapter.getNum()==0)
            {
                right_name.setText("确定");
            }
            else
            {
                right_name.setText("确定("+adapter.getNum()+")");
            }
            break;
        default:
            break;
        }
    }
    private Runnable runnable = new Runnable()
    {
        
        @Override
        public void run()
        {
            GroupUtil groupUtil =new GroupUtil();
            // The ids are read from the adapter at request time; the handler reads the same string
            // again to decide which rows to store.
            groupUtil.getAddGroupUser(groupId, adapter.getToIds(), Web.getgUserID(), new OnResultListener()
            {
                @Override
                public void onResult(boolean isSuccess, int errorCode, Object obj)
                {
                    if(isSuccess)
                    {
                        Message msg = new Message();
                        msg.what =100;
                        MyHandler.sendMessage(msg);
                    }
                    else
                    {
                        // Failure only closes the dialog; no local data changes and the screen
                        // stays open.
                        stopProgressDialog();
                    }
                }
            });
            
        }
    };
    /**
     * Created on the main thread with the activity, so message 100 is handled there, where views
     * and the dialog can be touched.
     */
    private Handler MyHandler= new Handler()
    {
        public void dispatchMessage(android.os.Message msg)
        {
            switch (msg.what)
            {
            case 100:
                right_name.setClickable(true);
                stopProgressDialog();
                String []array =convertStrToArray(adapter.getToIds());
                int k=0;
                // Each selected id is matched against friends2, and k counts the members inserted.
                // Example: a stored count of 5 and ids "12,34" with both found gives a new count
                // of 7.
                for (int i = 0; i < array.length; i++)
                {
                    for (int j = 0; j < friends2.size(); j++)
                    {
                        if(Integer.parseInt(array[i])==(friends2.get(j).getUserId()))
                        {   
                            k=k+1;
                            memberInfo=new  MemberInfo();
                            memberInfo.setGroupId(groupId);
                            memberInfo.setHeadPortrait(friends2.get(j).getHeadPortrait());
                            memberInfo.setRemark(friends2.get(j).getRemark());
                            memberInfo.setSex(friends2.get(j).getSex());
                            memberInfo.setUserId(friends2.get(j).getUserId());
                            memberInfo.setUserName(friends2.get(j).getUserName());
                            // One local member row is written per matched id; an id not found in
                            // friends2 inserts nothing and adds nothing to k.
                            DBGroupMembers.inser(memberInfo);
                        }
                    }
                }
                // Reads the stored count, writes back that count plus k, then closes the screen.
                GroupInfo groupInfo =  DBMGroup.queryById(groupId);
                int n= groupInfo.getUserNum();
                int s= n+k;
                DBMGroup.modifyGroupNumber(groupId, s);
                finish();
                
                break;
                
            default:
                break;
            }
            
        };
    };
    /**
     * 将一个字符串型变量str转换成一个数组，并按“，”号分开
     * @param str
     * @return
     */
    public static String[] convertStrToArray(String str)
    {
        String[] strArray = null;
        // String.split drops trailing empty strings, so "12,34," yields two entries, and an empty
        // input yields a single empty string.
        strArray = str.split(","); // 拆分字符为"," ,然后把结果交给数组strArray
        return strArray;
    }
    /**
     * Creates the dialog only when none exists, then shows it.
     */
    private void startProgressDialog()
    {
        if (progressDialog == null)
        {
            progressDialog = CustomProgressDialog.createDialog(this);

        }
        progressDialog.show();
    }

    /**
     * Nulls the field so the next start creates a fresh dialog.
     */
    private void stopProgressDialog()
    {
        if (progressDialog != null)
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
