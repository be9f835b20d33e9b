/*
 * Implements the profile and address operations on top of Web, which receives one fixed path in
 * the constructor. Each method packs its arguments into a WebParam, sends them through the
 * inherited query with its own command code, and handles the reply in an anonymous OnRespListener.
 * Every callback treats a nonzero state as failure. It reports through the OnResultListener, which
 * may be null. Reads hand back parsed beans, and writes hand back a fixed success string.
 */
package com.elmetec.userInfo;

import com.alibaba.fastjson.JSON;
import com.elmetec.bean.User;
import com.elmetec.bean.UserInfo;
import com.elmetec.bean.UserReceivingAddressInfo;
import com.elmetec.web.util.CustomRequest;
import com.elmetec.web.util.IWebKVParam;
import com.elmetec.web.util.OnResultListener;
import com.elmetec.web.util.Web;
import com.elmetec.web.util.WebParam;

import java.util.List;

public class UserInfoUtil extends Web implements IUserInfoUtil {
	/**
	 * Each method sends exactly one of these command codes to query. No callback reads the reply's
	 * cmd argument.
	 */
	private static final String url = "/userinfo";
	private static final int userinfo_cmd = 20001;
	private static final int update_userinfo_cmd = 20003;
	private static final int update_user_receive_address_cmd = 20004;
	private static final int user_receive_address_cmd = 20005;
	private static final int delete_user_receive_address_cmd = 20008;
	public UserInfoUtil() {
		super(url);
	}

	/**
	 * 删除个人收货地址
	 * 
	 * @param userId
	 * @param receiveId
	 * @param listener
	 */
	@Override
	public void deleteUserReceivingAddressInfo(long userId, int receiveId,
			final OnResultListener listener) {
		IWebKVParam param = new WebParam();
		param.put("userId", userId);
		param.put("receiveId", receiveId);
		query(delete_user_receive_address_cmd, param, new CustomRequest.OnRespListener() {

			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				// A nonzero state sends false with a null result, and the server's msg is dropped.
				// On success the caller gets a fixed text, never anything from the body.
				if (state != 0) {
					System.out.println("删除信息失败");
					if (listener != null) {
						listener.onResult(false, state, null);
					}
					return;
				}
				String resultObjStr = "删除信息成功";
				if (listener != null) {
					listener.onResult(true, state, resultObjStr);
				}

			}
		});

	}

	/**
	 * 获取个人收货地址
	 * 
	 * @param userId
	 */
	@Override
	public void getUserReceivingAddressInfo(int userId,
			final OnResultListener listener) {
		IWebKVParam param = new WebParam();
		param.put("userId", userId);
		query(user_receive_address_cmd, param, new CustomRequest.OnRespListener() {

			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				// Unlike the write methods, this lookup also fails on a null body. The server's
				// msg is passed on as the result, so the caller can show it.
				if (state != 0 || body == null) {
					System.out.println("获取个人收货地址失败");
					if (listener != null) {
						listener.onResult(false, state, msg);
					}
					return;
				}
				// The body must be a JSON object whose INFOLIST field holds the address array.
				// fastjson maps each element onto UserReceivingAddressInfo by property name, and
				// the listener receives the resulting List.
				String jsonStr = JSON.parseObject(body).getString("INFOLIST");
				List<UserReceivingAddressInfo> userList = JSON.parseArray(
						jsonStr, UserReceivingAddressInfo.class);
				if (listener != null) {
					listener.onResult(true, state, userList);
				}
			}

		});

	}

	/**
	 * 新添和修改收货地址
	 * 
	 * @param user
	 * @param listener
	 */
	@Override
	public void updateUserReceivingAddressInfo(
			UserReceivingAddressInfo user, final OnResultListener listener) {
		IWebKVParam param = new WebParam();
		// One command serves both adding and editing. The bean's province, city and country
		// numbers go out under the provinceId, cityId and countryId keys.
		param.put("receiveId", user.getReceiveId());
		param.put("userId", user.getUserId());
		param.put("userName", user.getUserName());
		// getPhone() is unboxed to long here, so the phone must be set. Otherwise a
		// NullPointerException is thrown before any request goes out.
		param.put("phone", user.getPhone().longValue());
		param.put("provinceId", user.getProvinceNo());
		param.put("cityId", user.getCityNo());
		param.put("countryId", user.getCountryNo());
		param.put("address", user.getAddress());
		param.put("zipCode", user.getZipCode());
		query(update_user_receive_address_cmd, param, new CustomRequest.OnRespListener() {

			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				if (state != 0) {
					System.out.println("修改信息失败");
					if (listener != null) {
						listener.onResult(false, state, null);
					}
					return;
				}
				String resultObjStr = "修改信息成功";
				if (listener != null) {
					listener.onResult(true, state, resultObjStr);
				}

			}
		});

	}

	/**
	 * 更新用户资料信息
	 * 
	 * @param user
	 * @param listener
	 */
	@Override
	public void updateUserInfo(UserInfo user, final OnResultListener listener) {
		IWebKVParam param = new WebParam();
		// Every profile field is sent on each update. Fields left unset in the bean go out as
		// whatever their getters return; they are not omitted.
		param.put("userId", user.getUserId());
		param.put("headPortrait", user.getHeadPortrait());
		param.put("userName", user.getUserName());
		param.put("sex", user.getSex());
		param.put("birthday", user.getBirthday());
		param.put("email", user.getEmail());
		param.put("provinceId", user.getProvinceId());
		param.put("cityId", user.getCityId());
		param.put("countryId", user.getCountryId());
		param.put("address", user.getAddress());
		param.put("bodyHeight", user.getBodyHeight());
		param.put("bodyWeight", user.getBodyWeight());
		param.put("sportTarget", user.getSportTarget());
		query(update_userinfo_cmd, param, new CustomRequest.OnRespListener() {

			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				if (state != 0) {
					System.out.println("修改信息失败");
					if (listener != null) {
						listener.onResult(false, state, null);
					}
					return;
				}
				String resultObjStr = "修改信息成功";
				if (listener != null) {
					listener.onResult(true, state, resultObjStr);
				}

			}
		});
	}

	/**
	 * 获取用户信息
	 * 
	 * @param userId
	 * @param listener
	 */
	@Override
	public void getUserInfo(int userId, final OnResultListener listener) {
		IWebKVParam param = new WebParam();
		param.put("userId", userId);
		query(userinfo_cmd, param, new CustomRequest.OnRespListener() {

			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				// Same failure rule as the address lookup: a nonzero state or a missing body sends
				// false together with msg.
				if (state != 0 || body == null) {
					System.out.println("获取用户信息失败");
					if (listener != null) {
						listener.onResult(false, state, msg);
					}
					return;
				}
				// The whole body is parsed as a User, not the UserInfo that updateUserInfo takes.
				// So the listener's success result is a User instance.
				User user = JSON.parseObject(body, User.class);
				if (listener != null) {
					listener.onResult(true, state, user);
				}
			}

		});

	}

}
