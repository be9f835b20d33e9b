/*
 * Backs a ListView with one row per DayHeartRatePreview, showing that day's date and its resting,
 * maximum and minimum heart rates. getView uses a view holder: a row's text views are looked up
 * once when it is inflated and stored as its tag for later reuse. The adapter keeps the list
 * reference it was given rather than a copy of its own.
 */
package com.elmetec.bracelet.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elmetec.R;
import com.elmetec.bean.bracelet.heartRate.DayHeartRatePreview;

import java.text.SimpleDateFormat;
import java.util.List;

public class HeartListViewAdapter extends BaseAdapter {
    private Context context;

    private SimpleDateFormat sdf;
    private Typeface typeFace;

    private List<DayHeartRatePreview> dayHeartRatePreviewList;

    public HeartListViewAdapter(Context context, List<DayHeartRatePreview> dayHeartRatePreviewList) {
        this.context = context;
        sdf = new SimpleDateFormat("yyyy年MM月dd日");

        this.dayHeartRatePreviewList = dayHeartRatePreviewList;
    }

    @Override
    public int getCount() {
        return dayHeartRatePreviewList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, so getItem yields an Integer rather than the
        // DayHeartRatePreview at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SportViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.bracelet_heart_listview_item, null);
            holder = new SportViewHolder();
            // The font is loaded from assets only when a new row is inflated. Recycled rows keep
            // the typeface already set on their views.
            typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/HELVETICACONBQ-MEDIUM.OTF");
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);

            holder.tv_resting_hr = (TextView) convertView.findViewById(R.id.tv_resting_hr);
            holder.tv_resting_hr.setTypeface(typeFace);

            holder.tv_max_hr = (TextView) convertView.findViewById(R.id.tv_max_hr);
            holder.tv_max_hr.setTypeface(typeFace);

            holder.tv_min_hr = (TextView) convertView.findViewById(R.id.tv_min_hr);
            holder.tv_min_hr.setTypeface(typeFace);

            convertView.setTag(holder);
        } else {
            holder = (SportViewHolder) convertView.getTag();
        }

        DayHeartRatePreview dayHeartRatePreview = dayHeartRatePreviewList.get(position);
        long date = dayHeartRatePreview.getDates();
        // getDates is multiplied by 1000 because SimpleDateFormat works in milliseconds, so a
        // stored 86400 becomes 86,400,000 ms. The date is formatted in the device's default time
        // zone.
        holder.tv_date.setText(sdf.format(date * 1000) + "");

        // Concatenating with an empty string turns each number into text. An int passed straight
        // to setText would be read as a string resource id.
        holder.tv_resting_hr.setText(dayHeartRatePreview.getRestingHeartRate() + "");
        holder.tv_max_hr.setText(dayHeartRatePreview.getMaxHR() + "");
        holder.tv_min_hr.setText(dayHeartRatePreview.getMinHR() + "");

        return convertView;
    }

    private class SportViewHolder {
        private TextView tv_date;

        private TextView tv_resting_hr;
        private TextView tv_max_hr;
        private TextView tv_min_hr;

    }
}
