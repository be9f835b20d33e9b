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
import com.elmetec.userInfo.UserInfoUtil;
import com.elmetec.util.ActivityJump;
import com.elmetec.util.Common;
import com.elmetec.web.util.OnResultListener;
import com.elmetec.web.util.Web;

/**
 * 新增收货地址: receiver, phone, region (AddressInfoActivity type 2, into Common's _new fields),
 * street address and postcode, saved with /userinfo 20004 and receiveId 0.
 */
public class NewAddressActivity extends BaseActivity implements View.OnClickListener {
	private ImageView back;
	private TextView left, title_name, save, region;
	private EditText name, phone, address, postcode;
	private LinearLayout rl_address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_address);
		LetterApplication.addActivity(this);
		// A new address starts with no region.
		Common.provinceId_new = 0;
		Common.cityId_new = 0;
		Common.areaId_new = 0;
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
		title_name.setText("新增收货地址");
		back.setOnClickListener(this);
		left.setOnClickListener(this);
		save.setOnClickListener(this);
		rl_address.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The region picker has written Common when it closes.
		if (Common.areaId_new != 0) {
			region.setText(Common.provinceName_new + " " + Common.cityName_new + " "
					+ Common.areaName_new);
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
			bundle.putInt("type", 2);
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
			} else if (Common.areaId_new == 0) {
				Toast.makeText(this, "请选择所在地区", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(a)) {
				Toast.makeText(this, "详细地址不能为空", Toast.LENGTH_SHORT).show();
			} else {
				UserReceivingAddressInfo info = new UserReceivingAddressInfo();
				info.setReceiveId(0);
				info.setUserId(Web.getgUserID());
				info.setUserName(n);
				info.setPhone(Long.parseLong(p));
				info.setProvinceNo(Common.provinceId_new);
				info.setCityNo(Common.cityId_new);
				info.setCountryNo(Common.areaId_new);
				info.setAddress(a);
				info.setZipCode(postcode.getText().toString().trim());
				new UserInfoUtil().updateUserReceivingAddressInfo(info, new OnResultListener() {
					@Override
					public void onResult(boolean isSuccess, int errorCode, Object obj) {
						if (isSuccess) {
							Toast.makeText(NewAddressActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
							finish();
						} else {
							Toast.makeText(NewAddressActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
			break;
		}
	}
}
