/*
 * Plays one video, from a URL or path passed in the launching intent, full screen on a black
 * background with a MediaController. onCreate checks the network and the URL, builds the layout,
 * starts playback and shows a progress dialog. onPrepared, onError or onDestroy dismisses that
 * dialog. A Runnable that reposts itself keeps the close button's visibility in step with the
 * controller, and touches go through a GestureDetector. A double tap, the close button or the end
 * of playback finishes the activity. The URL and the playback position, pulled back by
 * PLAY_RETURN, are saved to the instance state, and the position is sought again on restore.
 */
package com.elmetec.activity;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.elmetec.R;
import com.elmetec.util.CustomProgressDialog;
import com.elmetec.web.util.Web;

/**
 * 视频播放
 */
public class VideoPlayActivity extends BaseActivity implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {

    private static final String TAG = "VideoPlayActivity";

    /**
     * Key for the video URL or path, used both as the intent extra and as the saved-state key;
     * onCreate reads the intent first and the saved state second.
     */
    public static final String KEY_URL = "view_url";

    private static final String TOAST_ERROR_PLAY = "Paly error, please check url exist!";

    private static final String TOAST_ERROR_URL = "Paly url is null, please check parameter:"
            + KEY_URL;

    /**
     * Saved-state key for the playback position in milliseconds.
     */
    private static final String KEY_PLAY_POSITON = "paly_position";

    /**
     * 保存播放进度时回退的时长（毫秒）
     */
    private static final int PLAY_RETURN = 2000;

    private VideoView videoView;
    GestureDetector gd;

    private boolean isLocal;

    private String localFile;

    private LinearLayout llMain;

    /**
     * Static, so a single value is shared by every instance of this activity; onError and
     * onSaveInstanceState read it too.
     */
    private static String urlorPath;

    private ImageView edit_fllscrren;

    private MediaController mc;
    private CustomProgressDialog progressDialog = null;
    /**
     * Fills the parent both ways; onCreate sets its gravity to centre before the inflated layout
     * is added with it.
     */
    private LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            android.view.ViewGroup.LayoutParams.MATCH_PARENT,
            android.view.ViewGroup.LayoutParams.MATCH_PARENT);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a network connection a toast is shown and the activity finishes before any view
        // is built.
        if (!Web.isNetworkConnected(this)) {
            Toast.makeText(this, "请检查网络连接", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // getExtras() must not return null here, so the intent has to carry extras; a missing
            // KEY_URL gives null and the saved state is tried next.
            urlorPath = getIntent().getExtras().getString(KEY_URL);
            System.out.println(urlorPath);

            if (urlorPath == null) {

                if (savedInstanceState != null) {
                    urlorPath = savedInstanceState.getString(KEY_URL);
                }
            }

            if (urlorPath == null) {
                Toast.makeText(getApplicationContext(), TOAST_ERROR_URL, Toast.LENGTH_LONG)
                        .show();
                finish();
            } else {
                // Called before setContentView so the full-screen, no-title theme applies to the
                // views created afterwards.
                setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
                llMain = new LinearLayout(this);
                gd = new GestureDetector(this, new LearnGestureListener());
                llMain.setGravity(Gravity.CENTER);
                llMain.setOrientation(LinearLayout.VERTICAL);
                llMain.setBackgroundColor(Color.BLACK);
                params.gravity = Gravity.CENTER;
                // Inflated without a parent; llMain becomes its parent later through addView with
                // params.
                View view = LayoutInflater.from(this).inflate(R.layout.activity_videoview, null);
                videoView = (VideoView) view.findViewById(R.id.video);
                videoView.requestFocus();
                // The activity itself receives the prepared, error and completion callbacks.
                videoView.setOnPreparedListener(this);
                videoView.setOnErrorListener(this);
                videoView.setOnCompletionListener(this);
                mc = new MediaController(VideoPlayActivity.this);
                // Anchored to the video view so the controller places itself over it.
                mc.setAnchorView(videoView);
                mc.setKeepScreenOn(true);
                videoView.setMediaController(mc);
                edit_fllscrren = (ImageView) view.findViewById(R.id.edit_fllscrren);
                edit_fllscrren.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                // Starts the visibility loop on the close button's message queue.
                edit_fllscrren.postDelayed(run, 0);
                llMain.addView(view, params);
                setContentView(llMain);
                // Playback prepares asynchronously; the dialog shown next stays up until
                // onPrepared or onError dismisses it.
                videoView.setVideoURI(Uri.parse(urlorPath));
                videoView.start();
                startProgressDialog();
            }
        }
    }

    // 关闭按钮随 MediaController 的显示状态一起显示或隐藏
    private Runnable run = new Runnable() {

        @Override
        public void run() {
            // Copies mc.isShowing() onto the close button: hidden controller, hidden button.
            if (!mc.isShowing()) {

                edit_fllscrren.setVisibility(View.GONE);

            } else {
                edit_fllscrren.setVisibility(View.VISIBLE);

            }
            // Reposts itself with zero delay, so the check repeats on every pass of the main
            // thread's queue.
            edit_fllscrren.postDelayed(run, 0);
        }
    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 只有粗暴的减去2s播放时间
        super.onSaveInstanceState(outState);

        // Example: at 7500 ms the saved position is 5500 ms; at 1500 ms, not above PLAY_RETURN, it
        // is saved unchanged, so it never goes negative.
        int palyPosition = videoView.getCurrentPosition();
        if (palyPosition > PLAY_RETURN) {
            palyPosition -= PLAY_RETURN;
        }

        outState.putInt(KEY_PLAY_POSITON, palyPosition);
        // Saved so that a recreation whose intent lacks KEY_URL can fall back to it in onCreate.
        outState.putString(KEY_URL, urlorPath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Runs after onCreate has set the URI; a missing key reads as 0, the start of the video.
        videoView.seekTo(savedInstanceState.getInt(KEY_PLAY_POSITON));
    }

    @Override
    // 视频已经加载完成
    public void onPrepared(MediaPlayer mp) {
        // The video is ready; only the loading dialog is removed, since onCreate already called
        // start().
        stopProgressDialog();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.d(TAG, "onError:" + urlorPath);
        stopProgressDialog();

        if (isLocal) {
            Uri localURI = Uri.parse(localFile);
        } else {
            Uri localURI = Uri.parse(urlorPath);
        }

        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

        // Reaching the end of the video closes the screen.
        finish();
    }

    /**
     * Receives the gestures that onTouchEvent passes through gd.
     */
    public class LearnGestureListener extends android.view.GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {

            finish();
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Toggles the close button; the running loop then sets it back to match the controller
            // on its next pass.
            if (edit_fllscrren.getVisibility() == View.GONE) {
                edit_fllscrren.setVisibility(View.VISIBLE);
            } else if (edit_fllscrren.getVisibility() == View.VISIBLE) {
                edit_fllscrren.setVisibility(View.GONE);
            }
            return true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch the activity gets goes to the gesture detector, and its result decides
        // whether the event counts as consumed.
        return gd.onTouchEvent(event);
    }

    private void startProgressDialog() {
        // The dialog is created lazily and reused while it exists.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
        }
        progressDialog.show();
    }

    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Cleared after dismiss so a repeated call does nothing and the next start creates a
            // fresh dialog.
            progressDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the activity goes away so the dialog is not left on a destroyed window.
        stopProgressDialog();
        super.onDestroy();
    }

}
