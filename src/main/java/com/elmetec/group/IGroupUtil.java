/*
 * Declares the group operations: create, rename, add or remove members, dissolve, fetch one group
 * and fetch all of a user's groups. Each reports its outcome through an OnResultListener instead
 * of returning a value.
 */
package com.elmetec.group;

import com.elmetec.web.util.OnResultListener;

public interface IGroupUtil {

    public void getCreateGroup(int userId,String friendIds,OnResultListener listener);
    
    public void updateGroupName(int userId,int groupId,String groupName,OnResultListener listener);
    
    public void getAddGroupUser(int groupId, String toIds, int userId,OnResultListener listener);
    
    public void getDeleteGroupUser(int groupId, String dstIds, int userId,OnResultListener listener);
    
    public void getdissolvedGroup(int groupId, int userId,OnResultListener listener);
    
    public void getGroupInfo(int userId, int groupId,OnResultListener listener);
    
    public void getAllGroup(int userId, OnResultListener listener);
    
}
