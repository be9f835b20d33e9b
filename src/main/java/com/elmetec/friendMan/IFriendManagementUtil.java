package com.elmetec.friendMan;

import com.elmetec.web.util.OnResultListener;

/**
 * 亲友管理
 *
 */
public interface IFriendManagementUtil {
	/**
	 * 获取用户亲友列表
	 * @param userId 用户ID
	 * @param listener
	 */
	public void getAllFirend(int userId,OnResultListener listener);
	/**
	 * 添加关注
	 * @param userId
	 * @param dstId
	 * @param listener
	 */
	public void getAddFriend(int userId,int dstId, OnResultListener listener);
	/**
	 * 账号比对
	 * @param userId
	 * @param phones
	 * @param listener
	 */
	public void getAccountComparison(int userId,String phones, OnResultListener listener);

	/**
	 * 邀请亲友
	 * @param otherphone
	 */
	public void getInviteFriend(int userId,String otherphone, OnResultListener listener);
	
	/**
	 * 查看亲友详细信息
	 * @param userId
	 * @param dstId
	 * @param listener
	 */
	public void getFriendDetail(int userId,int dstId,OnResultListener listener);
	/**
	 * 删除亲友
	 * @param userId
	 * @param dstId
	 * @param listener
	 */
	public void getDeleteFriend(int userId,int dstId,OnResultListener listener);
	/**
	 * 设置亲友权限
	 * @param userId
	 * @param dstId
	 * @param permissionstype
	 * @param listener
	 */
	public void setFriendPermission(int userId,int dstId,int permissionstype,OnResultListener listener);
	/**
	 * 添加备注
	 * @param userId
	 * @param dstId
	 * @param note
	 * @param listener
	 */
	public void getFriendRemarks(int userId,int dstId,String note,OnResultListener listener);
}
