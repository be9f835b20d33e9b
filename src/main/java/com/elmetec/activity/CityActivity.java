/*
 * Lists the cities of one province and passes the chosen city on to AreaActivity. The province id,
 * province name and a `type` code arrive as extras, and the cities come from
 * PublicDataBaseManager. On a tap, `type` decides which pair of static Common fields gets the city
 * id and name. Type 1 fills cityId/cityName, 2 fills the "_new" pair and 3 the "_update" pair. The
 * same type is forwarded with the province and city, and any other type value makes a tap do
 * nothing.
 */
package com.elmetec.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elmetec.R;
import com.elmetec.application.LetterApplication;
import com.elmetec.bean.CityInfo;
import com.elmetec.db.PublicDataBaseManager;
import com.elmetec.util.ActivityJump;
import com.elmetec.util.Common;

import java.util.List;

/**
 * 城市列表界面
 */
public class CityActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private ImageView back;
	private TextView title_name;

	private ListView pro_listview;
	private PublicDataBaseManager manager;
	private List<CityInfo> cityInfo;
	/**
	 * Key for the database query and forwarded unchanged to AreaActivity.
	 */
	private int provinceId;
	/**
	 * Flow selector from the caller; only 1, 2 and 3 have effect in onItemClick.
	 */
	private int type;
	private String province;
	private MyAdapter adapter;

	public static CityActivity instance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city);
		instance = this;
		LetterApplication.addActivity(this);
		Bundle bundle = getIntent().getExtras();
		type = bundle.getInt("type");
		province = bundle.getString("province");
		provinceId = bundle.getInt("provinceId");
		manager = PublicDataBaseManager.getInstance(this);
		// Loaded once before the views are built; the adapter shares this same list.
		cityInfo = manager.getCityInfo(provinceId);
		initView();
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.title_img);
		title_name = (TextView) findViewById(R.id.title_name);
		pro_listview = (ListView) findViewById(R.id.pro_listview);
		title_name.setText(province);
		back.setOnClickListener(this);
		adapter = new MyAdapter(this, cityInfo);
		pro_listview.setAdapter(adapter);
		pro_listview.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_img:
			finish();
			break;

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The three branches build the same bundle and differ only in the type value and in which
		// Common fields they write.
		if (type == 1) {
			CityInfo info = cityInfo.get(position);
			Bundle bundle = new Bundle();
			bundle.putString("province", province);
			bundle.putInt("provinceId", provinceId);
			bundle.putString("city", info.getCityName());
			bundle.putInt("cityId", info.getCityId());
			bundle.putInt("type", 1);
			Common.cityId = info.getCityId();
			Common.cityName = info.getCityName();
			ActivityJump.jumpActivity(this, AreaActivity.class, bundle);
		}
		if (type == 2) {
			CityInfo info = cityInfo.get(position);
			Bundle bundle = new Bundle();
			bundle.putString("province", province);
			bundle.putInt("provinceId", provinceId);
			bundle.putString("city", info.getCityName());
			bundle.putInt("cityId", info.getCityId());
			bundle.putInt("type", 2);
			Common.cityId_new = info.getCityId();
			Common.cityName_new = info.getCityName();
			ActivityJump.jumpActivity(this, AreaActivity.class, bundle);
		}
		if (type == 3) {
			CityInfo info = cityInfo.get(position);
			Bundle bundle = new Bundle();
			bundle.putString("province", province);
			bundle.putInt("provinceId", provinceId);
			bundle.putString("city", info.getCityName());
			bundle.putInt("cityId", info.getCityId());
			bundle.putInt("type", 3);
			Common.cityId_update = info.getCityId();
			Common.cityName_update = info.getCityName();
			ActivityJump.jumpActivity(this, AreaActivity.class, bundle);
		}

	}

	/**
	 * 适配器
	 */
	class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<CityInfo> mList;
		private Context mContext;

		public MyAdapter(Context context, List<CityInfo> cityInfo) {
			mContext = context;
			mList = cityInfo;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		/**
		 * Returns the position rather than the CityInfo, so code that needs the city reads the
		 * list by position as onItemClick does.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows reuse the holder stored in the view's tag, so findViewById runs only
			// when a row is first inflated.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_province, null);
				holder = new ViewHolder();

				holder.province = (TextView) convertView
						.findViewById(R.id.tv_province);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			CityInfo info = mList.get(position);
			holder.province.setText(info.getCityName());
			return convertView;
		}

	}

	/**
	 * Caches the row's text view; the id is tv_province even though it shows a city name.
	 */
	class ViewHolder {
		TextView province;
	}

}
