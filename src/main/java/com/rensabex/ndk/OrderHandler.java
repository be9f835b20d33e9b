/*
 * Decodes JSON commands that arrive as Android Handler messages and turns them into ChatMessage
 * objects, local database changes and calls on one registered OnRecvOrderListener. msg.what
 * selects the kind of command and msg.obj carries its JSON text. handleMessage runs every command
 * under a single lock and reads the fields it needs with org.json; on a JSONException it prints
 * the trace and drops the command, and the listener is not called. For notice commands (what 24
 * and 28) it first asks the server to delete the stored notice by msgId, then updates the friend,
 * group, member, shared-listening or care tables through interfaces fetched from DatabaseManager.
 * Location commands write to static fields on Common instead, and some friend and group notices
 * reach the listener only from inside a server lookup callback.
 */
package com.rensabex.ndk;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.model.LatLng;
import com.elmetec.bean.CommPaireList;
import com.elmetec.bean.DstArr;
import com.elmetec.bean.FriendDetail;
import com.elmetec.bean.FriendList;
import com.elmetec.bean.GroupInfo;
import com.elmetec.bean.LeeterCare;
import com.elmetec.bean.MemberInfo;
import com.elmetec.db.ChatMessage;
import com.elmetec.db.DBGroupMembers;
import com.elmetec.db.DBMCommpaire;
import com.elmetec.db.DBMFriend;
import com.elmetec.db.DBMGroup;
import com.elmetec.db.DBMLastMessage;
import com.elmetec.db.DBMLeeterCare;
import com.elmetec.db.DatabaseManager;
import com.elmetec.db.IDatabaseManager;
import com.elmetec.friendMan.FriendManagementUtil;
import com.elmetec.group.GroupUtil;
import com.elmetec.prompt.LetterPromptUtil;
import com.elmetec.system.SystemInfoUtil;
import com.elmetec.util.Common;
import com.elmetec.web.util.OnResultListener;
import com.elmetec.web.util.Web;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 命令解析处理
 */

public class OrderHandler extends Handler {
    /**
     * The single receiver for decoded commands. Every delivery checks it for null, so while it is
     * unset, commands still change the database tables and Common fields but nobody is told.
     */
    private OnRecvOrderListener listener;
    /**
     * Held for the whole body of handleMessage, so the shared fields, chatMsg above all, are
     * changed by one command at a time. The server lookup callbacks are guarded by it only if they
     * happen to run inside that call.
     */
    private Object mOrderLocker = new Object();

    // 好友数据库
    private IDatabaseManager.IDBMFriend DBMFriend;

    // 群组数据库
    private IDatabaseManager.IDBGroup DBMgroup;

    // 群成员数据库
    private IDatabaseManager.IDBGroupMembers DBGroupMembers;

    // 群组聊天消息数据库
    private IDatabaseManager.IDBMGroupChatMessage DBMGroupChatMessage;

    // 群组最后消息记录数据库
    private DBMLastMessage BMLastMessage;

    // 共同听觉记录管理
    private IDatabaseManager.IDBMCommpaire DBMCommparieManager;

    // 守护通知记录管理
    private IDatabaseManager.IDBMLeeterCare IDBMLeeterCareManager;

    // 输出消息
    private ChatMessage chatMsg;

    /**
     * Writes a verbose logcat line with the tag "order", and every entry starts with "msg:".
     */
    private void log(String msg) {
        Log.v("order", "msg:" + msg);
    }

    /**
     * Runs one command, chosen by msg.what. Command 3 forwards a ret/error pair, 22 builds a
     * received chat message and 23 forwards a send acknowledgement. Command 24 handles friend,
     * group and shared-listening notices, 25 sets the sharing flag, 27 stores a peer position and
     * 28 handles care notices. Any other value is only printed.
     */
    @SuppressWarnings("rawtypes")
    @Override
    public void handleMessage(Message msg) {
        // 命令处理
        synchronized (mOrderLocker) {
            // msg.obj must be a String. Any other object makes this cast throw ClassCastException
            // before the switch, and no catch block here handles that exception.
            String json = (String) msg.obj;
            // Every command is printed to standard output with its raw JSON and type number,
            // before dispatch and whatever its kind.
            System.out.println("Order Json:" + json + ",Type:" + msg.what);
            // Each case parses the JSON on its own and has its own try/catch. A missing or
            // mistyped key therefore drops only the current command, and the switch then breaks as
            // normal.
            switch (msg.what) {
                case 3:
                    try {
                        JSONObject obj_chat = new JSONObject(json);
                        // The login reply needs both ret and error. If either key is missing,
                        // getInt or getString throws and the result is never reported.
                        int ret = obj_chat.getInt("ret");
                        String error = obj_chat.getString("error");
                        if (listener != null)
                            listener.onLoginChatSvrResult(ret, error);
                    } catch (JSONException e) {
                        // A parse failure is only printed. The listener gets no error callback, so
                        // a caller waiting for the login result hears nothing.
                        e.printStackTrace();
                    }
                    break;

                // Builds a received chat message. All nine keys (fromId, toId, toType, msgtype,
                // msg, fileSize, timeLen, msgId, time) are required, and a missing one drops the
                // message before the listener sees it.
                case 22:
                    JSONObject obj_msg;
                    try {
                        obj_msg = new JSONObject(json);
                        // A new ChatMessage is made for each message and kept in the shared
                        // chatMsg field. The listener receives that same object, so a later
                        // command replaces the field but not what the listener was already given.
                        chatMsg = new ChatMessage();
                        chatMsg.setSourceUid(obj_msg.getInt("fromId"));
                        chatMsg.setDestUid(obj_msg.getInt("toId"));
                        chatMsg.setDestType(obj_msg.getInt("toType"));
                        chatMsg.setMsgtype(obj_msg.getInt("msgtype"));
                        chatMsg.setContent(obj_msg.getString("msg"));

                        // fileSize and timeLen are read with getInt even for plain text messages,
                        // so the server must send them on every message.
                        chatMsg.setFileSize(obj_msg.getInt("fileSize"));

                        chatMsg.setTimeLen(obj_msg.getInt("timeLen"));

                        // The server's msgId is kept on the message.
                        chatMsg.setMessageID(obj_msg.getInt("msgId"));
                        // 服务器时间单位为秒，乘以1000转为毫秒
                        chatMsg.setCreateDate(obj_msg.getLong("time") * 1000);
                        if (listener != null)
                            listener.onRecvTextMsg(chatMsg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                // The send acknowledgement passes status, msgId, sequence and time straight to
                // onSendMsgResponse. The time here is passed as received, without the
                // multiplication by 1000 that case 22 applies.
                case 23:
                    JSONObject obj_response;
                    try {
                        obj_response = new JSONObject(json);
                        int status = obj_response.getInt("status");
                        int msgId = obj_response.getInt("msgId");
                        int sequence = obj_response.getInt("sequence");
                        long time = obj_response.getLong("time");
                        if (listener != null)
                            listener.onSendMsgResponse(status, msgId, sequence, time);
                    } catch (JSONException e) {
                        // If any of the four keys is missing, the acknowledgement is lost and only
                        // the stack trace is printed.
                        e.printStackTrace();
                    }
                    break;

                // Notice commands: the outer JSON carries msgtype, msgId, fromId, time and msg.
                // For group notices, msg is itself a nested JSON string that each branch parses
                // again.
                case 24:
                    // 通知类型
                    JSONObject obj_add_friend;
                    try {
                        obj_add_friend = new JSONObject(json);
                        // msgtype picks the branch: 102 and 61 to 66 for friend and group notices,
                        // and 80 and 81 for shared-listening records. Any other value does nothing
                        // after the delete request below.
                        int type = obj_add_friend.getInt("msgtype");
                        int msgid = obj_add_friend.getInt("msgId");
                        // 删除系统消息记录
                        SystemInfoUtil systemInfoUtil = new SystemInfoUtil();
                        // The delete request for this msgId is sent before any branch runs and
                        // before the self-sent checks, so deletion is also requested for notices
                        // that are skipped below. The empty callback means the outcome is never
                        // checked.
                        systemInfoUtil.getDeleteSystemInfo(Web.getgUserID(), msgid + "", new OnResultListener() {
                            @Override
                            public void onResult(boolean isSuccess, int errorCode, Object obj) {

                            }
                        });

                        // 被添加为好友
                        if (type == 102) {
                            // The sender's id is read first because it is what the friend lookup
                            // below asks the server about.
                            final int userId = obj_add_friend.getInt("fromId");
                            // 设置值
                            chatMsg = new ChatMessage();
                            chatMsg.setSourceUid(obj_add_friend.getInt("fromId"));

                            chatMsg.setDestUid(obj_add_friend.getInt("toId"));

                            // destType 0 and msgtype -1 are the values the listener receives for
                            // this friend notice. The group notices use destType 1 instead.
                            chatMsg.setDestType(0);
                            chatMsg.setMsgtype(-1);
                            chatMsg.setContent(obj_add_friend.getString("msg"));
                            chatMsg.setMessageID(obj_add_friend.getInt("msgId"));
                            // time comes in seconds and is stored in milliseconds; for example,
                            // 100 becomes 100000.
                            chatMsg.setCreateDate(obj_add_friend.getLong("time") * 1000);
                            // 获取好友数据库
                            DBMFriend = DatabaseManager.queryInterface(DBMFriend.class, IDatabaseManager.IDType.ID_FRIEND_DBM);
                            FriendManagementUtil friendManagementUtil = new FriendManagementUtil();
                            // The message is copied into a final local so the callback delivers
                            // this notice even if a later command has replaced chatMsg before the
                            // lookup answers.
                            final ChatMessage friendMsg = chatMsg;
                            //将好友信息添加到好友列表中
                            friendManagementUtil.getFriendDetail(Web.getgUserID(), userId, new OnResultListener() {
                                @Override
                                public void onResult(boolean isSuccess, int errorCode, Object obj) {
                                    if (isSuccess) {
                                        FriendDetail friendDetail = (FriendDetail) obj;
                                        // Only five display fields (head portrait, remark, sex,
                                        // user id and user name) are copied from FriendDetail into
                                        // the FriendList row.
                                        FriendList friend = new FriendList();
                                        friend.setHeadPortrait(friendDetail.getHeadPortrait());
                                        friend.setRemark(friendDetail.getRemark());
                                        friend.setSex(friendDetail.getSex());
                                        friend.setUserId(friendDetail.getUserId());
                                        friend.setUserName(friendDetail.getUserName());
                                        DBMFriend.inserFriend(friend);
                                        //通知主线程
                                        if (listener != null)
                                            listener.onRecvTextMsg(friendMsg);
                                    }
                                }
                            });
                            // 被加入群组
                        } else if (type == 61) {
                            // 如果是自己建群的话，不做处理
                            if (obj_add_friend.getInt("fromId") == Web.getgUserID())
                                return;
                            // 获取群组数据库对象
                            DBMgroup = DatabaseManager.queryInterface(DBMGroup.class, IDatabaseManager.IDType.ID_GROUP_DBM);
                            // Both table interfaces are stored in fields before the server call
                            // because the callback reads them from those fields.
                            DBGroupMembers = DatabaseManager.queryInterface(DBGroupMembers.class, IDatabaseManager.IDType.ID_GROUP_MSG);
                            chatMsg = new ChatMessage();
                            chatMsg.setSourceUid(obj_add_friend.getInt("fromId"));
                            // destType 1 with msgtype -1 is shared by the notices for joining,
                            // members added, another member removed, a member leaving and a group
                            // rename.
                            chatMsg.setDestType(1);
                            chatMsg.setMsgtype(-1);
                            // For this notice the msg key holds a nested JSON string. showMsg
                            // becomes the visible text and groupId becomes the destination, and if
                            // msg is not JSON, a JSONException drops the notice.
                            JSONObject obj_group_msg = new JSONObject(obj_add_friend.getString("msg"));
                            chatMsg.setContent(obj_group_msg.getString("showMsg"));
                            chatMsg.setMessageID(obj_add_friend.getInt("msgId"));
                            final int groupId = obj_group_msg.getInt("groupId");
                            chatMsg.setDestUid(groupId);
                            // 秒转毫秒
                            chatMsg.setCreateDate(obj_add_friend.getLong("time") * 1000);
                            // This is a final snapshot, for the same reason as the friend branch:
                            // the callback must deliver this notice even if chatMsg changes later.
                            final ChatMessage joinMsg = chatMsg;
                            // 通过服务器获取群组信息,将群组信息放在群列表和群成员中
                            GroupUtil groupUtil = new GroupUtil();
                            // The full group details are fetched from the server. The listener
                            // hears about the join only after the group row and every member row
                            // are written, and only when the lookup succeeds.
                            groupUtil.getGroupInfo(Web.getgUserID(), groupId, new OnResultListener() {
                                @Override
                                public void onResult(boolean isSuccess, int errorCode, Object obj) {
                                    if (isSuccess) {
                                        GroupInfo groupInfo = (GroupInfo) obj;
                                        // 将群组信息放在群组表中
                                        DBMgroup.inser(groupInfo);
                                        // 将群成员的信息放在群成员表中
                                        for (int j = 0; j < groupInfo.getMembers().size(); j++) {
                                            MemberInfo me = new MemberInfo();

                                            // Each member row takes its groupId from the notice,
                                            // not from the GroupInfo.
                                            me.setGroupId(groupId);

                                            me.setHeadPortrait(groupInfo.getMembers().get(j).getHeadPortrait());

                                            me.setRemark(groupInfo.getMembers().get(j).getRemark());

                                            me.setSex(groupInfo.getMembers().get(j).getSex());

                                            me.setUserId(groupInfo.getMembers().get(j).getUserId());

                                            me.setUserName(groupInfo.getMembers().get(j).getUserName());

                                            DBGroupMembers.inser(me);
                                        }
                                        if (listener != null)
                                            listener.onRecvTextMsg(joinMsg);
                                    }
                                }
                            });
                            // 群主解散群组
                        } else if (type == 62) {
                            // 获取群组数据库对象
                            DBMgroup = DatabaseManager.queryInterface(DBMGroup.class, IDatabaseManager.IDType.ID_GROUP_DBM);
                            // All four table interfaces are fetched before the self check, because
                            // the purge below needs every one of them.
                            DBGroupMembers = DatabaseManager.queryInterface(DBGroupMembers.class, IDatabaseManager.IDType.ID_GROUP_MSG);
                            DBMGroupChatMessage = DatabaseManager.queryInterface(IDatabaseManager.IDBMGroupChatMessage.class, IDatabaseManager.IDType.ID_GROUPCHATMESSAGE_DBM);
                            BMLastMessage = DatabaseManager.queryInterface(DBMLastMessage.class, IDatabaseManager.IDType.ID_LASTMESSAGE_DBM);
                            // 如果是自己解散群组直接不用处理了，因为自己已经删除了群组
                            if (obj_add_friend.getInt("fromId") == Web.getgUserID()) {
                                // return leaves handleMessage entirely and releases the lock. The
                                // delete request above has already been sent by then.
                                return;
                            }

                            JSONObject obj_group_msg = new JSONObject(obj_add_friend.getString("msg"));
                            final int groupId = obj_group_msg.getInt("groupId");
                            // 群主或者群成员都要删除，将群组记录，聊天记录，群成员记录都删除掉
                            DBMGroupChatMessage.deleteChatRecord(groupId);
                            BMLastMessage.deleteGroup(groupId);
                            DBMgroup.deleteGroup(groupId);
                            DBGroupMembers.deleteGroup(groupId);
                            // 获取到Activity更新群组列表
                            chatMsg = new ChatMessage();
                            // This message carries msgtype 62, the groupId and the time only. It
                            // has no sender, content or message id, unlike the other group
                            // notices, which use msgtype -1.
                            chatMsg.setMsgtype(62);
                            chatMsg.setDestUid(groupId);
                            chatMsg.setCreateDate(obj_add_friend.getLong("time") * 1000);
                            if (listener != null)
                                listener.onRecvTextMsg(chatMsg);
                            // 有成员添加群
                        } else if (type == 63) {
                            // 如果是自己添加群的话，不做处理
                            if (obj_add_friend.getInt("fromId") == Web.getgUserID()) {
                                // Notices sent by the current user are dropped here, after the
                                // delete request has gone out.
                                return;
                            }
                            // 获取群组数据库对象
                            DBMgroup = DatabaseManager.queryInterface(DBMGroup.class, IDatabaseManager.IDType.ID_GROUP_DBM);
                            DBGroupMembers = DatabaseManager.queryInterface(DBGroupMembers.class, IDatabaseManager.IDType.ID_GROUP_MSG);
                            chatMsg = new ChatMessage();
                            chatMsg.setSourceUid(obj_add_friend.getInt("fromId"));
                            chatMsg.setDestType(1);
                            chatMsg.setMsgtype(-1);

                            // 秒转毫秒
                            chatMsg.setCreateDate(obj_add_friend.getLong("time") * 1000);

                            // The nested msg supplies the adder's userName, the groupId and
                            // dstArr. dstArr is a JSON array string of the people who were added.
                            JSONObject obj_group_msg = new JSONObject(obj_add_friend.getString("msg"));
                            String name = obj_group_msg.getString("userName");
                            final int groupId = obj_group_msg.getInt("groupId");
                            String s = obj_group_msg.getString("dstArr");
                            // dstArr is parsed with fastjson into DstArr objects, and only
                            // getName() is used from each.
                            List<DstArr> list = JSON.parseArray(s, DstArr.class);
                            // The text is the adder's name, then the added names joined by commas,
                            // then a closing suffix. For example, userName "Li" with names A and B
                            // gives "Li添加A,B到群". An empty dstArr leaves just "Li添加".
                            StringBuffer content = new StringBuffer(name + "添加");

                            for (int i = 0; i < list.size(); i++) {
                                if (i == list.size() - 1)
                                    content.append(list.get(i).getName() + "到群");
                                else
                                    content.append(list.get(i).getName() + ",");
                            }

                            chatMsg.setContent(content.toString());
                            chatMsg.setMessageID(obj_add_friend.getInt("msgId"));
                            chatMsg.setDestUid(groupId);
                            // This is a final snapshot for the callback, as in the join branch.
                            final ChatMessage addMsg = chatMsg;
                            // 通过服务器获取群组信息,将群组信息放在群列表和群成员中
                            GroupUtil groupUtil = new GroupUtil();
                            // The group and member tables are rewritten from the server's current
                            // group details, so the new members appear locally before the listener
                            // is told. Nothing is delivered if the lookup fails.
                            groupUtil.getGroupInfo(Web.getgUserID(), groupId, new OnResultListener() {
                                @Override
                                public void onResult(boolean isSuccess, int errorCode, Object obj) {
                                    if (isSuccess) {
                                        GroupInfo groupInfo = (GroupInfo) obj;
                                        // 将群组信息放在群组表中
                                        DBMgroup.inser(groupInfo);
                                        // 将群成员的信息放在群成员表中
                                        for (int j = 0; j < groupInfo.getMembers().size(); j++) {
                                            MemberInfo me = new MemberInfo();

                                            me.setGroupId(groupId);

                                            me.setHeadPortrait(groupInfo.getMembers().get(j).getHeadPortrait());

                                            me.setRemark(groupInfo.getMembers().get(j).getRemark());

                                            me.setSex(groupInfo.getMembers().get(j).getSex());

                                            me.setUserId(groupInfo.getMembers().get(j).getUserId());

                                            me.setUserName(groupInfo.getMembers().get(j).getUserName());

                                            DBGroupMembers.inser(me);
                                        }
                                        if (listener != null) {
                                            listener.onRecvTextMsg(addMsg);
                                        }
                                    }
                                }
                            });
                            // 将群成员移除群
                        } else if (type == 64) {
                            // The self check compares the remover (fromId). The removed user
                            // (dstId) is checked separately below.
                            if (obj_add_friend.getInt("fromId") == Web.getgUserID()) {
                                return;
                            }
                            JSONObject obj_group_msg = new JSONObject(obj_add_friend.getString("msg"));
                            // 获取群组数据库对象
                            DBMgroup = DatabaseManager.queryInterface(DBMGroup.class, IDatabaseManager.IDType.ID_GROUP_DBM);
                            DBGroupMembers = DatabaseManager.queryInterface(DBGroupMembers.class, IDatabaseManager.IDType.ID_GROUP_MSG);

                            // The chat-message and last-message tables are needed only when the
                            // current user is the one who was removed.
                            DBMGroupChatMessage = DatabaseManager.queryInterface(IDatabaseManager.IDBMGroupChatMessage.class, IDatabaseManager.IDType.ID_GROUPCHATMESSAGE_DBM);

                            BMLastMessage = DatabaseManager.queryInterface(DBMLastMessage.class, IDatabaseManager.IDType.ID_LASTMESSAGE_DBM);
                            final int groupId = obj_group_msg.getInt("groupId");
                            // When the removed member is the current user, the whole group is
                            // purged locally as in the dissolve branch, and the listener receives
                            // a new ChatMessage with no fields set. Otherwise only that member's
                            // row goes and a removal line is built.
                            if (obj_group_msg.getInt("dstId") == Web.getgUserID()) {
                                // 删除群组信息
                                // 获取到Activity更新群组列表
                                chatMsg = new ChatMessage();

                                DBMGroupChatMessage.deleteChatRecord(groupId);
                                BMLastMessage.deleteGroup(groupId);
                                DBMgroup.deleteGroup(groupId);
                                DBGroupMembers.deleteGroup(groupId);

                            } else {// 将群成员从成员列表中移除

                                // Only the member row for (groupId, dstId) is deleted. The group
                                // row and the chat history stay.
                                DBGroupMembers.deleteGroupMembers(groupId, obj_group_msg.getInt("dstId"));

                                chatMsg = new ChatMessage();
                                chatMsg.setSourceUid(obj_add_friend.getInt("fromId"));
                                chatMsg.setDestUid(groupId);
                                chatMsg.setDestType(1);
                                chatMsg.setMsgtype(-1);
                                // For example, userName "Li" and dstName "Wang" produce
                                // "Li将Wang移除本群".
                                chatMsg.setContent(obj_group_msg.getString("userName") + "将" + obj_group_msg.getString("dstName") + "移除本群");
                                chatMsg.setMessageID(obj_add_friend.getInt("msgId"));
                                chatMsg.setCreateDate(obj_add_friend.getLong("time") * 1000);
                            }
                            if (listener != null)
                                listener.onRecvTextMsg(chatMsg);
                            // 群成员退出群
                        } else if (type == 65) {
                            // A user who leaves does not get their own leave notice.
                            if (obj_add_friend.getInt("fromId") == Web.getgUserID()) {
                                return;
                            }
                            DBGroupMembers = DatabaseManager.queryInterface(DBGroupMembers.class, IDatabaseManager.IDType.ID_GROUP_MSG);

                            chatMsg = new ChatMessage();
                            chatMsg.setSourceUid(obj_add_friend.getInt("fromId"));
                            JSONObject obj_group_msg = new JSONObject(obj_add_friend.getString("msg"));

                            chatMsg.setDestUid(obj_group_msg.getInt("groupId"));
                            chatMsg.setDestType(1);
                            chatMsg.setMsgtype(-1);
                            // For example, userName "Wang" produces "Wang退出了本群".
                            chatMsg.setContent(obj_group_msg.getString("userName") + "退出了本群");
                            chatMsg.setMessageID(obj_add_friend.getInt("msgId"));
                            chatMsg.setCreateDate(obj_add_friend.getLong("time") * 1000);
                            // The leaving user's row is found by the outer fromId, not by a field
                            // of the nested msg.
                            DBGroupMembers.deleteGroupMembers(obj_group_msg.getInt("groupId"), obj_add_friend.getInt("fromId"));

                            if (listener != null)
                                listener.onRecvTextMsg(chatMsg);
                            // 更改群名称
                        } else if (type == 66) {
                            // The nested msg is parsed before the self check, and the check
                            // compares its userId, not the outer fromId. A malformed msg therefore
                            // drops the notice even when the current user made the change.
                            JSONObject obj_group_msg = new JSONObject(obj_add_friend.getString("msg"));
                            if (obj_group_msg.getInt("userId") == Web.getgUserID()) {
                                return;
                            }
                            // 获取群组数据库对象
                            DBMgroup = DatabaseManager.queryInterface(DBMGroup.class, IDatabaseManager.IDType.ID_GROUP_DBM);
                            chatMsg = new ChatMessage();
                            chatMsg.setSourceUid(obj_group_msg.getInt("userId"));
                            chatMsg.setDestUid(obj_group_msg.getInt("groupId"));
                            chatMsg.setDestType(1);
                            chatMsg.setMsgtype(-1);
                            // For example, userName "Li" renaming the group to Team produces
                            // Li修改群名称为"Team", with the new name in double quotes.
                            chatMsg.setContent(obj_group_msg.getString("userName") + "修改群名称为" + "\"" + obj_group_msg.getString("groupName") + "\"");
                            chatMsg.setMessageID(obj_add_friend.getInt("msgId"));
                            chatMsg.setCreateDate(obj_add_friend.getLong("time") * 1000);

                            // The local group row gets the new name before the listener is called,
                            // so a reload from the table shows the new name.
                            DBMgroup.updateGroupName(obj_group_msg.getString("groupName"), obj_group_msg.getInt("groupId"));

                            if (listener != null)
                                listener.onRecvTextMsg(chatMsg);
                        } else if (type == 80) {
                            // 设置值
                            chatMsg = new ChatMessage();
                            chatMsg.setSourceUid(obj_add_friend.getInt("fromId"));
                            chatMsg.setDestUid(obj_add_friend.getInt("toId"));
                            chatMsg.setDestType(obj_add_friend.getInt("toType"));
                            // The listener gets msgtype 80 and the ids with no content. The record
                            // details go only into the CommPaireList row.
                            chatMsg.setMsgtype(80);
                            // The record details come from a nested JSON string in msg. All eight
                            // inner keys must be present or nothing is stored.
                            JSONObject obj_add_msg = new JSONObject(obj_add_friend.getString("msg"));
                            CommPaireList cp = new CommPaireList();
                            List<CommPaireList> list = new ArrayList<CommPaireList>();
                            // type 1 and isRead 1 are fixed for this notice, and the 81 branch
                            // writes type 2 instead.
                            cp.setType(1);
                            cp.setIsRead(1);
                            cp.setUserId(obj_add_msg.getInt("userId"));
                            cp.setHeadPort(obj_add_msg.getString("headPort"));
                            cp.setUserName(obj_add_msg.getString("userName"));
                            cp.setRemarkName(obj_add_msg.getString("remarkName"));
                            cp.setContent(obj_add_msg.getString("content"));
                            cp.setDiaryId(obj_add_msg.getInt("diaryId"));
                            cp.setDiaryType(obj_add_msg.getInt("diaryType"));
                            cp.setDiaryCom(obj_add_msg.getString("diaryCom"));
                            // createTime is stored as received, without the
                            // seconds-to-milliseconds scaling applied to chatMsg in the group
                            // branches.
                            cp.setCreateTime(obj_add_friend.getLong("time"));
                            cp.setMsgId(obj_add_friend.getInt("msgId"));
                            // 获取数据库对象
                            DBMCommparieManager = DatabaseManager.queryInterface(DBMCommpaire.class, IDatabaseManager.IDType.ID_COMMPAIRE_DBM);
                            // The single record is wrapped in a one-element list because the table
                            // interface inserts lists.
                            list.add(cp);
                            DBMCommparieManager.inserList(list);

                            if (listener != null)
                                listener.onRecvTextMsg(chatMsg);
                            // 共同听觉请求已被对方接受请求
                        } else if (type == 81) {
                            // 设置值
                            chatMsg = new ChatMessage();
                            chatMsg.setSourceUid(obj_add_friend.getInt("fromId"));
                            chatMsg.setDestUid(obj_add_friend.getInt("toId"));
                            chatMsg.setDestType(obj_add_friend.getInt("toType"));
                            // This branch mirrors the 80 branch with msgtype 81, except that it
                            // does not read content from the nested msg.
                            chatMsg.setMsgtype(81);
                            JSONObject obj_add_msg = new JSONObject(obj_add_friend.getString("msg"));
                            CommPaireList cp = new CommPaireList();
                            List<CommPaireList> list = new ArrayList<CommPaireList>();
                            // type 2 sets these rows apart from the type 1 rows written by the 80
                            // branch in the same table.
                            cp.setType(2);
                            cp.setIsRead(1);
                            cp.setUserId(obj_add_msg.getInt("userId"));
                            cp.setHeadPort(obj_add_msg.getString("headPort"));
                            cp.setUserName(obj_add_msg.getString("userName"));
                            cp.setRemarkName(obj_add_msg.getString("remarkName"));
                            cp.setDiaryId(obj_add_msg.getInt("diaryId"));
                            cp.setDiaryType(obj_add_msg.getInt("diaryType"));
                            cp.setDiaryCom(obj_add_msg.getString("diaryCom"));
                            cp.setCreateTime(obj_add_friend.getLong("time"));
                            cp.setMsgId(obj_add_friend.getInt("msgId"));
                            // 获取数据库对象
                            DBMCommparieManager = DatabaseManager.queryInterface(DBMCommpaire.class, IDatabaseManager.IDType.ID_COMMPAIRE_DBM);
                            list.add(cp);
                            // The row is inserted before the listener is called, so a reload from
                            // the table includes it.
                            DBMCommparieManager.inserList(list);

                            if (listener != null)
                                listener.onRecvTextMsg(chatMsg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                // The sharing switch never changes state unless toId and toType are present,
                // because those reads throw otherwise, even though their values are discarded.
                case 25:
                    JSONObject obj_request;
                    try {
                        obj_request = new JSONObject(json);
                        obj_request.getInt("toId");
                        obj_request.getInt("toType");
                        int action = obj_request.getInt("action");
                        // action 1 clears Common.isOtherShare and 0 sets it. Any other value
                        // leaves the flag as it was, and getLocationRes is still called.
                        if (action == 1) {
                            Common.isOtherShare = false;
                        } else if (action == 0) {
                            Common.isOtherShare = true;
                        }
                        if (listener != null)
                            listener.getLocationRes();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                // Peer position: the coordinates arrive as integers scaled by 10000 and are
                // divided back. For example, lat 399000 and lng 1164000 become 39.9 and 116.4, so
                // precision stops at four decimal places.
                case 27:
                    JSONObject obj_location;
                    try {
                        obj_location = new JSONObject(json);
                        int lng = obj_location.getInt("lng");
                        int lat = obj_location.getInt("lat");
                        // LatLng takes latitude first. The result replaces Common.latlng, and no
                        // listener is called for this command.
                        Common.latlng = new LatLng((double) lat / 10000, (double) lng / 10000);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                // Care notices: every notifyType branch does the same work and differs only in the
                // messageID given to chatMsg. That id is the notifyType for 1 to 7 and 8 for any
                // other value.
                case 28:
                    JSONObject obj_add_letter;
                    try {
                        System.out.println("jinlaile");
                        obj_add_letter = new JSONObject(json);
                        int type_letter = obj_add_letter.getInt("notifyType");
                        int msgid1 = obj_add_letter.getInt("msgId");
                        // 删除系统消息记录
                        LetterPromptUtil letterPromptUtil = new LetterPromptUtil();
                        // As in case 24, the delete request for this msgId is sent first and its
                        // result is ignored.
                        letterPromptUtil.getDeletePromptInfo(Web.getgUserID(), msgid1 + "", new OnResultListener() {
                            @Override
                            public void onResult(boolean isSuccess, int errorCode, Object obj) {

                            }
                        });

                        // The listener receives msgtype 100 and destType 100, with messageID
                        // carrying the kind of notice. createDate here is the server time
                        // unscaled, unlike the multiplication by 1000 in cases 22 and 24.
                        if (type_letter == 1)//开启呼叫守护
                        {
                            System.out.println("jinlaile");
                            chatMsg = new ChatMessage();
                            chatMsg.setSourceUid(obj_add_letter.getInt("fromId"));
                            chatMsg.setDestUid(obj_add_letter.getInt("toId"));
                            chatMsg.setCreateDate(obj_add_letter.getLong("time"));
                            chatMsg.setMsgtype(100);
                            chatMsg.setDestType(100);
                            chatMsg.setMessageID(1);
                            obj_add_letter.getString("msg");
                            // 设置值
                            LeeterCare le = new LeeterCare();
                            // Nine keys are copied into the LeeterCare row (fromId, msg, msgId,
                            // notifyType, srcHead, srcName, srcPhone, time and toId). srcPhone
                            // must be numeric and fit in a long, or the notice is dropped.
                            le.setFromId(obj_add_letter.getInt("fromId"));
                            le.setMsg(obj_add_letter.getString("msg"));
                            le.setMsgId(obj_add_letter.getInt("msgId"));
                            le.setNotifyType(obj_add_letter.getInt("notifyType"));
                            le.setSrcHead(obj_add_letter.getString("srcHead"));
                            le.setSrcName(obj_add_letter.getString("srcName"));
                            le.setSrcPhone(obj_add_letter.getLong("srcPhone"));
                            le.setTime(obj_add_letter.getLong("time"));
                            le.setToId(obj_add_letter.getInt("toId"));

                            // 获取数据库对象
                            IDBMLeeterCareManager = DatabaseManager.queryInterface(DBMLeeterCare.class, IDatabaseManager.IDType.ID_LETTER_CARE);
                            // The care row is inserted before the listener is called, so a
                            // listener that reads the care table already sees the new entry.
                            IDBMLeeterCareManager.inser(le);
                            if (listener != null) {
                                listener.onRecvTextMsg(chatMsg);
                            }
                        } else if (type_letter == 2)//关闭呼叫守护
                        {
                            chatMsg = new ChatMessage();
                            chatMsg.setSourceUid(obj_add_letter.getInt("fromId"));
                            chatMsg.setDestUid(obj_add_letter.getInt("toId"));
                            chatMsg.setCreateDate(obj_add_letter.getLong("time"));
                            chatMsg.setDestType(100);
                            chatMsg.setMsgtype(100);
                            // messageID 2 tells the listener this is the second kind of care
                            // notice. Apart from that id, the stored row is built as in the first
                            // branch.
                            chatMsg.setMessageID(2);
                            obj_add_letter.getString("msg");
                            // 设置值
                            LeeterCare le = new LeeterCare();
                            le.setFromId(obj_add_letter.getInt("fromId"));
                            le.setMsg(obj_add_letter.getString("msg"));
                            le.setMsgId(obj_add_letter.getInt("msgId"));
                            le.setNotifyType(obj_add_letter.getInt("notifyType"));
                            le.setSrcHead(obj_add_letter.getString("srcHead"));
                            le.setSrcName(obj_add_letter.getString("srcName"));
                            le.setSrcPhone(obj_add_letter.getLong("srcPhone"));
                            le.setTime(obj_add_letter.getLong("time"));
                            le.setToId(obj_add_letter.getInt("toId"));

                            // 获取数据库对象
                            IDBMLeeterCareManager = DatabaseManager.queryInterface(DBMLeeterCare.class, IDatabaseManager.IDType.ID_LETTER_CARE);
                            // The row is inserted first and the listener second, as in every care
                            // branch.
                            IDBMLeeterCareManager.inser(le);
                            if (listener != null) {
                                listener.onRecvTextMsg(chatMsg);
                            }
                        } else if (type_letter == 3)//开启定点守护
                        {
                            chatMsg = new ChatMessage();
                            chatMsg.setSourceUid(obj_add_letter.getInt("fromId"));
                            chatMsg.setDestUid(obj_add_letter.getInt("toId"));
                            chatMsg.setCreateDate(obj_add_letter.getLong("time"));
                            chatMsg.setDestType(100);
                            chatMsg.setMsgtype(100);
                            // messageID 3 is the only difference from the other branches.
                            chatMsg.setMessageID(3);
                            obj_add_letter.getString("msg");
                            // 设置值
                            LeeterCare le = new LeeterCare();
                            le.setFromId(obj_add_letter.getInt("fromId"));
                            le.setMsg(obj_add_letter.getString("msg"));
                            le.setMsgId(obj_add_letter.getInt("msgId"));
                            le.setNotifyType(obj_add_letter.getInt("notifyType"));
                            le.setSrcHead(obj_add_letter.getString("srcHead"));
                            le.setSrcName(obj_add_letter.getString("srcName"));
                            le.setSrcPhone(obj_add_letter.getLong("srcPhone"));
                            le.setTime(obj_add_letter.getLong("time"));
                            le.setToId(obj_add_letter.getInt("toId"));

                            // 获取数据库对象
                            IDBMLeeterCareManager = DatabaseManager.queryInterface(DBMLeeterCare.class, IDatabaseManager.IDType.ID_LETTER_CARE);
                            // The notice is stored with its original notifyType, so the row and
                            // the messageID agree for types 1 to 7.
                            IDBMLeeterCareManager.inser(le);
                            if (listener != null) {
                                listener.onRecvTextMsg(chatMsg);
                            }
                        } else if (type_letter == 4)//开启路线守护
                        {
                            chatMsg = new ChatMessage();
                            chatMsg.setSourceUid(obj_add_letter.getInt("fromId"));
                            chatMsg.setDestUid(obj_add_letter.getInt("toId"));
                            chatMsg.setCreateDate(obj_add_letter.getLong("time"));
                            chatMsg.setDestType(100);
                            chatMsg.setMsgtype(100);
                            // messageID 4 is the only difference from the other branches.
                            chatMsg.setMessageID(4);
                            obj_add_letter.getString("msg");
                            // 设置值
                            LeeterCare le = new LeeterCare();
                            le.setFromId(obj_add_letter.getInt("fromId"));
                            le.setMsg(obj_add_letter.getString("msg"));
                            le.setMsgId(obj_add_letter.getInt("msgId"));
                            le.setNotifyType(obj_add_letter.getInt("notifyType"));
                            le.setSrcHead(obj_add_letter.getString("srcHead"));
                            le.setSrcName(obj_add_letter.getString("srcName"));
                            le.setSrcPhone(obj_add_letter.getLong("srcPhone"));
                            le.setTime(obj_add_letter.getLong("time"));
                            le.setToId(obj_add_letter.getInt("toId"));

                            // 获取数据库对象
                            IDBMLeeterCareManager = DatabaseManager.queryInterface(DBMLeeterCare.class, IDatabaseManager.IDType.ID_LETTER_CARE);
                            IDBMLeeterCareManager.inser(le);
                            if (listener != null) {
                                listener.onRecvTextMsg(chatMsg);
                            }
                        } else if (type_letter == 5)//关闭路线守护
                        {
                            chatMsg = new ChatMessage();
                            chatMsg.setSourceUid(obj_add_letter.getInt("fromId"));
                            chatMsg.setDestUid(obj_add_letter.getInt("toId"));
                            chatMsg.setCreateDate(obj_add_letter.getLong("time"));
                            chatMsg.setDestType(100);
                            chatMsg.setMsgtype(100);
                            // messageID 5 is the only difference from the other branches.
                            chatMsg.setMessageID(5);
                            obj_add_letter.getString("msg");
                            // 设置值
                            LeeterCare le = new LeeterCare();
                            le.setFromId(obj_add_letter.getInt("fromId"));
                            le.setMsg(obj_add_letter.getString("msg"));
                            le.setMsgId(obj_add_letter.getInt("msgId"));
                            le.setNotifyType(obj_add_letter.getInt("notifyType"));
                            le.setSrcHead(obj_add_letter.getString("srcHead"));
                            le.setSrcName(obj_add_letter.getString("srcName"));
                            le.setSrcPhone(obj_add_letter.getLong("srcPhone"));
                            le.setTime(obj_add_letter.getLong("time"));
                            le.setToId(obj_add_letter.getInt("toId"));

                            // 获取数据库对象
                            IDBMLeeterCareManager = DatabaseManager.queryInterface(DBMLeeterCare.class, IDatabaseManager.IDType.ID_LETTER_CARE);
                            IDBMLeeterCareManager.inser(le);
                            if (listener != null) {
                                listener.onRecvTextMsg(chatMsg);
                            }
                        } else if (type_letter == 6)
                        {
                            chatMsg = new ChatMessage();
                            chatMsg.setSourceUid(obj_add_letter.getInt("fromId"));
                            chatMsg.setDestUid(obj_add_letter.getInt("toId"));
                            chatMsg.setCreateDate(obj_add_letter.getLong("time"));
                            chatMsg.setDestType(100);
                            chatMsg.setMsgtype(100);
                            // messageID 6 marks this kind of notice. The row is stored as in the
                            // other branches.
                            chatMsg.setMessageID(6);
                            obj_add_letter.getString("msg");
                            // 设置值
                            LeeterCare le = new LeeterCare();
                            le.setFromId(obj_add_letter.getInt("fromId"));
                            le.setMsg(obj_add_letter.getString("msg"));
                            le.setMsgId(obj_add_letter.getInt("msgId"));
                            le.setNotifyType(obj_add_letter.getInt("notifyType"));
                            le.setSrcHead(obj_add_letter.getString("srcHead"));
                            le.setSrcName(obj_add_letter.getString("srcName"));
                            le.setSrcPhone(obj_add_letter.getLong("srcPhone"));
                            le.setTime(obj_add_letter.getLong("time"));
                            le.setToId(obj_add_letter.getInt("toId"));

                            // 获取数据库对象
                            IDBMLeeterCareManager = DatabaseManager.queryInterface(DBMLeeterCare.class, IDatabaseManager.IDType.ID_LETTER_CARE);
                            IDBMLeeterCareManager.inser(le);
                            if (listener != null) {
                                listener.onRecvTextMsg(chatMsg);
                            }

                        } else if (type_letter == 7)
                        {
                            chatMsg = new ChatMessage();
                            chatMsg.setSourceUid(obj_add_letter.getInt("fromId"));
                            chatMsg.setDestUid(obj_add_letter.getInt("toId"));
                            chatMsg.setCreateDate(obj_add_letter.getLong("time"));
                            chatMsg.setDestType(100);
                            chatMsg.setMsgtype(100);
                            // messageID 7 marks this kind of notice. The row is stored as in the
                            // other branches.
                            chatMsg.setMessageID(7);
                            obj_add_letter.getString("msg");
                            // 设置值
                            LeeterCare le = new LeeterCare();
                            le.setFromId(obj_add_letter.getInt("fromId"));
                            le.setMsg(obj_add_letter.getString("msg"));
                            le.setMsgId(obj_add_letter.getInt("msgId"));
                            le.setNotifyType(obj_add_letter.getInt("notifyType"));
                            le.setSrcHead(obj_add_letter.getString("srcHead"));
                            le.setSrcName(obj_add_letter.getString("srcName"));
                            le.setSrcPhone(obj_add_letter.getLong("srcPhone"));
                            le.setTime(obj_add_letter.getLong("time"));
                            le.setToId(obj_add_letter.getInt("toId"));

                            // 获取数据库对象
                            IDBMLeeterCareManager = DatabaseManager.queryInterface(DBMLeeterCare.class, IDatabaseManager.IDType.ID_LETTER_CARE);
                            IDBMLeeterCareManager.inser(le);
                            if (listener != null) {
                                listener.onRecvTextMsg(chatMsg);
                            }
                        } else
                        {
                            chatMsg = new ChatMessage();
                            chatMsg.setSourceUid(obj_add_letter.getInt("fromId"));
                            chatMsg.setDestUid(obj_add_letter.getInt("toId"));
                            chatMsg.setCreateDate(obj_add_letter.getLong("time"));
                            chatMsg.setDestType(100);
                            chatMsg.setMsgtype(100);
                            // Any notifyType outside 1 to 7 maps to messageID 8. The row still
                            // keeps the original notifyType, so the table can tell those values
                            // apart even though the listener cannot.
                            chatMsg.setMessageID(8);
                            obj_add_letter.getString("msg");
                            // 设置值
                            LeeterCare le = new LeeterCare();
                            le.setFromId(obj_add_letter.getInt("fromId"));
                            le.setMsg(obj_add_letter.getString("msg"));
                            le.setMsgId(obj_add_letter.getInt("msgId"));
                            le.setNotifyType(obj_add_letter.getInt("notifyType"));
                            le.setSrcHead(obj_add_letter.getString("srcHead"));
                            le.setSrcName(obj_add_letter.getString("srcName"));
                            le.setSrcPhone(obj_add_letter.getLong("srcPhone"));
                            le.setTime(obj_add_letter.getLong("time"));
                            le.setToId(obj_add_letter.getInt("toId"));

                            // 获取数据库对象
                            IDBMLeeterCareManager = DatabaseManager.queryInterface(DBMLeeterCare.class, IDatabaseManager.IDType.ID_LETTER_CARE);
                            // Unknown kinds are stored in the care table too, not discarded.
                            IDBMLeeterCareManager.inser(le);
                            if (listener != null) {
                                listener.onRecvTextMsg(chatMsg);
                            }
                        }
                    } catch (JSONException e) {
                        // A missing key in any branch drops the whole notice, with no row stored
                        // and no listener call. The delete request may already have been sent by
                        // then.
                        e.printStackTrace();
                    }
                    break;

                // Unknown command numbers are only printed. There is no listener call and no state
                // change.
                default:
                    System.out.println("未处理的命令类型");
                    break;
            }
        }
    }

    /**
     * Replaces any earlier listener, so only the most recent registrant receives commands. Passing
     * null stops delivery while the database and Common updates carry on.
     */
    public void setOnRecvOrderListener(OnRecvOrderListener listener) {
        this.listener = listener;
    }
}
