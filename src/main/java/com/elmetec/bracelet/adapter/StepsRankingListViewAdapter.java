/*
 * Fills a ranking list with one row per StepsRanking: rank number, avatar, user name and step
 * count, with the signed-in user's row highlighted. When the footer is enabled, the last position
 * is replaced by a single FooterView built on first use. That footer forwards clicks to the
 * listener given through setOnFooterViewClickListener. Ranking rows reuse a view holder stored in
 * the row tag, while the footer never enters that path.
 */
package com.elmetec.bracelet.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmetec.R;
import com.elmetec.bean.bracelet.ranking.StepsRanking;
import com.elmetec.bracelet.widget.FooterView;
import com.elmetec.web.util.Web;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class StepsRankingListViewAdapter extends BaseAdapter{
    
	private ArrayList<StepsRanking> items;
	private Context mContext;
	private Typeface typeFace;
	private FooterView footerView;
	/**
	 * Off by default. The footer is only built once getView is called with this flag set and
	 * reaches the last position.
	 */
	private boolean footerViewEnable = false;
	private View.OnClickListener ml;

	public StepsRankingListViewAdapter(Context context , ArrayList<StepsRanking> items) {
		this.items = items ;
		mContext = context ;
	}
	
	public void setOnFooterViewClickListener(View.OnClickListener l) {
		ml = l;
	}

	public boolean isFooterViewEnable() {
		return footerViewEnable;
	}

	public void setFootreViewEnable(boolean enable) {
		footerViewEnable = enable;
	}

	/**
	 * Precondition: the context given to the constructor must be an Activity, because getView
	 * casts it before calling this method. This method reads the display width through the
	 * deprecated Display.getWidth.
	 */
	@SuppressWarnings("deprecation")
	private int getDisplayWidth(Activity activity) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		return width;
	}
	
	public FooterView getFooterView(){
		return footerView;
	}

	public void setFooterViewStatus(int status) {
		if(footerView != null){
			footerView.setStatus(status);
		}
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int i, View convertview, ViewGroup parent) {
		 View view = null;
		 // Example: with 5 items and the footer enabled, positions 0 to 3 are ranking rows and
		 // position 4 returns the footer instead of its row.
		 if(footerViewEnable && (i == items.size()-1)){
				// The footer is built once and kept in the field. Later calls return the same
				// view, and getFooterView can return null until this first build.
				if (footerView == null) {
					footerView = new FooterView(parent.getContext());
				
					AbsListView.LayoutParams pl = new AbsListView.LayoutParams(getDisplayWidth((Activity) mContext),AbsListView.LayoutParams.WRAP_CONTENT);
					footerView.setLayoutParams(pl);

					footerView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// ml is looked up on each click, so setOnFooterViewClickListener can
							// be called before or after the footer exists.
							if (ml != null) {
								ml.onClick(view);
							}
						}
					});
				}
				// Every bind resets the footer to STATUS_MORE, so any other status set through
				// setFooterViewStatus lasts only until the footer is bound again.
				setFooterViewStatus(FooterView.STATUS_MORE);
				return footerView;
		 }
		
		StepsRankingHolder holder;

		// Reuse is limited to non-null views other than the footer, because only rows inflated
		// here carry a StepsRankingHolder tag.
		if (convertview != null && (convertview == null || convertview != footerView)) {
			view = convertview;
			holder = (StepsRankingHolder) view.getTag();
		} else {
			view = LayoutInflater.from(mContext).inflate(R.layout.fragment_steps_ranking_item, null);
			holder = new StepsRankingHolder();

			typeFace=Typeface.createFromAsset(mContext.getAssets(), "fonts/HELVETICACONBQ-MEDIUM.OTF");
			holder.tv_level = (TextView) view.findViewById(R.id.tv_level);
			holder.tv_level.setTypeface(typeFace);
			holder.iv_headPortrait = (ImageView) view.findViewById(R.id.iv_headPortrait);
			holder.tv_userName = (TextView) view.findViewById(R.id.tv_userName);
			holder.tv_steps = (TextView) view.findViewById(R.id.tv_steps);
			holder.tv_steps.setTypeface(typeFace);
			holder.tv_step = (TextView) view.findViewById(R.id.tv_step);
			view.setTag(holder);
		}

		// The signed-in user's row uses the highlight color for all three views. Other rows reset
		// them, with tv_step taking its own listview_item_text_step color, since a recycled row
		// may still carry the previous highlight.
		if(items.get(i).getUserId() == Web.getgUserID()) {
			holder.tv_userName.setTextColor(mContext.getResources().getColor(R.color.listview_text_my));
			holder.tv_steps.setTextColor(mContext.getResources().getColor(R.color.listview_text_my));
			holder.tv_step.setTextColor(mContext.getResources().getColor(R.color.listview_text_my));
		}else {
			holder.tv_userName.setTextColor(mContext.getResources().getColor(R.color.listview_text));
			holder.tv_steps.setTextColor(mContext.getResources().getColor(R.color.listview_text));
			holder.tv_step.setTextColor(mContext.getResources().getColor(R.color.listview_item_text_step));
		}
		
		String imgUrl = items.get(i).getHeadPortrait();
		Log.i("Picasso","i="+i+"  "+items.get(i).toString());
		// An empty URL or the literal text "null" shows the default drawable. Otherwise Universal
		// Image Loader fetches the image asynchronously.
		if (TextUtils.isEmpty(imgUrl)  || imgUrl.equals("null")) {
			holder.iv_headPortrait.setImageResource(R.drawable.test_touxiang);
		} else {
			ImageLoader.getInstance().displayImage(imgUrl, holder.iv_headPortrait);
		}
		
		// Ranks 1 to 3 get the highlight color and text_px_30. getDimensionPixelSize rounds to
		// whole pixels and returns at least 1 for a nonzero dimension.
		if(i<3){
			holder.tv_level.setTextColor(mContext.getResources().getColor(R.color.listview_item_text_number_good));
			holder.tv_level.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.text_px_30));
		}else{
			holder.tv_level.setTextColor(mContext.getResources().getColor(R.color.listview_item_text_number));
			holder.tv_level.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.text_px_24));
		}
		// The rank shown is position plus one, so it follows the order of the list as given rather
		// than any field of StepsRanking.
		holder.tv_level.setText(""+(i+1));
		Log.i("djr","24sp="+holder.tv_level.getTextSize());
		
		holder.tv_userName.setText(items.get(i).getUserName());
		holder.tv_steps.setText(items.get(i).getSteps()+"");
		
		return view;
	}

	private class StepsRankingHolder {
		TextView tv_level;
		ImageView iv_headPortrait;
		TextView tv_userName;
		TextView tv_steps;
		TextView tv_step;
	}
}
