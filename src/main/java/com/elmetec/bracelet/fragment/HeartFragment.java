/*
 * Shows heart-rate data in a pull-to-refresh list. A header holds resting, highest and lowest
 * gauges computed from today's locally stored readings, followed by daily previews fetched from
 * the server page by page. Worker threads run runnable (first page), runnable2 (next page) and
 * runnable3 (local database scan), and post their results to MyHandler. MyHandler replaces the
 * list on message 100, appends on 99 and redraws the gauges on 88. The paging cursor maxTime and
 * the three gauge values are fields shared between those threads, the handler and onItemClick.
 */
package com.elmetec.bracelet.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.elmetec.R;
import com.elmetec.bean.bracelet.heartRate.DayHeartRatePreview;
import com.elmetec.bean.bracelet.heartRate.HeartRate;
import com.elmetec.bracelet.BraceletUtil;
import com.elmetec.bracelet.activity.HeartDayDetailActivity;
import com.elmetec.bracelet.adapter.HeartListViewAdapter;
import com.elmetec.bracelet.data.DBController;
import com.elmetec.bracelet.data.DataController;
import com.elmetec.bracelet.widget.Mymainpage2;
import com.elmetec.bracelet.widget.XScrollListView;
import com.elmetec.web.util.OnResultListener;
import com.elmetec.web.util.Web;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Manages the heart fragment view
 *
 */

public class HeartFragment extends Fragment implements View.OnClickListener,XScrollListView.IXListViewListener,AdapterView.OnItemClickListener {

    private Activity activity;
    private HeartListViewAdapter heartListViewAdapter;
    private XScrollListView xlistView;
    private View view;
    private TextView tv_footview_text;
    private View footView;//上拉加载更多的footview

    private List<DayHeartRatePreview> dayHeartRatePreviewList;
    /**
     * After each fetch, maxTime holds the last preview's day as a yyyyMMdd number rather than a
     * seconds timestamp. runnable resets it to 0, so a refresh starts over from the first page.
     */
    private long maxTime = 0;//用于分页加载的时间参数：timestamp，第一次传递0
    /**
     * Each fetched count is compared with this value to decide whether load-more stays enabled.
     * runnable passes a literal 5, which equals this value.
     */
    private int pageSize = 5;//用于分页：pageSize 每页个数
    private String todayDate;//用以判断第一条概要是否是当天,如果是当天则删除。
    /**
     * This one yyyyMMdd formatter serves the today check, the maxTime cursor and the Date extras.
     * Preview dates are in seconds, so they are multiplied by 1000 before formatting.
     */
    private SimpleDateFormat sdf;
    private BraceletUtil braceletUtil;

    /**
     * runnable3 computes these on a worker thread; MyHandler (message 88) and onItemClick read
     * them. They start at 0 and keep their last values when a scan finds no readings.
     */
    private int height_num;
    private int low_num;
    private int sleep_num;
    //今日心率数据集合
    private ArrayList<HeartRate> Hr_dataList;
    public DataController dc;
    private SQLiteDatabase sdb;
    //心率最低值区域
    private Mymainpage2 low_hr;
    //心率最高值区域
    private Mymainpage2 height_hr;
    //心率安静时区域
    private Mymainpage2 sleep_hr;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("Sport", "Sport Create");
        activity = getActivity();
        braceletUtil = new BraceletUtil();
        sdf = new SimpleDateFormat("yyyyMMdd");
        todayDate = sdf.format(new Date());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A recreated fragment view reuses the cached view and detaches it from its old parent,
        // since a View can have only one parent. List setup and the first fetch happen only on the
        // first inflate.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.bracelet_heart, null);
            xlistView = (XScrollListView) view.findViewById(R.id.bracelet_heart_listview);
            xlistView.addHeaderView(getheadView());//添加头部
            xlistView.addFooterView(getFootView());//添加底部
            dayHeartRatePreviewList = new ArrayList<DayHeartRatePreview>();//概要数据
            initData(dayHeartRatePreviewList);//初始化数据
            new Thread(runnable).start();
        }
        return view;
    }

    public void onResume() {
        super.onResume();
        // Every resume rescans today's local readings and redraws the gauges.
        new Thread(runnable3).start();
    }
    /**
     * 初始化数据
     *
     * @param daySportPreviewList
     *            数据集
     */
    private void initData(List<DayHeartRatePreview> daySportPreviewList) {
        // MyHandler calls initData again on message 100 with the received list. Each refresh
        // therefore builds a new adapter and reapplies the list settings.
        heartListViewAdapter = new HeartListViewAdapter(getActivity(),daySportPreviewList);
        xlistView.setAdapter(heartListViewAdapter);
        xlistView.setXListViewFooterGone();//隐藏底部
        xlistView.setPullRefreshEnable(true);//设置下拉刷新可用
        xlistView.setPullLoadEnable(true);//设置上拉加载可用
        xlistView.setXListViewListener(this);//XListViewListener接口
        xlistView.setRefreshTime("" + DateFormat.format("HH:mm", System.currentTimeMillis()));//获取系统时间当更新时间
        xlistView.setOnItemClickListener(this);
    }

    /**
     * 设置头部
     *
     */
    private  View getheadView() {
        View view= LayoutInflater.from(getActivity()).inflate(R.layout.main_hr_head, null);
        sleep_hr=(Mymainpage2)view.findViewById(R.id.sleep_hr);
        height_hr=(Mymainpage2)view.findViewById(R.id.Height);
        low_hr=(Mymainpage2)view.findViewById(R.id.low_hr);
        return view;
    }

    /**
     * 设置底部
     *
     */
    private  View getFootView() {
        footView = LayoutInflater.from(getActivity()).inflate(R.layout.bracelet_xscrolllistview_footview, null);
        tv_footview_text = (TextView) footView.findViewById(R.id.tv_footview_text);
        return footView;
    }

    Runnable runnable = new Runnable(){
        public void run() {
            maxTime = 0;
            //给服务器发送消息
            braceletUtil.getHeartRateData(Web.getgUserID(), maxTime, 5, new OnResultListener() {
                @Override
                public void onResult(boolean isSucc, int errorCode, Object obj) {
                    if (isSucc){
                        List<DayHeartRatePreview> DayHeartRatePreviewList = (List<DayHeartRatePreview>) obj;
                        if (DayHeartRatePreviewList != null) {
                            // fetchedSize is taken before today's entry is removed, so paging is
                            // judged on what the server returned. Example: 5 returned with today
                            // first leaves 4 shown, yet 5 is not below pageSize, so load-more
                            // stays on.
                            int fetchedSize = DayHeartRatePreviewList.size();
                            if (DayHeartRatePreviewList.size() != 0) {
                                // A preview dated today is dropped from the list. Today is opened
                                // from position 1 using local readings instead.
                                if(sdf.format(DayHeartRatePreviewList.get(0).getDates() * 1000).equals(todayDate)){
                                    DayHeartRatePreviewList.remove(0);
                                }
                            }
                            if (DayHeartRatePreviewList.size() != 0) {
                                if (footView != null) { //有历史数据时移除footview
                                    xlistView.removeFooterView(footView);
                                }
                                xlistView.setRefreshTime("" + DateFormat.format("HH:mm", System.currentTimeMillis()));//获取系统时间当更新时间
                                long time = DayHeartRatePreviewList.get(DayHeartRatePreviewList.size() - 1).getDates();
                                maxTime = Long.parseLong(sdf.format(1000 * time));//当前maxTime
                                //更新集合
                                Message msg = new Message();
                                msg.what = 100;
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("dayHeartRatePreviewList", (Serializable) DayHeartRatePreviewList);
                                msg.setData(bundle);
                                // The list travels in a Bundle as message 100. MyHandler, not this
                                // callback, replaces the shown list.
                                MyHandler.sendMessage(msg);
                                //数据不足一页，禁用上拉加载
                                if (fetchedSize < pageSize) {
                                    xlistView.setfootView(R.drawable.dibuhuawen);//底部花纹图样
                                    xlistView.setPullLoadEnable(false);
                                } else { //数据满一页，允许继续上拉加载
                                    xlistView.setfootView(R.drawable.dibuhuawen);//底部花纹图样
                                    xlistView.setPullLoadEnable(true);
                                }
                            } else {
                                // An empty result, including one whose only entry was today, shows
                                // the no-history text and disables load-more.
                                tv_footview_text.setText("您还没有历史记录");
                                xlistView.stopRefresh();
                                xlistView.setfootView(R.drawable.dibuhuawen);//底部花纹图样
                                xlistView.setPullLoadEnable(false);
                            }
                        }
                    }else {
                        // On failure the current list is kept and only the refresh spinner stops.
                        xlistView.stopRefresh();
                        tv_footview_text.setText("历史记录获取失败，请下拉刷新");
                        Toast.makeText(activity, "数据获取失败", 3000).show();
                    }
                }
            });
        }
    };

    Runnable runnable2 = new Runnable(){
        public void run() {
            //给服务器发送消息
            braceletUtil.getHeartRateData(Web.getgUserID(), maxTime, pageSize, new OnResultListener() {
                @Override
                public void onResult(boolean isSucc, int errorCode, Object obj) {
                    if (isSucc) {
                        List<DayHeartRatePreview> dayHeartRatePreviewList = (List<DayHeartRatePreview>) obj;
                        if (dayHeartRatePreviewList != null) {
                            if (dayHeartRatePreviewList.size() != 0) {
                                long time = dayHeartRatePreviewList.get(dayHeartRatePreviewList.size() - 1).getDates();
                                maxTime = Long.parseLong(sdf.format(1000 * time));//当前maxTime
                                //更新处理后的集合
                                Message msg = new Message();
                                msg.what = 99;
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("dayHeartRatePreviewList", (Serializable) dayHeartRatePreviewList);
                                msg.setData(bundle);
                                MyHandler.sendMessage(msg);
                                //数据不足一页，禁用上拉加载
                                if (dayHeartRatePreviewList.size() < pageSize) {
                                    xlistView.setfootView(R.drawable.dibuhuawen);//底部花纹图样
                                    xlistView.setPullLoadEnable(false);
                                } else { //数据满一页，允许继续上拉加载
                                    xlistView.setfootView(R.drawable.dibuhuawen);//底部花纹图样
                                    xlistView.setPullLoadEnable(true);
                                }
                            } else {
                                xlistView.setfootView(R.drawable.dibuhuawen);//底部花纹图样
                                xlistView.setPullLoadEnable(false);
                                Toast.makeText(activity, "暂无更多记录",
                                        3000).show();
                            }
                        } else {//未获取到数据
                            // A null result leaves load-more enabled so the user can pull again.
                            xlistView.setfootView(R.drawable.dibuhuawen);//底部花纹图样
                            xlistView.setPullLoadEnable(true);
                        }
                    } else {
                        // maxTime is unchanged on failure, so the next pull requests the same
                        // page.
                        xlistView.stopLoadMore();
                    }
                }
            });

        }
    };
    public void onClick(View v) {

    }

    @Override
    public void onRefresh() {
        tv_footview_text.setText("正在刷新历史记录");
        // A pull-to-refresh reloads both the first page of previews and today's gauges.
        new Thread(runnable).start();
        new Thread(runnable3).start();
    }

    @Override
    public void onLoadMore() {
        new Thread(runnable2).start();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.i("djr ","heart listview onItemClick position="+position);

        // Position 1 opens today's detail with the raw readings and gauge values. Positions from 2
        // map to dayHeartRatePreviewList at position - 2, so the code treats two rows as preceding
        // the first preview. The bounds check ignores rows past the list.
        if (position == 1) {

            Intent intent = new Intent(activity, HeartDayDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("dayHeartRateList", Hr_dataList);
            bundle.putBoolean("IsToday", true);
            // todayDate is sent as a yyyyMMdd number, the same form as the Date extra for past
            // days.
            bundle.putLong("Date",Long.parseLong(todayDate));
            bundle.putInt("RestingHeartRate", sleep_num);
            bundle.putInt("MaxHR", height_num);
            bundle.putInt("MinHR", low_num);
            intent.putExtras(bundle);
            startActivity(intent);
        }else if (position > 1 && position - 2 < dayHeartRatePreviewList.size()){
            DayHeartRatePreview dayHeartRatePreview = dayHeartRatePreviewList.get(position - 2);
            Intent intent = new Intent(activity, HeartDayDetailActivity.class);
            intent.putExtra("IsToday",false);
            intent.putExtra("Date", Long.parseLong(sdf.format(1000*dayHeartRatePreview.getDates())));
            intent.putExtra("RestingHeartRate",dayHeartRatePreview.getRestingHeartRate());
            intent.putExtra("MaxHR",dayHeartRatePreview.getMaxHR());
            intent.putExtra("MinHR",dayHeartRatePreview.getMinHR());
            startActivity(intent);
        }
    }

    Runnable runnable3 = new Runnable(){
        public void run() {
            DBController helper = new DBController(activity.getApplicationContext(),
                    "sleep.db", 1);
            try {
                // If the database can't be opened, the scan returns without posting 88 and the
                // gauges keep their values.
                sdb = helper.getWritableDatabase();
            } catch (SQLiteException e) {
                return;
            }
            dc = new DataController(sdb);
            Calendar today_test = Calendar.getInstance();
            Calendar calendar = Calendar.getInstance();
            int year = today_test.get(Calendar.YEAR);
            int mon = today_test.get(Calendar.MONTH);
            int day = today_test.get(Calendar.DAY_OF_MONTH);

            // calendar.set leaves the milliseconds from getInstance, but dividing by 1000 drops
            // them. begin, end and mid_time are therefore whole seconds.
            calendar.set(year, mon, day, 0, 0, 0);// 时间设置为当天的开始时间
            long begin = calendar.getTimeInMillis() / 1000;// 当天开始时间时间戳
            calendar.set(year, mon, day, 23, 59, 59);// 时间设置为当天的结束时间
            long end = calendar.getTimeInMillis() / 1000;// 当天结束时间的时间戳
            calendar.set(year, mon, day, 6, 0, 0);// 早上6点时间点为分割点
            long mid_time = calendar.getTimeInMillis() / 1000;// 早上6点时间戳

            Hr_dataList = dc.get_Hr_data(begin, end);

            if (Hr_dataList != null && Hr_dataList.size() != 0) {
                // The first reading seeds all three values. sleep_num is zeroed when that first
                // reading is after 06:00.
                height_num = sleep_num = low_num = Hr_dataList.get(0).getHeartRate();// 获取当天睡眠，心率，和最高心率及最低心率
                if (Hr_dataList.get(0).getTime() > mid_time) {
                    sleep_num = 0;
                }

                for (int i = 1; i < Hr_dataList.size(); i++) {
                    long time = Hr_dataList.get(i).getTime();
                    int num = Hr_dataList.get(i).getHeartRate();
                    if (height_num < num) {
                        height_num = num;
                    }
                    if (low_num > num) {
                        low_num = num;
                    }
                    // Each reading before 06:00 copies the running minimum into sleep_num.
                    // sleep_num ends as the lowest value up to the last pre-06:00 reading in list
                    // order. Example: 60 at 01:00, 55 at 03:00 and 50 at 07:00 give sleep 55, low
                    // 50, high 60.
                    if (time < mid_time) {//判断是否早于早上6点
                        sleep_num = low_num;
                    }
                }
            }
            // Message 88 is sent even when no readings were found, redrawing the gauges with their
            // earlier or initial 0 values.
            Message msg = new Message();
            msg.what = 88;
            MyHandler.sendMessage(msg);
        }
    };

    /**
     * Created with the no-argument constructor during fragment construction, so messages run on
     * that thread's Looper. Each case is handled in dispatchMessage before the default dispatch.
     */
    private Handler MyHandler = new Handler() {
        public void dispatchMessage(android.os.Message msg) {
            System.gc();
            switch (msg.what) {

                case 88:
                    sleep_hr.Set(sleep_num, 1);
                    sleep_hr.invalidate();

                    height_hr.Set(height_num, 2);
                    height_hr.invalidate();

                    low_hr.Set(low_num, 3);
                    low_hr.invalidate();
                    break;

                case 99: {
                    xlistView.stopLoadMore();//Asynchronous thread completed, stop pull up loading
                    Bundle b = msg.getData();
                    List<DayHeartRatePreview> l;
                    l = (List<DayHeartRatePreview>) b.getSerializable("dayHeartRatePreviewList");
                    // Appends the new page to the list given to the adapter by the last initData,
                    // then notifies it.
                    dayHeartRatePreviewList.addAll(l);
                    heartListViewAdapter.notifyDataSetChanged();//提示adapter数据发生变化，要动态更新界面
                }
                break;

                case 100: {
                    xlistView.stopRefresh();
                    // The old list is cleared and the field then points at the received list.
                    // Later appends in case 99 and index lookups in onItemClick use the new list.
                    dayHeartRatePreviewList.clear();
                    Bundle b = msg.getData();
                    dayHeartRatePreviewList = (List<DayHeartRatePreview>) b.getSerializable("dayHeartRatePreviewList");
                    initData(dayHeartRatePreviewList);
                }
                break;
            }
            super.dispatchMessage(msg);
        }
    };
}
