/*
 * Reacts to phone call-state broadcasts by driving a delayed phone alert on the connected
 * bracelet. When a call rings and both the phone_flag preference and MainActivity.connect_flag are
 * true, it posts message 1 to its Handler. That message schedules a one-shot TimerTask for 10
 * seconds later, which calls setSensorPhoneMode(1) if the call is still marked as timing.
 * Answering the call posts message 0, hanging up cancels directly, and either way the pending task
 * and its Timer are cancelled. isTiming is static and shared by every instance, while timer and
 * timerTask belong to this receiver instance.
 */
package com.elmetec.bracelet.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.elmetec.activity.MainActivity;
import com.elmetec.application.LetterApplication;

import java.util.Timer;
import java.util.TimerTask;

//电话的广播接收器
public class NotificationPhone extends BroadcastReceiver {

    // 是否正在计时
    private static boolean isTiming = false;
    // 震动时长计时任务
    private TimerTask timerTask = null;
    private Timer timer = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        TelephonyManager tManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        switch (tManager.getCallState()) { // 电话状态
            case TelephonyManager.CALL_STATE_IDLE:                      // 挂机
                Log.e("HCSDP_COLLECTORLIB", "电话断     isTiming=" + isTiming);
                // Checks the timer fields as well as isTiming because a task that has already
                // fired leaves isTiming false but timer and timerTask still set. Clearing them
                // here lets the next ringing schedule a new task.
                if (isTiming || timerTask != null || timer != null) {   // 停止震动
                    Log.e("phone", "电话断1");
                    cleanTimerTask();
                }
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:                   // 接听
                Log.e("HCSDP_COLLECTORLIB", "这是接电话执行的关灯");
                boolean phoneFlag = PreferencesUtils.getBoolean(LetterApplication
                        .getContext(), "phone_flag", false);
                // phone_flag defaults to false when it was never stored, so no alert is stopped or
                // started until it is set.
                if (phoneFlag && MainActivity.connect_flag) {                  // 电话震动
                    sendHandlerMessage(0);                              // 停止震动
                }
                break;
            case TelephonyManager.CALL_STATE_RINGING:                   // 来电
                Log.e("HCSDP_COLLECTORLIB", "开灯");
                boolean flag = PreferencesUtils.getBoolean(LetterApplication
                        .getContext(), "phone_flag", false);
                Log.e("HCSDP_COLLECTORLIB", "开灯" + flag);
                if (flag) {
                    Log.e("HCSDP_COLLECTORLIB", "这是收到打开电话标志");
                }
                Log.e("HCSDP_COLLECTORLIB", "");
                if (flag && MainActivity.connect_flag) {
                    Log.e("HCSDP_COLLECTORLIB", "1");
                    sendHandlerMessage(1);                              // 开始震动
                    Log.e("HCSDP_COLLECTORLIB", "2");
                }
                break;
        }
    }

    // 停止震动
    private void cleanTimerTask() {
        NotificationPhone.isTiming = false;// 振动停止后设置为false,表示现在的振动任务不在执行中
        if (timerTask != null) {
            timerTask.cancel();// 停止定时器中的任务
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();// 停止定时器
            timer.purge();
            timer = null;
        }
    }

    // 通过handler消息调用震动去实现
    private void sendHandlerMessage(int msgWhat) {
        // obtainMessage binds the message to mhandler, so sendToTarget queues it on that handler's
        // looper instead of running it right away.
        Message msg = mhandler.obtainMessage();
        msg.what = msgWhat;
        msg.sendToTarget();
    }

    /**
     * Built with the no-argument Handler constructor, so it uses the looper of the thread that
     * constructs this receiver.
     */
    Handler mhandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (NotificationPhone.isTiming) {
                        cleanTimerTask();
                    }
                    break;
                case 1:
                    // An existing task is reused. Together with the timer check below, this means
                    // repeated ringing broadcasts do not restart the 10-second countdown.
                    if (timerTask == null) {
                        timerTask = new TimerTask() {
                            public void run() {
                                // Runs on the Timer's own thread. The isTiming check skips the
                                // alert if the call was answered or ended in the meantime.
                                if (isTiming) {
                                    isTiming = false;
                                    if (MainActivity.connect_flag) {
                                        MainActivity.libraryController.setSensorPhoneMode(1);
                                    }
                                }
                            }
                        };
                    }
                    if (timer == null && timerTask != null) {
                        timer = new Timer("timer");
                        // 1000 * 10 ms is a single run after 10 seconds, not a repeating schedule.
                        timer.schedule(timerTask, 1000 * 10);
                        isTiming = true;
                    }
                    break;
            }

        }
    };
}
