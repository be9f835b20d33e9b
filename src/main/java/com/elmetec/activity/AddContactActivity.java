/*
 * Builds an alphabetized list of the phone's address-book entries and marks which numbers belong
 * to registered users. Contacts are read from the phone's contact provider into conList on the
 * main thread during setup. A background thread then joins every number into one comma-separated
 * string and sends it, with the current user id, to FriendManagementUtil. A successful reply fills
 * accList and posts message 100 to the handler, which merges the server data into the matching
 * contacts, counts them per initial letter, sorts them and binds the pinned-header list and the
 * letter sidebar. The progress dialog opened in onCreate stays up until that message arrives or a
 * failure reply comes back.
 */
package com.elmetec.activity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elmetec.R;
import com.elmetec.adapter.AddContactAdapter;
import com.elmetec.application.LetterApplication;
import com.elmetec.bean.AccountComparison;
import com.elmetec.bean.Contact;
import com.elmetec.friendMan.FriendManagementUtil;
import com.elmetec.util.CustomProgressDialog;
import com.elmetec.util.MySectionIndexer;
import com.elmetec.util.PinYin;
import com.elmetec.util.PinyinComparator;
import com.elmetec.view.BladeView;
import com.elmetec.view.PinnedHeaderListView;
import com.elmetec.web.util.OnResultListener;
import com.elmetec.web.util.Web;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 通讯录页面
 */
public class AddContactActivity extends BaseActivity  implements OnClickListener
{

    private ImageView back;
    private TextView title_name;
    /**
     * Section labels in the same order as ALL_CHARACTER, so an index found in that string
     * addresses both this array and counts.
     */
    private String[] sections = { "#", "A", "B", "C", "D", "E", "F", "G", "H",
            "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
            "V", "W", "X", "Y", "Z" };
    private PinyinComparator pinyinComparator;
    private List<Contact> conList;// 所有联系人集合
    private List<AccountComparison> accList;// 指定集合
    private PinnedHeaderListView mListView;
    private BladeView mLetterListView;// 侧边栏
    private MySectionIndexer mIndexer;// 更新头部值
    private AddContactAdapter adapter;
    /**
     * Number of contacts per section, indexed like sections; a new array is allocated on each
     * initdata call.
     */
    private int[] counts;
    /**
     * Scratch field reused for each cursor row in getPhoneContacts; afterwards it holds the value
     * from the last row read.
     */
    private String phoneNumber;
    /**
     * Column order here fixes the *_INDEX constants below; changing one without the other makes
     * the cursor reads return the wrong columns.
     */
    private static final String[] PHONES_PROJECTION = new String[]
    {   
        Phone.DISPLAY_NAME, Phone.NUMBER, Photo.PHOTO_ID,Phone.CONTACT_ID 
    };// 要查询的表中的字段名
    /** 联系人显示名称 **/
    private static final int PHONES_DISPLAY_NAME_INDEX = 0;
    /** 电话号码 **/
    private static final int PHONES_NUMBER_INDEX = 1;
    /** 头像id **/
    private static final int PHONES_PHOTO_ID_INDEX = 2;
    /** 联系人的ID **/
    private static final int PHONES_CONTACT_ID_INDEX = 3;
    /**
     * A letter's position in this string is its section index, e.g. "#" is 0, "A" is 1 and "C" is
     * 3.
     */
    private static final String ALL_CHARACTER = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private CustomProgressDialog progressDialog;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contact);
        LetterApplication.addActivity(this);
        // Shown before the contact read so it covers both the provider query and the server
        // lookup; the handler or a failure reply dismisses it.
        startProgressDialog();
        pinyinComparator = new PinyinComparator();
        initView();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    /**
     * 初始化视图和数据
     */
    private void initView()
    {
        // The lists are created first because getPhoneContacts fills conList right away, and the
        // thread started below reads conList and appends to accList.
        conList = new ArrayList<Contact>();
        accList = new ArrayList<AccountComparison>();
        back = (ImageView) findViewById(R.id.title_img);
        title_name = (TextView) findViewById(R.id.title_name);
        mListView = (PinnedHeaderListView) findViewById(R.id.mListView);
        mLetterListView = (BladeView) findViewById(R.id.mLetterListView);
        // 得到手机通讯录电话号码
        getPhoneContacts();
        title_name.setText("联系人");
        back.setOnClickListener(this);
        //查询手机号码
        new Thread(run).start();
    }
    /**
     * Started only after getPhoneContacts has returned, so conList is complete when the numbers
     * are joined.
     */
    Runnable run =new Runnable() {
        
        @Override
        public void run()
        {
            StringBuffer s = new StringBuffer();
            // Joins the numbers with commas and no trailing separator, e.g. three contacts give
            // "n1,n2,n3"; an empty conList sends an empty string.
            for (int i = 0; i < conList.size(); i++)
            {
                if (i == conList.size() - 1)
                {
                    s.append(conList.get(i).getNumber());
                }
                else
                {
                    s.append(conList.get(i).getNumber() + ",");

                }
            }
            FriendManagementUtil friendManagementUtil = new FriendManagementUtil();
            friendManagementUtil.getAccountComparison(Web.getgUserID(),
                    s.toString(), new OnResultListener()
                    {
                        
                        @Override
                        public void onResult(boolean isSuccess, int errorCode,
                                Object obj)
                        {
                            // On success, message 100 is posted only when a list comes back; on
                            // failure, obj is treated as the error text to show.
                            if (isSuccess)
                            {
                                List<AccountComparison> list = (List<AccountComparison>) obj;
                                if (list != null)
                                {
                                    accList.addAll(list);
                                    handler.sendEmptyMessage(100);
                                }
                            }
                            else
                            {
                                stopProgressDialog();
                                Toast.makeText(AddContactActivity.this,
                                        (String) obj, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
            
        }
    };
    /**
     * Created while the activity is constructed on the main thread, so its messages are dispatched
     * there and initdata can touch views.
     */
    private Handler handler = new Handler()
    {
        public void dispatchMessage(android.os.Message msg)
        {
            switch (msg.what)
            {
            case 100:
                initdata();
                progressDialog.dismiss();
                break;
            default:
                break;
            }
        };
    };

    /**
     * Merges server matches into contacts, then builds the section counts, sorts the list and
     * wires the list view and sidebar; it runs once per successful reply.
     */
    @SuppressLint("DefaultLocale") private void initdata()
    {
        counts = new int[sections.length];
        // Compares every returned phone with every contact number. A match copies the user name,
        // id, friend flag and avatar url and marks the contact as a user, so repeated copies of
        // one number in the address book are all updated.
        for (int i = 0; i < accList.size(); i++)
        {
            for (int j = 0; j < conList.size(); j++)
            {
                if (accList.get(i).getPhone()
                        .equals(conList.get(j).getNumber()))
                {
                    conList.get(j).setNickName(accList.get(i).getUserName());
                    conList.get(j).setUser(true);
                    conList.get(j).setIsFriend(accList.get(i).getIsFriend());
                    conList.get(j).setUserId(accList.get(i).getUserId());
                    conList.get(j).setUrl_headPortrait(
                            accList.get(i).getHeadPortrait());
                }
            }
        }
            // 实现中文转化为拼音
            for (Contact con : conList)
            {
                // Grouping uses nickName, which for matched contacts now holds the server user
                // name rather than the address-book name.
                String st = PinYin.getPinYin1(con.getNickName());
                String alpha = PinYin.getAlpha(st);
                // The initial letter's position in ALL_CHARACTER picks the counter, e.g. alpha "C"
                // gives index 3 and increments counts[3].
                int index = ALL_CHARACTER.indexOf(alpha);
                System.out.println("-----alpha--------" + alpha);
                counts[index]++;
            }

            // Sorting comes after counting; the counts depend only on each contact's letter, not
            // on its position in the list.
            Collections.sort(conList, pinyinComparator);
            mIndexer = new MySectionIndexer(sections, counts);
            adapter = new AddContactAdapter(AddContactActivity.this,
                    accList, conList, mIndexer);
            mListView.setAdapter(adapter);
            mListView.setPinnedHeaderView(LayoutInflater.from(
                    getApplicationContext()).inflate(
                    R.layout.list_group_item, mListView, false));
            // 设置监听
            mLetterListView
                    .setOnItemClickListener(new BladeView.OnItemClickListener()
                    {
                        @Override
                        public void onItemClick(String s)
                        {
                            if (s != null)
                            {
                                // Maps the tapped letter to its section index and scrolls to the
                                // position the indexer returns; when that position is -1, the list
                                // does not move.
                                int section = ALL_CHARACTER.indexOf(s);
                                int position = mIndexer
                                        .getPositionForSection(section);
                                if (position != -1)
                                {
                                    mListView.setSelection(position);
                                }
                            }
                        }
                    });
            // The adapter doubles as the scroll listener of the list it feeds.
            mListView.setOnScrollListener(adapter);
        
    }

    /**
     * 得到手机通讯录联系人信息
     **/
    private void getPhoneContacts()
    {
        ContentResolver resolver = getContentResolver();
        // 获取手机联系人
        Cursor phoneCursor = resolver.query(Phone.CONTENT_URI,PHONES_PROJECTION, null, null, null);
        // A null cursor leaves conList empty, so the later server request carries no numbers.
        if (phoneCursor != null)
        {
            while (phoneCursor.moveToNext())
            {
                // 得到手机号码
                phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
                // 当手机号码为空的或者为空字段 跳过当前循环
                if (TextUtils.isEmpty(phoneNumber))
                    continue;
                // 得到联系人名称
                String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
                //得到联系人ID
                Long contactid = phoneCursor.getLong(PHONES_CONTACT_ID_INDEX);
                //得到联系人头像ID
                Long photoid = phoneCursor.getLong(PHONES_PHOTO_ID_INDEX);
                //得到联系人头像Bitamp
                Bitmap contactPhoto =null;
                //photoid 大于0 表示联系人有头像 如果没有给此人设置头像则给他一个默认的
                if(photoid > 0 )
                {
                    // Builds the contact URI from the contact id, not the photo id, and decodes
                    // the photo stream into a Bitmap on the main thread during setup.
                    Uri uri =ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,contactid);
                    InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(resolver, uri);
                    contactPhoto = BitmapFactory.decodeStream(input);
                }
                else
                {
                    // Contacts without a photo get the bundled drawable, decoded again for every
                    // such row.
                    contactPhoto = BitmapFactory.decodeResource(getResources(), R.drawable.laixinxuanzhong);
                }
                // Only spaces are stripped, so dashes or a leading plus still count toward the
                // length. Under 11 characters the entry is dropped, exactly 11 is kept as is, and
                // longer numbers keep only their last 11 characters.
                int i = phoneNumber.replace(" ", "").length();
                if (i >= 11)
                {
                    if (i == 11)
                    {   
                       Contact contact =new Contact();
                       contact.setNickName(contactName);
                       contact.setHeadPortrait(contactPhoto);
                       contact.setNumber(phoneNumber.replace(" ", ""));
                       conList.add(contact);
                    }
                    else
                    {
                        Contact contact =new Contact();
                      // Walks from the end and appends until 11 characters are collected, then
                      // reverses; e.g. "0086 12345678901" strips to 15 characters and becomes
                      // "12345678901".
                      char[] num  = phoneNumber.replace(" ", "").toCharArray();
                      StringBuffer sb =new  StringBuffer();
                      for (int j = num.length-1; j >= 0; j--)
                      {
                        if(sb.length()<11)
                        {
                            sb.append(num[j]);
                        }
                      }
                      // Overwrites the shared phoneNumber field; the next row reassigns it before
                      // it is read again.
                      phoneNumber= sb.reverse().toString();
                      contact.setNickName(contactName);
                      contact.setHeadPortrait(contactPhoto);
                      contact.setNumber(phoneNumber);
                      conList.add(contact);
                    }
                }
            }
            // Closed after all rows are read, and only when the query returned a cursor.
            phoneCursor.close();
        }
        }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {

        case R.id.title_img:
            finish();
            break;
        default:
            break;
        }
    }
    /**
     * Creates the dialog on the first call and reuses it while the field is set.
     */
    private void startProgressDialog()
    {
        if (progressDialog == null)
        {
            progressDialog = CustomProgressDialog.createDialog(this);

            progressDialog.show();
        }
        progressDialog.show();
    }

    /**
     * Clears the field so a later startProgressDialog builds a new dialog.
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
