/*
 * Reuses the new-address form for editing by overriding start(), regionIds and regionName to use
 * Common's _update fields. start() loads the address from the intent, writes its ids into Common
 * and looks up their names through PublicDataBaseManager. The form therefore shows the region at
 * once and can be saved without a new pick.
 */
package com.elmetec.activity;

import com.elmetec.bean.UserReceivingAddressInfo;
import com.elmetec.db.PublicDataBaseManager;
import com.elmetec.util.Common;

/**
 * 修改收货地址: the form of NewAddressActivity filled from the extra "info", its region in
 * Common's _update fields (AddressInfoActivity type 3), saved with /userinfo 20004 under its
 * receiveId.
 */
public class UpdateAddressActivity extends NewAddressActivity {

	@Override
	protected void start() {
		type = 3;
		saveWord = "修改";
		title_name.setText("修改收货地址");
		// The intent must carry info; its receiveId is kept for the save.
		info = (UserReceivingAddressInfo) getIntent().getSerializableExtra("info");
		PublicDataBaseManager manager = PublicDataBaseManager.getInstance(this);
		Common.provinceId_update = info.getProvinceNo();
		Common.cityId_update = info.getCityNo();
		Common.areaId_update = info.getCountryNo();
		Common.provinceName_update = manager.getProvinceName(info.getProvinceNo());
		Common.cityName_update = manager.getCityName(info.getCityNo());
		Common.areaName_update = manager.getAreaName(info.getCountryNo());
		name.setText(info.getUserName());
		phone.setText(info.getPhone() == null ? "" : String.valueOf(info.getPhone()));
		address.setText(info.getAddress());
		postcode.setText(info.getZipCode());
	}

	@Override
	protected int[] regionIds() {
		return new int[] { Common.provinceId_update, Common.cityId_update, Common.areaId_update };
	}

	@Override
	protected String regionName() {
		return Common.provinceName_update + " " + Common.cityName_update + " " + Common.areaName_update;
	}
}
