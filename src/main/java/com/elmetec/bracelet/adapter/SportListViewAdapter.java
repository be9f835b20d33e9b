/*
 * Shows one row per DaySportPreview with the date, mileage, calories and three bar charts that
 * compare the day's sleep, steps and exercise with their targets. getView reuses rows through a
 * view holder kept in the row tag. On every call it then reads the three targets from preferences,
 * computes a ratio for each bar, caps it at 1 and passes it to the matching HistogramView. The
 * list reference given to the constructor is used directly for both the count and the rows.
 */
package com.elmetec.bracelet.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elmetec.R;
import com.elmetec.bean.bracelet.sport.DaySportPreview;
import com.elmetec.bracelet.data.PreferencesUtils;
import com.elmetec.bracelet.widget.HistogramView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class SportListViewAdapter extends BaseAdapter {
    private Context context;

    private SimpleDateFormat sdf;
    private DecimalFormat df;

    private List<DaySportPreview> daySportPreviewList;

    private Typeface typeFace;

    /**
     * The three targets are overwritten from preferences at the start of each bind. A changed
     * target therefore shows up the next time rows are bound, and no value carries meaning between
     * calls.
     */
    private int targetSteps;
    private int targetSleepTime;
    private int targetExerciseTime;

    public SportListViewAdapter(Context context, List<DaySportPreview> daySportPreviewList) {

        this.context = context;
        sdf = new SimpleDateFormat("yyyy/MM/dd");
        this.daySportPreviewList = daySportPreviewList;
        df = new DecimalFormat("0.0");
    }

    @Override
    public int getCount() {
        return daySportPreviewList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the DaySportPreview at that position.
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
            convertView = LayoutInflater.from(context).inflate(R.layout.bracelet_sport_listview_item, null);
            holder = new SportViewHolder();
            typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/HELVETICACONBQ-MEDIUM.OTF");
            holder.tv_mileage = (TextView) convertView.findViewById(R.id.tv_mileage);
            holder.tv_mileage.setTypeface(typeFace);

            holder.tv_dates = (TextView) convertView.findViewById(R.id.tv_dates);
            holder.tv_dates.setTypeface(typeFace);

            holder.tv_calorie = (TextView) convertView.findViewById(R.id.tv_calorie);
            holder.tv_calorie.setTypeface(typeFace);

            holder.hv_sleep = (HistogramView) convertView.findViewById(R.id.hv_sleep);
            holder.hv_steps = (HistogramView) convertView.findViewById(R.id.hv_steps);
            holder.hv_sport = (HistogramView) convertView.findViewById(R.id.hv_sport);

            holder.tv_sleep = (TextView) convertView.findViewById(R.id.tv_sleep);
            holder.tv_sleep.setTypeface(typeFace);

            holder.tv_targetSleep = (TextView) convertView.findViewById(R.id.tv_targetSleep);
            holder.tv_targetSleep.setTypeface(typeFace);

            holder.tv_steps = (TextView) convertView.findViewById(R.id.tv_steps);
            holder.tv_steps.setTypeface(typeFace);

            holder.tv_targetsteps = (TextView) convertView.findViewById(R.id.tv_targetsteps);
            holder.tv_targetsteps.setTypeface(typeFace);

            holder.tv_sport = (TextView) convertView.findViewById(R.id.tv_sport);
            holder.tv_sport.setTypeface(typeFace);

            holder.tv_targetsport = (TextView) convertView.findViewById(R.id.tv_targetsport);
            holder.tv_targetsport.setTypeface(typeFace);
            convertView.setTag(holder);

        } else {
            holder = (SportViewHolder) convertView.getTag();
        }

        // The fallback passed for each target is 0. The ratio code below treats a 0 target as
        // already reached rather than dividing by it.
        targetSteps = PreferencesUtils.getInt(context, "target_steps", 0);
        targetSleepTime = PreferencesUtils.getInt(context, "target_sleep", 0);
        targetExerciseTime = PreferencesUtils.getInt(context, "target_fitness", 0);

        DaySportPreview daySportPreview = daySportPreviewList.get(position);

        double targetSteps_proportion;
        // Ratio rules: a day with 0 real steps gives 0. A 0 target with nonzero steps gives 1.
        // Otherwise the ratio is real over target, so 6000 steps against 8000 gives 0.75. Sleep
        // and exercise follow the same rules.
        if (daySportPreview.getRealSteps() == 0)
            targetSteps_proportion = 0;
        else
            targetSteps_proportion = targetSteps == 0 ? 1 : (double) daySportPreview.getRealSteps() / targetSteps;

        double targetSleepTime_proportion;
        if (daySportPreview.getRealSleepTime() == 0)
            targetSleepTime_proportion = 0;
        else
            targetSleepTime_proportion = targetSleepTime == 0 ? 1 : (double) daySportPreview.getRealSleepTime() / targetSleepTime;

        double targetExerciseTime_proportion;
        if (daySportPreview.getRealExerciseTime() == 0)
            targetExerciseTime_proportion = 0;
        else
            targetExerciseTime_proportion = targetExerciseTime == 0 ? 1 : (double) daySportPreview.getRealExerciseTime() / targetExerciseTime;

        // The cap keeps a day over target at a full bar. For example, 540 against a target of 480
        // gives 1.125, which becomes 1.
        targetSleepTime_proportion = targetSleepTime_proportion > 1 ? 1 : targetSleepTime_proportion;
        holder.hv_sleep.setProgress(targetSleepTime_proportion);
        holder.hv_sleep.setRateBackgroundColor("#4a148c");
        holder.hv_sleep.setOrientation(0);
        holder.hv_sleep.setAnim(false);
        // Each bar's values are set on every bind and then invalidated, so a recycled row redraws
        // with this day's progress instead of the day it showed before.
        holder.hv_sleep.invalidate();

        targetSteps_proportion = targetSteps_proportion > 1 ? 1 : targetSteps_proportion;
        holder.hv_steps.setProgress(targetSteps_proportion);
        holder.hv_steps.setRateBackgroundColor("#ffb21d");
        holder.hv_steps.setOrientation(0);
        holder.hv_steps.setAnim(false);
        holder.hv_steps.invalidate();

        targetExerciseTime_proportion = targetExerciseTime_proportion > 1 ? 1 : targetExerciseTime_proportion;


        Log.i("djr", "targetExerciseTime_proportion=" + targetExerciseTime_proportion);
        holder.hv_sport.setProgress(targetExerciseTime_proportion);
        holder.hv_sport.setRateBackgroundColor("#ff3366");
        holder.hv_sport.setOrientation(0);
        holder.hv_sport.setAnim(false);
        holder.hv_sport.invalidate();

        // getDates is taken as seconds and multiplied by 1000 for SimpleDateFormat. It is shown as
        // year/month/day in the device's default time zone.
        holder.tv_dates.setText(sdf.format(daySportPreview.getDates() * 1000) + "");
        // Total mileage is divided by 1000 and shown with one decimal, so 3400 becomes "3.4",
        // followed by a unit suffix. Calories are shown unscaled with their own suffix.
        holder.tv_mileage.setText(df.format(daySportPreview.getTotalMileage() / 1000.0f) + "公里");
        holder.tv_calorie.setText(daySportPreview.getCalorie() + "卡路里");

        // The real sleep, steps and exercise values are shown raw. Only the sleep target below is
        // rescaled.
        holder.tv_sleep.setText(daySportPreview.getRealSleepTime() + "");
        holder.tv_steps.setText(daySportPreview.getRealSteps() + "");
        holder.tv_sport.setText(daySportPreview.getRealExerciseTime() + "");

        // The sleep target is divided by 60 and shown with one decimal, so a stored 480 is shown
        // as "8.0". The steps and exercise targets are shown as stored.
        holder.tv_targetSleep.setText(df.format(targetSleepTime / 60.0) + "");
        holder.tv_targetsteps.setText(targetSteps + "");
        holder.tv_targetsport.setText(targetExerciseTime + "");
        return convertView;
    }

    private class SportViewHolder {
        private TextView tv_mileage;
        private TextView tv_calorie;
        private TextView tv_dates;

        private HistogramView hv_sleep;
        private HistogramView hv_steps;
        private HistogramView hv_sport;

        private TextView tv_sleep;
        private TextView tv_targetSleep;
        private TextView tv_steps;
        private TextView tv_targetsteps;
        private TextView tv_sport;
        private TextView tv_targetsport;
    }
}
