/*
 * Wraps the group-chat server operations behind IGroupUtil. Each method packs its arguments into a
 * WebParam key/value set and sends it through the inherited query call with its own command code,
 * under the "/group" path given to the Web constructor. The handler passed to query turns the
 * reply's ret code and body into one OnResultListener callback. Create, info and list calls count
 * success only when ret is 0 and a body is present, and parse a JSON field from it. The other
 * calls count any ret of 0 as success and pass a fixed message. A null listener is allowed;
 * failures are also printed to standard output.
 */
package com.elmetec.group;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elmetec.bean.GroupInfo;
import com.elmetec.web.util.CustomRequest;
import com.elmetec.web.util.IWebKVParam;
import com.elmetec.web.util.OnResultListener;
import com.elmetec.web.util.Web;
import com.elmetec.web.util.WebParam;

import java.util.List;

public class GroupUtil extends Web implements IGroupUtil {

    /**
     * Path handed to the Web constructor; every command in this class is sent under it.
     */
    private static final String url = "/group";
    
    /**
     * The codes 40001 to 40007 are what tell the operations apart on the shared path; each method
     * sends exactly one of them.
     */
    private static final int create_group_cmd = 40001;//创建群
    
    private static final int update_groupname_cmd = 40002;//修改群名称
    
    private static final int add_group_user_cmd = 40003;//添加用户进群
    
    private static final int del_groups_cmd = 40004;//从群里面删除好友、退群
    
    private static final int dissolved_friends_cmd = 40005;//解散群

    private static final int group_info_cmd = 40006;//获取群数据

    private static final int all_group_cmd = 40007;//获取所有群数据
    
    public GroupUtil() {
        super(url);
    }

    @Override
    public void getCreateGroup(int userId, String friendIds, final OnResultListener listener) {
        IWebKVParam param = new WebParam();
        param.put("userId", userId);
        param.put("friendIds", friendIds);
        query(create_group_cmd, param, new CustomRequest.OnRespListener() {

            @Override
            public void onResponse(int cmd, int ret, String response, String body) {
                // Both conditions must hold. For ret 0 with a null body, control goes to the
                // failure branch and the listener gets (false, 0, response).
                if (ret == 0 && body!=null) {
                    // If the body cannot be parsed, the exception leaves this handler before any
                    // listener call.
                    JSONObject json = JSON.parseObject(body);
                    // getIntValue gives 0 when GROUPID is absent, so a reply without the key still
                    // reports success with group id 0.
                    int groupId = json.getIntValue("GROUPID");
                    if (listener!=null) {
                        listener.onResult(true, ret, groupId);
                    }
                }else {
                    System.out.println("创建群失败");
                    if (listener!=null) {
                        // On failure the raw response string is passed instead of a parsed value,
                        // so callers must check the boolean before casting the third argument.
                        listener.onResult(false, ret, response);
                    }
                }
            }
        });
    }

    @Override
    public void updateGroupName(int userId, int groupId, String groupName, final OnResultListener listener) {
        IWebKVParam param = new WebParam();
        param.put("userId", userId);
        param.put("groupId", groupId);
        param.put("groupName", groupName);
        query(update_groupname_cmd, param, new CustomRequest.OnRespListener() {
            
            @Override
            public void onResponse(int cmd, int ret, String response, String body) {
                // Only ret is examined and the body is ignored, so any reply with ret 0 counts as
                // success.
                if (ret != 0 ) {
                    System.out.println("修改群名称失败");
                    if (listener!=null) {
                        // Failure passes null rather than the response, unlike getCreateGroup, so
                        // callers cannot read a server message here.
                        listener.onResult(false, ret, null);
                    }
                }else {
                    String str = "修改群名称成功";
                    if (listener!=null) {
                        listener.onResult(true, ret, str);
                    }
                }
            }
        });
    }

    @Override
    public void getAddGroupUser(int groupId, String toIds, int userId, final OnResultListener listener) {
        IWebKVParam param = new WebParam();
        param.put("groupId", groupId);
        param.put("toIds", toIds);
        param.put("userId", userId);
        query(add_group_user_cmd, param, new CustomRequest.OnRespListener() {
            
            @Override
            public void onResponse(int cmd, int ret, String response, String body) {
                if (ret != 0 ) {
                    System.out.println("群用户添加失败");
                    if (listener!=null) {
                        listener.onResult(false, ret, null);
                    }
                }else {
                    String str = "群用户添加成功";
                    if (listener!=null) {
                        listener.onResult(true, ret, str);
                    }
                }
            }
        });
    }

    @Override
    public void getDeleteGroupUser(int groupId, String dstIds, int userId, final OnResultListener listener) {
        IWebKVParam param = new WebParam();
        param.put("groupId", groupId);
        // The ids to remove are sent under the same "toIds" key that getAddGroupUser uses; only
        // the command code differs.
        param.put("toIds", dstIds);
        param.put("userId", userId);
        query(del_groups_cmd, param, new CustomRequest.OnRespListener() {
            
            @Override
            public void onResponse(int cmd, int ret, String response, String body) {
                if (ret != 0 ) {
                    System.out.println("群用户删除、退出失败");
                    if (listener!=null) {
                        listener.onResult(false, ret, null);
                    }
                }else {
                    String str = "群用户删除、退出成功";
                    if (listener!=null) {
                        listener.onResult(true, ret, str);
                    }
                }
            }
        });
    }

    @Override
    public void getdissolvedGroup(int groupId, int userId, final OnResultListener listener) {
        IWebKVParam param = new WebParam();
        param.put("groupId", groupId);
        param.put("userId", userId);
        // Only the group and the requesting user are sent; the server decides whether that user
        // may dissolve the group.
        query(dissolved_friends_cmd, param, new CustomRequest.OnRespListener() {
            
            @Override
            public void onResponse(int cmd, int ret, String response, String body) {
                if (ret != 0 ) {
                    System.out.println("解散群失败");
                    if (listener!=null) {
                        listener.onResult(false, ret, null);
                    }
                }else {
                    String str = "解散群成功";
                    if (listener!=null) {
                        listener.onResult(true, ret, str);
                    }
                }
            }
        });
    }

    @Override
    public void getGroupInfo(int userId, int groupId, final OnResultListener listener) {
        IWebKVParam param = new WebParam();
        param.put("userId", userId);
        param.put("groupId", groupId);
        query(group_info_cmd, param, new CustomRequest.OnRespListener() {
            
            @Override
            public void onResponse(int cmd, int ret, String response, String body) {
                if (ret == 0 && body!=null) {
                    JSONObject json = JSON.parseObject(body);
                    // GROUPINFO is read back as a JSON string and parsed a second time into
                    // GroupInfo, so it may be nested either as an object or as an encoded string.
                    String s = json.getString("GROUPINFO");
                    GroupInfo info = JSON.parseObject(s, GroupInfo.class);
                    if (listener!=null) {
                        listener.onResult(true, ret, info);
                    }
                }else {
                    System.out.println("获取群数据失败");
                    if (listener!=null) {
                        // As in getCreateGroup, failure carries the raw response, and the success
                        // value is a GroupInfo, so the third argument's type depends on the flag.
                        listener.onResult(false, ret, response);
                    }
                    
                }
            }
        });
    }

    @Override
    public void getAllGroup(int userId, final OnResultListener listener) {
        IWebKVParam param = new WebParam();
        param.put("userId", userId);
        query(all_group_cmd, param, new CustomRequest.OnRespListener() {
            
            @Override
            public void onResponse(int cmd, int ret, String response, String body) {
                if (ret == 0 && body!=null) {
                    JSONObject json = JSON.parseObject(body);
                    String s = json.getString("GROUPLIST");
                    // GROUPLIST becomes a List of GroupInfo; an empty JSON array gives an empty
                    // list, which still counts as success.
                    List<GroupInfo> groupList = JSON.parseArray(s, GroupInfo.class);
                    if (listener!=null) {
                        listener.onResult(true, ret, groupList);
                    }
                }else {
                    System.out.println("获取所有群数据失败");
                    if (listener!=null) {
                        listener.onResult(false, ret, response);
                    }
                    
                }
            }
        });
    }

    
}
