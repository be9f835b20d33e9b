package com.elmetec.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elmetec.R;
import com.elmetec.application.LetterApplication;
import com.elmetec.bean.UserReceivingAddressInfo;
import com.elmetec.db.PublicDataBaseManager;
import com.elmetec.userInfo.UserInfoUtil;
import com.elmetec.util.ActivityJump;
import com.elmetec.util.Common;
import com.elmetec.web.util.OnResultListener;
import com.elmetec.web.util.Web;

/**
 * 修改收货地址: the address of the extra "info", its region in Common's _update fields
 * (AddressInfoActivity type 3), saved with /userinfo 20004 under its receiveId.
 */
public class UpdateAddressActivity extends BaseActivity implements View.OnClickListener {
	private ImageView back;
	private TextView left, title_name, save, region;
	private EditText name, phone, address, postcode;
	private LinearLayout rl_address;
	private UserReceivingAddressInfo info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_address);
		LetterApplication.addActivity(this);
		info = (UserReceivingAddressInfo) getIntent().getSerializableExtra("info");
		PublicDataBaseManager manager = PublicDataBaseManager.getInstance(this);
		Common.provinceId_update = info.getProvinceNo();
		Common.cityId_update = info.getCityNo();
		Common.areaId_update = info.getCountryNo();
		Common.provinceName_update = manager.getProvinceName(info.getProvinceNo());
		Common.cityName_update = manager.getCityName(info.getCityNo());
		Common.areaName_update = manager.getAreaName(info.getCountryNo());
		back = (ImageView) findViewById(R.id.title_img);
		left = (TextView) findViewById(R.id.left_tv);
		title_name = (TextView) findViewById(R.id.title_name);
		save = (TextView) findViewById(R.id.right_tv);
		name = (EditText) findViewById(R.id.name);
		phone = (EditText) findViewById(R.id.phone);
		rl_address = (LinearLayout) findViewById(R.id.rl_address);
		region = (TextView) findViewById(R.id.province1);
		address = (EditText) findViewById(R.id.address_detail);
		postcode = (EditText) findViewById(R.id.postcode);
		left.setText("收货地址");
		title_name.setText("修改收货地址");
		name.setText(info.getUserName());
		phone.setText(info.getPhone() == null ? "" : String.valueOf(info.getPhone()));
		address.setText(info.getAddress());
		postcode.setText(info.getZipCode());
		back.setOnClickListener(this);
		left.setOnClickListener(this);
		save.setOnClickListener(this);
		rl_address.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Common.areaId_update != 0) {
			region.setText(Common.provinceName_update + " " + Common.cityName_update + " "
					+ Common.areaName_update);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_img:
		case R.id.left_tv:
			finish();
			break;
		case R.id.rl_address:
			Bundle bundle = new Bundle();
			bundle.putInt("type", 3);
			ActivityJump.jumpActivity(this, AddressInfoActivity.class, bundle);
			break;
		case R.id.right_tv:
			String n = name.getText().toString().trim();
			String p = phone.getText().toString().trim();
			String a = address.getText().toString().trim();
			if (TextUtils.isEmpty(n)) {
				Toast.makeText(this, "收货人不能为空", Toast.LENGTH_SHORT).show();
			} else if (!p.matches("\\d{11}")) {
				Toast.makeText(this, "请输入11位手机号码", Toast.LENGTH_SHORT).show();
			} else if (Common.areaId_update == 0) {
				Toast.makeText(this, "请选择所在地区", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(a)) {
				Toast.makeText(this, "详细地址不能为空", Toast.LENGTH_SHORT).show();
			} else {
				info.setUserId(Web.getgUserID());
				info.setUserName(n);
				info.setPhone(Long.parseLong(p));
				info.setProvinceNo(Common.provinceId_update);
				info.setCityNo(Common.cityId_update);
				info.setCountryNo(Common.areaId_update);
				info.setAddress(a);
				info.setZipCode(postcode.getText().toString().trim());
				new UserInfoUtil().updateUserReceivingAddressInfo(info, new OnResultListener() {
					@Override
					public void onResult(boolean isSuccess, int errorCode, Object obj) {
						if (isSuccess) {
							Toast.makeText(UpdateAddressActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
							finish();
						} else {
							Toast.makeText(UpdateAddressActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
			break;
		}
	}
}
