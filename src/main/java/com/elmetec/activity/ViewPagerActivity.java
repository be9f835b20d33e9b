/*
 * Shows the picture_choose layout and passes the activity to LetterApplication.addActivity;
 * onCreate does nothing else, so the pager, the count label and the URL list stay unset.
 */
package com.elmetec.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.elmetec.R;
import com.elmetec.application.LetterApplication;

import java.util.List;

public class ViewPagerActivity extends BaseActivity {

    public static final String KEY_DATA = "key_url";

    public static final String KEY_POSITION = "key_position";

    private TextView picture_count;
    private ViewPager viewPager;

    private List<String> urlList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picture_choose);
        LetterApplication.addActivity(this);
    }
}
