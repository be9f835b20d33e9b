/*
 * Collects a receiving address and sends it through UserInfoUtil.updateUserReceivingAddressInfo.
 * start() sets type and info and decides which Common fields hold the region. regionIds and
 * regionName read those same fields, so a subclass overrides all three together. The region row
 * opens AddressInfoActivity with type, and when that picker closes, onResume shows the names once
 * an area id is set. Save checks the fields in order and stops at the first one that fails; only a
 * successful save finishes the screen.
 */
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
 * UpdateAddressActivity uses the same form through start().
 */
public class NewAddressActivity extends BaseActivity implements View.OnClickListener {
	private ImageView back;
	private TextView left, save, region;
	private LinearLayout rl_address;
	protected TextView title_name;
	protected EditText name, phone, address, postcode;
	/** The address the form saves, under its receiveId. */
	protected UserReceivingAddressInfo info;
	/** AddressInfoActivity's type: 2 writes the region into Common's _new fields, 3 the _update ones. */
	protected int type;
	/** The word of the save toasts (成功 / 失败 follow it). */
	protected String saveWord;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_address);
		LetterApplication.addActivity(this);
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
		back.setOnClickListener(this);
		left.setOnClickListener(this);
		save.setOnClickListener(this);
		rl_address.setOnClickListener(this);
		// Runs after every view is found, because the subclass's start() fills name, phone,
		// address and postcode.
		start();
	}

	/** A new address starts with no region and is saved with receiveId 0. */
	protected void start() {
		type = 2;
		saveWord = "保存";
		title_name.setText("新增收货地址");
		// Resetting the ids clears any region left in Common by an earlier form, so onResume and
		// save see no area until the picker sets one; the _new names are left as they were.
		Common.provinceId_new = 0;
		Common.cityId_new = 0;
		Common.areaId_new = 0;
		info = new UserReceivingAddressInfo();
		info.setReceiveId(0);
	}

	/** The province, city and area ids the region picker (type 2) wrote into Common. */
	protected int[] regionIds() {
		return new int[] { Common.provinceId_new, Common.cityId_new, Common.areaId_new };
	}

	/** The names of that region, as the form shows them. */
	protected String regionName() {
		return Common.provinceName_new + " " + Common.cityName_new + " " + Common.areaName_new;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The region picker has written Common when it closes.
		if (regionIds()[2] != 0) {
			region.setText(regionName());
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
			bundle.putInt("type", type);
			ActivityJump.jumpActivity(this, AddressInfoActivity.class, bundle);
			break;
		case R.id.right_tv:
			// Name, phone and street are trimmed before the checks; the postcode is optional and
			// never validated.
			String n = name.getText().toString().trim();
			String p = phone.getText().toString().trim();
			String a = address.getText().toString().trim();
			int[] ids = regionIds();
			if (TextUtils.isEmpty(n)) {
				Toast.makeText(this, "收货人不能为空", Toast.LENGTH_SHORT).show();
			} else if (!p.matches("\\d{11}")) {
				Toast.makeText(this, "请输入11位手机号码", Toast.LENGTH_SHORT).show();
			} else if (ids[2] == 0) {
				Toast.makeText(this, "请选择所在地区", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(a)) {
				Toast.makeText(this, "详细地址不能为空", Toast.LENGTH_SHORT).show();
			} else {
				// info keeps the receiveId set in start(), 0 here or the edited address's id in
				// the subclass, so the same call serves both forms.
				info.setUserId(Web.getgUserID());
				info.setUserName(n);
				info.setPhone(Long.parseLong(p));
				info.setProvinceNo(ids[0]);
				info.setCityNo(ids[1]);
				info.setCountryNo(ids[2]);
				info.setAddress(a);
				info.setZipCode(postcode.getText().toString().trim());
				// The toasts take their verb from saveWord; on failure the screen stays open with
				// the form still filled.
				new UserInfoUtil().updateUserReceivingAddressInfo(info, new OnResultListener() {
					@Override
					public void onResult(boolean isSuccess, int errorCode, Object obj) {
						if (isSuccess) {
							Toast.makeText(NewAddressActivity.this, saveWord + "成功", Toast.LENGTH_SHORT).show();
							finish();
						} else {
							Toast.makeText(NewAddressActivity.this, saveWord + "失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
			break;
		}
	}
}
