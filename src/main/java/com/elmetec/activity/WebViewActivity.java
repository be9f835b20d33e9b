/*
 * Opens a server report page in a WebView, with a back bar that finishes the activity. onCreate
 * picks one of two endpoints by the type extra and appends the user ID and time extras as query
 * parameters before loading.
 */
package com.elmetec.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmetec.R;

public class WebViewActivity extends Activity implements View.OnClickListener {

    private String url;
    private WebView webview;
    private LinearLayout back;
    private TextView left_tv, title_name;
    private int type, userId;
    private long time;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        type = getIntent().getIntExtra("type", 0);
        time = getIntent().getLongExtra("time", 0);
        userId = getIntent().getIntExtra("userId", 0);
        // Type 7 selects the daily info page with daily_time; any other type, the default 0
        // included, selects the weekly report with weektime. Missing extras become 0 and are still
        // sent.
        if (type == 7) {
            url = "http://api.healthapp.example/latter_app/healthdaily/getdailyInfo?user_id=" + userId
                    + "&daily_time=" + time;
        } else {
            url = "http://api.healthapp.example/latter_app/weekly/report?user_id=" + userId + "&weektime=" + time;
        }
        back = (LinearLayout) findViewById(R.id.back);
        title_name = (TextView) findViewById(R.id.title_name);
        left_tv = (TextView) findViewById(R.id.left_tv);
        left_tv.setText("返回");
        title_name.setText("Q信");
        back.setOnClickListener(this);
        webview = (WebView) findViewById(R.id.webView2);
        // JavaScript is turned on before loadUrl so it applies from the first page.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        // The back bar is the only view given this listener, so any click closes the page.
        finish();
    }

}
