/*
 * Client for the /contacts web interface, covering friend list, follow, invite, detail, unfollow,
 * permission, remark and phone-number matching. Each method puts its arguments into a WebParam,
 * sends them through the inherited query with its own command code, and turns the asynchronous
 * reply into one OnResultListener call. Code 0 counts as success and delivers either parsed data
 * or a fixed Chinese message. Any other code yields onResult(false, code, null), except the follow
 * request, which passes the raw body back. Every callback checks the listener for null, so passing
 * null just fires the request and ignores the result.
 */
package com.elmetec.friendMan;

import com.alibaba.fastjson.JSON;
import com.elmetec.bean.AccountComparison;
import com.elmetec.bean.FriendDetail;
import com.elmetec.bean.FriendList;
import com.elmetec.web.util.CustomRequest;
import com.elmetec.web.util.IWebKVParam;
import com.elmetec.web.util.OnResultListener;
import com.elmetec.web.util.Web;
import com.elmetec.web.util.WebParam;

import java.util.List;

public class FriendManagementUtil extends Web implements IFriendManagementUtil {
	/**
	 * Passed to the Web constructor; every request from this class goes to this one interface and
	 * is told apart only by its command code.
	 */
	private static final String url = "/contacts"; //接口名称
	/**
	 * Codes 30001 to 30008 each pick one operation, and each is used by exactly one method below.
	 */
	private static final int friends_cmd = 30001;// 获取用户亲友列表
	private static final int add_friend_cmd = 30002;// 	加关注
	private static final int invite_friend_cmd = 30003;// 	邀请亲友
	private static final int check_friend_detail_cmd = 30004;// 	查看亲友详细信息
	private static final int delete_friend_cmd = 30005;// 	删除关注
	private static final int set_friend_permission_cmd = 30006;// 	设置关注权限
	private static final int add_friend_remarks_cmd = 30007;// 	添加关注备注
	private static final int account_comparison_cmd = 30008;//账号比对

	public FriendManagementUtil() {
		super(url);
	}

	@Override
	public void getAllFirend(int userId, final OnResultListener listener) {
		// 获取用户亲友列表
		IWebKVParam param = new WebParam();
		param.put("userId", userId);
		query(friends_cmd, param, new CustomRequest.OnRespListener() {

			@Override
			public void onResponse(int reqId, int code, String msg, String body) {
				if (code == 0) {

					// On success the body is a JSON object whose FRIENDLIST field holds the friend
					// array as text, which is then mapped to FriendList objects.
					String jsonstr = JSON.parseObject(body).getString("FRIENDLIST");
					List<FriendList> list = JSON.parseArray(jsonstr, FriendList.class);
					
					if (listener != null) {
						listener.onResult(true, code, list);
					}

				} else {
					System.out.println("获取亲友列表失败");
					if (listener != null) {
						listener.onResult(false, code, null);
					}

				}
			}

		});

	}

	@Override
	public void getAddFriend(int userId, int dstId, final OnResultListener listener) {
		// 添加关注
		IWebKVParam param = new WebParam();
		param.put("userId", userId);
		param.put("dstId", dstId);
		query(add_friend_cmd, param, new CustomRequest.OnRespListener() {

			@Override
			public void onResponse(int reqId, int code, String msg, String body) {
				if (code == 0) {
					String msg2 = "添加亲友成功";
					if (listener != null) {
						listener.onResult(true, code, msg2);
					}
				} else {
					System.out.println("添加亲友失败");

					if (listener != null) {
						// On failure this is the only method that returns the server's body
						// instead of null, so the caller can show the server's own reason.
						listener.onResult(false, code, body);
					}
				}
			}

		});
	}

	@Override
	public void getInviteFriend(int userId, String toPhone, final OnResultListener listener) {
		// 邀请亲友
		IWebKVParam param = new WebParam();
		param.put("userId", userId);
		// The target phone number is sent as given, with no format check here.
		param.put("toPhone", toPhone);
		query(invite_friend_cmd, param, new CustomRequest.OnRespListener() {

			@Override
			public void onResponse(int reqId, int code, String msg, String body) {
				if (code == 0) {
					
					String msg2 = " 邀请亲友成功";
					if (listener != null) {
						listener.onResult(true, code, msg2);
					}

				} else {
					System.out.println("邀请亲友失败");

					if (listener != null) {
						listener.onResult(false, code, null);
					}
				}
			}

		});

	}

	@Override
	public void getFriendDetail(int userId, int dstId, final OnResultListener listener) {
		// 查看亲友详细信息
		IWebKVParam param = new WebParam();
		param.put("userId", userId);
		param.put("dstId", dstId);
		query(check_friend_detail_cmd, param, new CustomRequest.OnRespListener() {

			@Override
			public void onResponse(int reqId, int code, String msg, String body) {
				if (code == 0) {
					// The whole body maps straight onto FriendDetail, unlike the list calls, which
					// first read a named field.
					FriendDetail friendDetail = JSON.parseObject(body, FriendDetail.class);

					if (listener != null) {
						listener.onResult(true, code, friendDetail);
					}
				} else {
					System.out.println("获取亲友详细信息失败");

					if (listener != null) {
						listener.onResult(false, code, null);
					}
				}
			}

		});

	}

	@Override
	public void getDeleteFriend(int userId, int dstId, final OnResultListener listener) {
		// 删除亲友
		IWebKVParam param = new WebParam();
		param.put("userId", userId);
		param.put("dstId", dstId);
		query(delete_friend_cmd, param, new CustomRequest.OnRespListener() {

			@Override
			public void onResponse(int reqId, int code, String msg, String body) {
				if (code == 0) {
					String msg3 = "删除亲友成功";
					if (listener != null) {
						listener.onResult(true, code, msg3);
					}
				} else {
					System.out.println("删除亲友失败");

					if (listener != null) {
						listener.onResult(false, code, null);
					}
				}
			}

		});
	}

	@Override
	public void setFriendPermission(int userId, int dstId, int permissionstype, final OnResultListener listener) {
		// 亲友设置权限
		IWebKVParam param = new WebParam();
		param.put("userId", userId);
		param.put("dstId", dstId);
		// permissionstype is forwarded unchanged; its allowed values are set by the server, not
		// checked here.
		param.put("permissionstype", permissionstype);
		query(set_friend_permission_cmd, param, new CustomRequest.OnRespListener() {

			@Override
			public void onResponse(int reqId, int code, String msg, String body) {
				if (code == 0) {
					String msg4 = "设置亲友权限成功";
					if (listener != null) {
						listener.onResult(true, code, msg4);
					}
				} else {
					System.out.println("设置亲友权限失败");
					if (listener != null) {
						listener.onResult(false, code, null);
					}
				}
			}

		});

	}

	@Override
	public void getFriendRemarks(int userId, int dstId, String note, final OnResultListener listener) {
		// 添加备注
		IWebKVParam param = new WebParam();
		param.put("userId", userId);
		param.put("dstId", dstId);
		// The same command both adds and changes a remark, as the success text says, so calling it
		// again overwrites the old note.
		param.put("note", note);
		query(add_friend_remarks_cmd, param, new CustomRequest.OnRespListener() {

			@Override
			public void onResponse(int reqId, int code, String msg, String body) {
				if (code == 0) {
					String msg5 = "添加或修改备注成功";
					if (listener != null) {
						listener.onResult(true, code, msg5);
					}

				} else {
					System.out.println("添加备注失败");
					if (listener != null) {
						listener.onResult(false, code, null);
					}
				}
			}

		});

	}

	@Override
	public void getAccountComparison(int userId, String phones, final OnResultListener listener) {
		// 账号比对
		IWebKVParam param = new WebParam();
		param.put("userId", userId);
		// phones goes as a single string, so the caller decides how multiple numbers are joined.
		param.put("phones", phones);
		query(account_comparison_cmd, param, new CustomRequest.OnRespListener() {

			@Override
			public void onResponse(int reqId, int code, String msg, String body) {
				// Success also needs a non-null body; for example, code 0 with a null body is
				// reported as onResult(false, 0, null).
				if (code == 0&&body!=null) {
					// The PHONES field holds the match results as array text, parsed into
					// AccountComparison items.
					String jsonstr = JSON.parseObject(body).getString("PHONES");
					List<AccountComparison> acInfo = JSON.parseArray(jsonstr, AccountComparison.class);
					if (listener != null) {
						listener.onResult(true, code, acInfo);

					}

				} else {
					System.out.println("账号比对失败");

					if (listener != null) {
						listener.onResult(false, code, null);
					}
				}
			}

		});

	}

}
