/*
 * Shows the user's friends alongside a list of correspondents. onCreate takes the correspondent
 * list from the intent extra "list" and opens a progress dialog. onResume then reloads every
 * friend from the local friend table, builds the adapter from those friends and that list, and
 * closes the dialog. Both the back image and the left text finish the screen.
 */
package com.elmetec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elmetec.R;
import com.elmetec.adapter.AddLetterPromptAdapter;
import com.elmetec.application.LetterApplication;
import com.elmetec.bean.FriendList;
import com.elmetec.bean.LetterUserList;
import com.elmetec.db.DBMFriend;
import com.elmetec.db.DatabaseManager;
import com.elmetec.db.IDatabaseManager;
import com.elmetec.db.IDatabaseManager.IDBMFriend;
import com.elmetec.util.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class AddLetterPromptActivity extends BaseActivity implements OnClickListener
{

    private ImageView backimg;
    private TextView title_name;
    private List<FriendList> mList;
    private ListView mListView;
    private AddLetterPromptAdapter adapter;
    private TextView left;
    private IDBMFriend friend;
    private List<LetterUserList> careList;//通信人集合
    private CustomProgressDialog progressDialog = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lettercount);
        LetterApplication.addActivity(this);
        friend=DatabaseManager.queryInterface(DBMFriend.class, IDatabaseManager.IDType.ID_FRIEND_DBM);
        Intent intent = getIntent();
        intent.getIntExtra("location", 0);
        careList =(List<LetterUserList>)intent.getSerializableExtra("list");
        startProgressDialog();
    }
    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on every resume, so the friend list and adapter are rebuilt each time the screen
        // comes back to the foreground and reflect the current table contents.
        initView();
    }
    private void  initView()
    {
        mList =new ArrayList<FriendList>();
        mList.clear();
        // Fills mList in place from the local friend table.
        friend.queryAllFriends(mList);
        for (int i = 0; i < mList.size(); i++)
        {
            System.out.println("-------------2131"+mList.get(i).getUserId());
        }
        // Closes the dialog opened in onCreate; on later resumes the field is null and nothing is
        // dismissed.
        stopProgressDialog();
        backimg = (ImageView)findViewById(R.id.title_img);
        left = (TextView)findViewById(R.id.left_tv);
        title_name = (TextView)findViewById(R.id.title_name);
        mListView = (ListView)findViewById(R.id.listview);
        // careList is passed unchanged; it is null when the intent had no "list" extra.
        adapter = new AddLetterPromptAdapter(AddLetterPromptActivity.this, mList, careList);
        mListView.setAdapter(adapter);
        left.setVisibility(View.VISIBLE);
        left.setText("返回");
        title_name.setText("添加");
        backimg.setOnClickListener(this);
        left.setOnClickListener(this);
    }
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        
        case R.id.title_img:
            finish();
            break;
        case R.id.left_tv:
            finish();
            break;
        default:
            break;
        }
    }
    
    private void startProgressDialog()
    {
        if (progressDialog == null)
        {
            progressDialog = CustomProgressDialog.createDialog(this);
           
        }
        progressDialog.show();
    }

    private void stopProgressDialog()
    {
        if (progressDialog != null)
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
