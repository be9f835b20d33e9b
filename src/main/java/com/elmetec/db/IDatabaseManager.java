/*
 * Declares the contract for the app's local stores: an IDType enum naming the kinds of store, and
 * one nested interface per store with its insert, query, update and delete operations. Several
 * queries return void and take a List argument instead of returning a list.
 */
package com.elmetec.db;

import com.elmetec.bean.CommPaireList;
import com.elmetec.bean.FriendList;
import com.elmetec.bean.GroupInfo;
import com.elmetec.bean.LeeterCare;
import com.elmetec.bean.Letter;
import com.elmetec.bean.LetterRecord;
import com.elmetec.bean.MemberInfo;
import com.elmetec.bean.Sessions;
import com.elmetec.bean.User;

import java.util.List;

public interface IDatabaseManager {
    /**
     * Ten constants, as many as the store interfaces declared below.
     */
    public enum IDType{
        ID_LASTMESSAGE_DBM, //最近联系人
        ID_CHATMESSAGE_DBM, //聊天记录
        ID_GROUPCHATMESSAGE_DBM, //群组聊天记录

        ID_FRIEND_DBM, //好友
        ID_GROUP_DBM,  //群组
        ID_GROUP_MSG,  //群成员

        ID_LETTERRECORD_DBM,//信件记录
        ID_COMMPAIRE_DBM,//点赞评论
        ID_LETTER_CARE,//私信
        
        ID_USER_INFORMATION;//用户详细资料
    }
    
    /**
     * Inserts take a Sessions record and return an int, while queryAll works on Letter objects, so
     * the written and read types differ.
     */
    public interface IDBMLastMessage{
        public int inser(Sessions user);
        public void delete(int userId);
        public void deleteAll();
        public void queryAll(List<Letter> users);
        public void deleteGroup(int userId);
        //设置通知监听
        public interface NotifyLastMessageListener{
            //刷新session
            public void nitityLastMessage();
        }
        
        //设置通知监听
        public void setnotifyLastMessageListener(NotifyLastMessageListener listener);
    }
    
    /**
     * Unlike the group store below, this one also deletes by session or deletes all rows, lists
     * messages still being sent and updates message status in bulk.
     */
    public interface IDBMChatMessage{
        public int getUnreadMsgCount(int userId);
        public int getLastId(String chatKey);
        public int inser(ChatMessage msg);
        public void delete(int sessionId);
        public void update(ChatMessage msg);
        public void deleteAll();
        public void queryOnSendingAll(List<ChatMessage> list);
        public void updateMessageStatue();
        public boolean isExist(ChatMessage msg);

        /**
         * Same shape as the group store's method of the same name: a user id, start and end
         * values, a count, and a List argument instead of a return value.
         */
        public void queryMessageById(int userId, int start, int end, int count, List<ChatMessage> list);
    }
    
    public interface IDBMGroupChatMessage{
        public int getUnreadMsgCount(int userId);
        public int getLastId(String chatKey);
        public int inser(ChatMessage msg);
        /**
         * Deletion here is by user id only; there is no delete-all as in the one-to-one store.
         */
        public void deleteChatRecord(int userId);
        public void update(ChatMessage msg);
        public boolean isExist(ChatMessage msg);

        public void queryMessageById(int userId, int start, int end, int count, List<ChatMessage> list);
    }
    
    /**
     * Single inserts return an int, while the list insert returns nothing and queryById returns
     * one FriendList.
     */
    public interface IDBMFriend{
        public int inserFriend(FriendList friend);
        public void deleteFriend(int userId);
        public void updateRemark(int userId, String remark);
        public void queryAllFriends(List<FriendList> list);
        public void inserList(List<FriendList> list);
        public FriendList queryById(int userId);
    }

    public interface IDBGroup{
        public int inser(GroupInfo group);
        public void deleteGroup(int userId);
        public GroupInfo queryById(int groupId);
        public void getGroups(List<GroupInfo> group);
        public void inserList(List<GroupInfo> list);
        public void modifyGroupNumber(int number, int groupId);
        /**
         * modifyGroupName takes the group id first, while updateGroupName below takes the name
         * first; check argument order when calling either.
         */
        public void modifyGroupName(int groupId, String name);
        public void messageDisturb(int num, int groupId);

        public void updateGroupName(String groupName, int groupId);
    }

    public interface IDBGroupMembers{
        public void inser(MemberInfo group);
        public void deleteGroup(int userId);
        public MemberInfo queryMember(int userId, int groupId);
        public void getGroupsMember(List<MemberInfo> group, int groupId);
        public void inserList(List<MemberInfo> list);
        /**
         * Like queryMember, this takes a member or user id and then a group id and returns one
         * MemberInfo; deleteGroupMembers below reverses the order, group id first.
         */
        public MemberInfo getGroupMembers(int memberId,int groupId) ;

        public void deleteGroupMembers(int groupId,int memberId) ;
        //查询群成员所有信息
        public List<MemberInfo> getGroupsMemberInfo(int groupId);
    }
    
    public interface IDBMLetterrecord{
    	public void inser(LetterRecord user);
    	public List<LetterRecord> getLetterRecord();
    	public void inserList(List<LetterRecord> list);
    }
    
    public interface IDBMCommpaire{
    	public void inser(CommPaireList user);
    	public void inserList(List<CommPaireList> list);
    	/**
    	 * Returns the count as a String, not an int.
    	 */
    	public String queryCount();
    	public void updateState();
    	public void queryAllCommPaireList(List<CommPaireList> list);
    	public void deleteAllNews();
    	
    }
    public interface IDBMLeeterCare{
    	public void inser(LeeterCare care);
		public List<LeeterCare> getLeeterCare();
		/**
		 * The unread count comes back as an int.
		 */
		public int getUnread();
		public void updateRead();
    } 
    
    //用户本人信息
    public interface IDBMUserInformation{
    	/**
    	 * Holds a single user: inser takes a User and getUserInformation returns one User with no
    	 * id argument.
    	 */
    	public void inser(User rsp);
    	public User getUserInformation();
    }
}
