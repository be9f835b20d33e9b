/*
 * Requests one page of step rankings on a background thread and delivers it to a listener on the
 * creating thread. startLoading records page and pageSize and starts a thread that prepares a
 * Looper and calls BraceletUtil.getStepsRankingList. Its callback sends message 2 with the result,
 * or 3 on failure, to goods_handler and quits the Looper. goods_handler then calls
 * onCompletedSucceed or onCompletedFailed. A listener has to be registered before the result comes
 * back, since it is not null-checked.
 */
package com.elmetec.bracelet.dataloader;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elmetec.bean.bracelet.ranking.StepsRanking;
import com.elmetec.bracelet.BraceletUtil;
import com.elmetec.web.util.OnResultListener;
import com.elmetec.web.util.Web;

import java.util.ArrayList;

public class WeekStepsRankingDataLoader {
    private ArrayList<StepsRanking> items = new ArrayList<StepsRanking>();
    private WeekDataOnCompletedListener onCompletedListener;
    private int page;
    private int pageSize;
    /**
     * 排行数据回调
     */
    public interface WeekDataOnCompletedListener {
        public void onCompletedSucceed(ArrayList<StepsRanking> items);
        public void getCount(int count);
        public void onCompletedFailed(String msg);
    }

    public void setOnCompletedListerner(WeekDataOnCompletedListener mL) {
        this.onCompletedListener = mL;
    }
    /**
     * The Runnable picks up page and pageSize from these fields. A fresh thread is started on
     * every call.
     */
    public void startLoading(int page, int pageSize){
        this.page = page;
        this.pageSize = pageSize;
        Thread thread = new Thread(gaoods_run);
        thread.start();
    }

    //开启线程进行加载
    private Runnable gaoods_run = new Runnable() {
        @Override
        public void run() {
            // prepare() must run before loop() on the same thread; loop() blocks, so the thread
            // stays alive until the result arrives.
            Looper.prepare();
            final Looper looper = Looper.myLooper();
            BraceletUtil braceletUtil = new BraceletUtil();
            // The second argument is 2 here, whereas TodayStepsRankingDataLoader passes 1.
            // Otherwise the two loaders match.
            braceletUtil.getStepsRankingList( Web.getgUserID(), 2, page, pageSize,new OnResultListener() {
                @Override
                public void onResult(boolean isSucc, int errorCode, Object obj) {
                    if (!isSucc) {
                        Message message = goods_handler.obtainMessage();
                        message.what = 3;
                        message.sendToTarget();
                    }else {
                        Message message = goods_handler.obtainMessage();
                        message.what = 2;
                        message.obj = obj;
                        message.sendToTarget();
                    }
                    // Ending the Looper lets Looper.loop() return so run() and the thread
                    // complete.
                    looper.quit();
                }
            });
            Looper.loop();
        }
    };

    /**
     * Bound to the Looper of whichever thread built this loader, so listener callbacks are
     * delivered on that thread.
     */
    private Handler goods_handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case 1:
                    onCompletedListener.onCompletedFailed("暂无更多～");
                    break;
                case 2:
                    items = (ArrayList<StepsRanking>) msg.obj;
                    onCompletedListener.onCompletedSucceed(items);
                    break;
                case 3:
                    onCompletedListener.onCompletedFailed("加载失败～");
                    break;
            }
        }
    };
}
