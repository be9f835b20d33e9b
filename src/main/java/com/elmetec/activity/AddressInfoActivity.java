/*
 * Lists the provinces read from PublicDataBaseManager and starts the pick of one region for one of
 * three callers, chosen by the type extra. A tap saves the province and city currently held in
 * that type's Common fields, writes the chosen province there and opens CityActivity. If the user
 * comes back without choosing a district, onResume puts the saved pair back. When AreaActivity
 * finishes this screen while the pick is still open, finish() hands the names back for type 1.
 */
package com.elmetec.activity;

import android.content.Intent;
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
import com.elmetec.bean.ProvinceInfo;
import com.elmetec.db.PublicDataBaseManager;
import com.elmetec.util.ActivityJump;
import com.elmetec.util.Common;

import java.util.List;

/**
 * 省份列表界面: the first step of the region picker (province, CityActivity, AreaActivity).
 * type 1 is the home region of UserInfoActivity (request 5), 2 a new receiving address, 3 an
 * address being edited; the province goes into the Common fields of that type. AreaActivity
 * finishes this screen through instance once a district is chosen; type 1 then hands the
 * province, city and district names back as the result.
 */
public class AddressInfoActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points here, so destroying an
	 * older instance never clears a newer one.
	 */
	public static AddressInfoActivity instance = null;

	private ImageView back;
	private TextView left, title_name;
	private ListView pro_listview;
	private List<ProvinceInfo> provinceInfo;
	private int type;
	/** A province was chosen and the city list is open above this screen. */
	private boolean picking = false;
	/** Province and city held in Common for this type before the current pick. */
	private int oldProvinceId, oldCityId;
	private String oldProvinceName, oldCityName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activuty_address_info);
		instance = this;
		LetterApplication.addActivity(this);
		// A missing type falls back to 1, so a caller that passes none writes the unsuffixed
		// Common fields of the home region.
		type = getIntent().getIntExtra("type", 1);
		// Read once; the adapter and onItemClick both index this same list, so a row's position is
		// its index here.
		provinceInfo = PublicDataBaseManager.getInstance(this).getProvinceInfo();
		back = (ImageView) findViewById(R.id.title_img);
		left = (TextView) findViewById(R.id.left_tv);
		title_name = (TextView) findViewById(R.id.title_name);
		pro_listview = (ListView) findViewById(R.id.pro_listview);
		// Only type 1 labels the back text as personal info; types 2 and 3 both read as receiving
		// address.
		left.setText(type == 1 ? "个人信息" : "收货地址");
		title_name.setText("选择省份");
		back.setOnClickListener(this);
		left.setOnClickListener(this);
		pro_listview.setAdapter(new ProvinceAdapter());
		pro_listview.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Back here from the city list: nothing was chosen, so the region held before stays.
		if (picking) {
			if (type == 1) {
				Common.provinceId = oldProvinceId;
				Common.provinceName = oldProvinceName;
				Common.cityId = oldCityId;
				Common.cityName = oldCityName;
			} else if (type == 2) {
				Common.provinceId_new = oldProvinceId;
				Common.provinceName_new = oldProvinceName;
				Common.cityId_new = oldCityId;
				Common.cityName_new = oldCityName;
			} else if (type == 3) {
				Common.provinceId_update = oldProvinceId;
				Common.provinceName_update = oldProvinceName;
				Common.cityId_update = oldCityId;
				Common.cityName_update = oldCityName;
			}
		}
		// Cleared on every resume, so the restore runs only on the first resume after a tap and
		// never after other screens return.
		picking = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_img:
		case R.id.left_tv:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes provinceInfo directly, because the adapter draws the list in order and
		// getItemId returns the position.
		ProvinceInfo info = provinceInfo.get(position);
		// Here only the province fields are written and the city fields are only saved;
		// CityActivity fills the city, so a return without a pick undoes both. A type other than
		// 1, 2 or 3 writes nothing but still opens the city list.
		if (type == 1) {
			oldProvinceId = Common.provinceId;
			oldProvinceName = Common.provinceName;
			oldCityId = Common.cityId;
			oldCityName = Common.cityName;
			Common.provinceId = info.getProvinceId();
			Common.provinceName = info.getProvinceName();
		} else if (type == 2) {
			oldProvinceId = Common.provinceId_new;
			oldProvinceName = Common.provinceName_new;
			oldCityId = Common.cityId_new;
			oldCityName = Common.cityName_new;
			Common.provinceId_new = info.getProvinceId();
			Common.provinceName_new = info.getProvinceName();
		} else if (type == 3) {
			oldProvinceId = Common.provinceId_update;
			oldProvinceName = Common.provinceName_update;
			oldCityId = Common.cityId_update;
			oldCityName = Common.cityName_update;
			Common.provinceId_update = info.getProvinceId();
			Common.provinceName_update = info.getProvinceName();
		}
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		bundle.putString("province", info.getProvinceName());
		bundle.putInt("provinceId", info.getProvinceId());
		// Set before the jump so that onResume and finish both see an open pick; when AreaActivity
		// finishes this screen, onResume does not run and the flag stays true.
		picking = true;
		ActivityJump.jumpActivity(this, CityActivity.class, bundle);
	}

	@Override
	public void finish() {
		// picking is still true only when AreaActivity closes this screen after a district is
		// chosen, because onResume clears it on any return; a plain back press sets no result.
		if (type == 1 && picking) {
			Intent data = new Intent();
			data.putExtra("province", Common.provinceName);
			data.putExtra("city", Common.cityName);
			data.putExtra("district", Common.areaName);
			setResult(RESULT_OK, data);
		}
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}

	/**
	 * Reads provinceInfo from the activity, reuses convertView when it is given, and rebinds only
	 * the name text.
	 */
	class ProvinceAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return provinceInfo.size();
		}

		@Override
		public Object getItem(int position) {
			return provinceInfo.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(AddressInfoActivity.this).inflate(
						R.layout.item_address_info, null);
			}
			((TextView) convertView.findViewById(R.id.tv_province)).setText(provinceInfo.get(
					position).getProvinceName());
			return convertView;
		}
	}
}
