/*
 * Start screen that decides where the user goes next. It makes sure the image, audio and video
 * folders exist, then reads saved credentials from the userInfo preferences. With no account it
 * shows a four-page intro whose last page or ll_jump opens LoginActivity; otherwise, after one
 * second, toMian logs in with the MD5 of the stored password. Success opens MainActivity. A
 * failure carrying the network-error message restores the user from the serialized oAuth_1
 * preference into Web and still opens MainActivity; any other failure opens LoginActivity. The
 * static isFrist and sharedPreferences are set in onCreate and read later by the callbacks.
 */
package com.elmetec.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.elmetec.R;
import com.elmetec.adapter.WelAdapter;
import com.elmetec.application.LetterApplication;
import com.elmetec.bean.User;
import com.elmetec.db.DBMFriend;
import com.elmetec.db.DBMUserInformation;
import com.elmetec.db.DatabaseManager;
import com.elmetec.db.IDatabaseManager;
import com.elmetec.fragment.LoginFragment;
import com.elmetec.login.LoginUtil;
import com.elmetec.util.ActivityJump;
import com.elmetec.util.PathUtil;
import com.elmetec.web.util.OnResultListener;
import com.elmetec.web.util.Web;
import com.uns.util.MD5;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends BaseActivity {

    private ViewPager viewpage;
    /**
     * Static; true when no account is stored, set in onCreate before toMian reads it.
     */
    public static boolean isFrist;
    private IDatabaseManager.IDBMFriend DBMFriend;
    private IDatabaseManager.IDBMUserInformation DBUserInformation;
    private String account, password;
    /**
     * Static and assigned in onCreate; readOAuth and the login callback read it, so onCreate must
     * have run first.
     */
    public static SharedPreferences sharedPreferences;
    private LinearLayout ll_jump;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        LetterApplication.addActivity(this);

        viewpage = (ViewPager) findViewById(R.id.viewpage);
        ll_jump = (LinearLayout) findViewById(R.id.ll_jump);
        // Private preferences named userInfo hold the account, password, userId, code and the
        // serialized user.
        sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);

        account = sharedPreferences.getString("account", null);
        password = sharedPreferences.getString("password", null);

        // mkdirs also creates missing parent folders; its boolean result is ignored.
        File imageDir = new File(PathUtil.IMAGE_PATH_IN_SDCARD);
        if (!imageDir.exists()) {
            imageDir.mkdirs();
        }
        File audioDir = new File(PathUtil.AUDIO_PATH_IN_SDCARD);
        if (!audioDir.exists()) {
            audioDir.mkdirs();
        }
        File videoDir = new File(PathUtil.VIDEO_PATH_IN_SDCARD);
        if (!videoDir.exists()) {
            videoDir.mkdirs();
        }

        // A null account means no saved login, so the intro is shown; otherwise the intro is
        // hidden and an automatic login is tried after 1000 ms.
        if (account == null) {
            isFrist = true;
            viewpage.setVisibility(View.VISIBLE);
            ll_jump.setVisibility(View.VISIBLE);
            init();
        } else {
            isFrist = false;
            viewpage.setVisibility(View.GONE);
            ll_jump.setVisibility(View.GONE);
            // Created on the main thread, so toMian runs on the main thread too.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    toMian();
                }
            }, 1000);

        }

    }

    private void init() {
        viewpage.setFocusable(true);
        viewpage.requestFocus();
        viewpage.setFocusableInTouchMode(true);
        List<View> viewpages = new ArrayList<View>();

        View page_1 = LayoutInflater.from(this).inflate(R.layout.wel_page1, null);
        View page_2 = LayoutInflater.from(this).inflate(R.layout.wel_page2, null);
        View page_3 = LayoutInflater.from(this).inflate(R.layout.wel_page3, null);
        View page_4 = LayoutInflater.from(this).inflate(R.layout.wel_page4, null);
        // Tapping the last page, like tapping ll_jump, opens LoginActivity and finishes this
        // screen so Back does not return to it.
        page_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityJump.jumpActivity(WelcomeActivity.this, LoginActivity.class);
                finish();
            }
        });
        ll_jump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityJump.jumpActivity(WelcomeActivity.this, LoginActivity.class);
                finish();
            }
        });
        viewpages.add(page_1);
        viewpages.add(page_2);
        viewpages.add(page_3);
        viewpages.add(page_4);
        WelAdapter adapter = new WelAdapter(viewpages);
        viewpage.setAdapter(adapter);
        viewpage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

    }

    private void toMian() {
        if (!isFrist) {

            // Both values must be present; an account stored without a password goes straight to
            // login.
            if (account != null && password != null) {
                // Spaces are stripped before logging in, so "ab c" becomes "abc".
                account = account.replace(" ", "");

                // Looked up before the login so the success callback can read the stored user.
                DBUserInformation = DatabaseManager.queryInterface(DBMUserInformation.class,
                        IDatabaseManager.IDType.ID_USER_INFORMATION);
                DBMFriend = DatabaseManager.queryInterface(DBMFriend.class,
                        IDatabaseManager.IDType.ID_FRIEND_DBM);

                LoginUtil loginUtil = new LoginUtil();
                // The password is sent as its MD5 string; on failure obj is cast to a String
                // message.
                loginUtil.login(account, MD5.MD52String(password), new OnResultListener() {

                    @Override
                    public void onResult(boolean isSuccess, int errorCode, Object obj) {
                        if (isSuccess) {
                            ActivityJump.jumpActivity(WelcomeActivity.this, MainActivity.class);
                            User user = DBUserInformation.getUserInformation();
                            System.out.println("--user" + user);
                            finish();
                        } else {

                            String msg = (String) obj;
                            System.out.println("msg2" + msg);
                            // Only the network-or-unknown-error message leads to offline entry;
                            // any other failure goes back to login.
                            if (msg == "请检查网络或未知错误") {
                                int userId = sharedPreferences.getInt("userId", 0);
                                String code = sharedPreferences.getString("code", "");
                                System.out.println("userId" + userId);
                                // Opens the database for the saved user ID (0 when none was
                                // stored) before the cached user is read.
                                DatabaseManager.init(LetterApplication.getContext(), userId + "");
                                User user = readOAuth();
                                System.out.println("user" + user);
                                // Without a readable cached user there is nothing to restore, so
                                // login is shown instead.
                                if (user == null) {
                                    ActivityJump.jumpActivity(WelcomeActivity.this, LoginActivity.class);
                                    finish();
                                    return;
                                }
                                // The cached user's name, portrait and ID, plus the saved code,
                                // are pushed into Web before MainActivity opens.
                                Web.setUserName(user.getUserName());
                                Web.setPortrait(user.getHeadPortrait());
                                Web.setUserID(user.getUserId());
                                Web.setCheckCode(code);
                                Web.setInfo(user);
                                ActivityJump.jumpActivity(WelcomeActivity.this, MainActivity.class);
                                finish();
                            } else {
                                ActivityJump.jumpActivity(WelcomeActivity.this, LoginActivity.class);
                                finish();
                            }

                        }

                    }
                });
            } else {
                ActivityJump.jumpActivity(this, LoginActivity.class);
                finish();
            }

        }
    }

    /**
     * Rebuilds a User from the oAuth_1 preference: the Base64 text is decoded to bytes and then
     * read back with Java deserialization. Any stream or class-loading failure is only printed, so
     * the method returns null, which toMian treats as no cached user. A missing preference gives
     * an empty stream, which fails in the ObjectInputStream constructor and also yields null.
     */
    public User readOAuth() {
        User user = null;
        String productBase64 = sharedPreferences.getString("oAuth_1", "");
        byte[] base64 = Base64.decode(productBase64.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream bais = new ByteArrayInputStream(base64);
        ObjectInputStream bis;
        try {
            bis = new ObjectInputStream(bais);
            try {
                user = (User) bis.readObject();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return user;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports this activity's resume to JPush; paired with the onPause call below.
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }
}
