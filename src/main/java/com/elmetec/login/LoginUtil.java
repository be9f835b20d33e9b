/*
 * Logs an account in through Web's query and, when the server answers with state 0 and a body,
 * opens the per-user database, stores phone, check code and user id in Web's shared state, and
 * starts seven background jobs. Six of them fetch the profile, sessions with offline messages,
 * friends, groups, letter prompts and system messages, and write what they get into local tables
 * obtained from DatabaseManager.queryInterface. Each of those six ends by calling jump(), which
 * counts the calls in the shared field sum and hands the stored listener success with the user id
 * on the sixth. The letter-prompt and system-message jobs, when they receive a non-empty list,
 * first send the server a comma-joined list of the received ids and call jump() only from that
 * request's callback.
 */
package com.elmetec.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.elmetec.activity.WelcomeActivity;
import com.elmetec.application.LetterApplication;
import com.elmetec.bean.ChatMsg;
import com.elmetec.bean.CommPaireList;
import com.elmetec.bean.DiaryList;
import com.elmetec.bean.DiaryListParam;
import com.elmetec.bean.DstArr;
import com.elmetec.bean.FriendList;
import com.elmetec.bean.GroupInfo;
import com.elmetec.bean.LeeterCare;
import com.elmetec.bean.LetterRecord;
import com.elmetec.bean.MemberInfo;
import com.elmetec.bean.Sessions;
import com.elmetec.bean.SystemInfo;
import com.elmetec.bean.User;
import com.elmetec.chat.ChatMsgutil;
import com.elmetec.db.ChatMessage;
import com.elmetec.db.DBGroupMembers;
import com.elmetec.db.DBMChatMessage;
import com.elmetec.db.DBMCommpaire;
import com.elmetec.db.DBMFriend;
import com.elmetec.db.DBMGroup;
import com.elmetec.db.DBMGroupChatMessage;
import com.elmetec.db.DBMLastMessage;
import com.elmetec.db.DBMLeeterCare;
import com.elmetec.db.DBMLetterRecord;
import com.elmetec.db.DBMUserInformation;
import com.elmetec.db.DatabaseManager;
import com.elmetec.db.IDatabaseManager;
import com.elmetec.diary.DiaryUtil;
import com.elmetec.friendMan.FriendManagementUtil;
import com.elmetec.group.GroupUtil;
import com.elmetec.prompt.LetterPromptUtil;
import com.elmetec.system.SystemInfoUtil;
import com.elmetec.userInfo.UserInfoUtil;
import com.elmetec.web.util.CustomRequest;
import com.elmetec.web.util.IWebKVParam;
import com.elmetec.web.util.OnResultListener;
import com.elmetec.web.util.Web;
import com.elmetec.web.util.WebParam;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs in, then runs the post-login sync jobs on their own threads and reports success to the
 * caller only after all of them have finished (see jump()).
 */
public class LoginUtil extends Web implements ILoginUtil
{
	/**
	 * Command code passed to query on every login request; the path in url goes to the Web
	 * constructor instead.
	 */
	private static final int cmd = 10003;
	private static final String url = "/register";

	/**
	 * Listener of the latest successful login, read by jump() when the sixth completion arrives; a
	 * failed login never stores it.
	 */
	private OnResultListener l;

	/**
	 * Taken from the login response and later passed back through the listener as the result
	 * object, so it must be set before any job can finish.
	 */
	private int userId;
	private IDatabaseManager.IDBMCommpaire DBMCommparieManager;
	private IDatabaseManager.IDBMChatMessage DBchatMessage;
	private IDatabaseManager.IDBMGroupChatMessage DBgroupChatMessage;
	private IDatabaseManager.IDBMGroupChatMessage DBMGroupChatMessage;
	private IDatabaseManager.IDBMLastMessage DBlastMessage;
	/**
	 * These three static managers are shared by every instance and are only assigned inside the
	 * system-message job, just before the loop that writes through them.
	 */
	private static IDatabaseManager.IDBMChatMessage chatmessage;
	private static IDatabaseManager.IDBMGroupChatMessage groupchatmessage;
	private static IDatabaseManager.IDBMLastMessage lastmessage;
	private ChatMessage chatMsg;
	private IDatabaseManager.IDBMLetterrecord DBMletterRecord;
	private IDatabaseManager.IDBMFriend DBMFriend;
	private List<FriendList> list;
	private IDatabaseManager.IDBGroupMembers DBGroupMembers;
	private IDatabaseManager.IDBGroup DBMgroup;
	private List<GroupInfo> list_group;
	private IDatabaseManager.IDBMUserInformation DBUserInformation;
	private IDatabaseManager.IDBMLeeterCare IDBMLeeterCareManager;// 关心表

	public LoginUtil()
	{
		super(url);
	}

	@Override
	public void login(String account, String password, OnResultListener listener)
	{
		// The account and password go out as plain key/value parameters under the same command
		// code.
		IWebKVParam param = new WebParam();
		param.put("account", account);
		param.put("password", password);

		query(cmd, param, new CustomRequest.OnRespListener()
		{
			@Override
			public void onResponse(int cmd, int state, String msg, String body)
			{
				// Success needs both state 0 and a non-null body; a null body with state 0 falls
				// to the failure branch like any other error.
				if (state == 0 && body != null)
				{
					com.alibaba.fastjson.JSONObject obj = JSON.parseObject(body);
					userId = obj.getIntValue("USERID");
					// The database is opened under the user id as a string before any job starts,
					// so every queryInterface call in the jobs happens after this init.
					DatabaseManager.init(LetterApplication.getContext(), userId + "");
					String chcode = obj.getString("CHCODE");
					long timstmap = obj.getLong("TIMESTMAP");
					// These static values are set before the threads start because every job reads
					// Web.getgUserID() when it builds its request.
					Web.setPhone(account);
					Web.setCheckCode(chcode);
					Web.setUserID(userId);

					LetterApplication.getInstance().initAfterAccountChanged(userId + "");
					// The listener is stored before the first thread starts, so a job that
					// finishes quickly already finds this login's listener in jump().
					l = listener;
					// Of these seven jobs, diary_run never calls jump(), so it does not count
					// towards the six completions.
					new Thread(personal_information).start();
					new Thread(runnable).start();
					new Thread(run_getfriend).start();
					new Thread(run_getGroup).start();
					new Thread(run_getnoyify).start();
					new Thread(getsysMessage).start();
					new Thread(diary_run).start();
					// The broadcast is sent right after the threads are started and does not wait
					// for any of them, including the diary job.
					Intent intent = new Intent();
					intent.setAction("com.elmetec.diary");
					LetterApplication.getContext().sendBroadcast(intent);
				}
				else
				{
					System.out.println("登录失败");

					// On failure no job is started and sum is untouched; the caller gets false
					// with the server state and message.
					if (listener != null)
					{
						listener.onResult(false, state, msg);
					}
				}
			}
		});
	}

	Runnable diary_run = new Runnable()
	{

		@Override
		public void run()
		{
			DiaryListParam diaryListparam = new DiaryListParam();
			// Every filter is zero and the page size is 1, so at most one diary comes back and
			// only its id is used.
			diaryListparam.setMaxId(0);
			diaryListparam.setCityId(0);
			diaryListparam.setPageSize(1);
			diaryListparam.setPublishId(0);
			diaryListparam.setUserId(Web.getgUserID());
			diaryListparam.setStartTime(0);
			diaryListparam.setEndTime(0);
			DiaryUtil util = new DiaryUtil();
			util.getDiaryList(diaryListparam, new OnResultListener()
			{

				@Override
				public void onResult(boolean isSuccess, int errorCode, Object obj)
				{
					if (isSuccess)
					{
						@SuppressWarnings("unchecked")
						List<DiaryList> diaryListCollection = (List<DiaryList>) obj;
						// A failed request or an empty list leaves Web's max diary id as it was.
						if (diaryListCollection != null && diaryListCollection.size() > 0)
						{
							DiaryList diaryList = diaryListCollection.get(0);
							Web.setMax_diaryId(diaryList.getDiaryId());
						}
					}
				}
			});
		}
	};

	Runnable run_getfriend = new Runnable()
	{

		@Override
		public void run()
		{
			// The manager is fetched on the job's own thread before the request, so the callback
			// can insert without querying it again.
			DBMFriend = DatabaseManager.queryInterface(DBMFriend.class, IDatabaseManager.IDType.ID_FRIEND_DBM);
			FriendManagementUtil fmu = new FriendManagementUtil();
			fmu.getAllFirend(Web.getgUserID(), new OnResultListener()
			{

				@Override
				public void onResult(boolean isSuccess, int errorCode, Object obj)
				{
					if (isSuccess)
					{
						// The whole friend list replaces the field and is inserted in one call; a
						// null list skips the insert but still counts via jump().
						list = (List<FriendList>) obj;
						if (list != null)
						{
							DBMFriend.inserList(list);
						}
					}
					System.out.println("-----friendjnmp");
					// jump() runs on both success and failure, so a failed friend fetch still lets
					// login complete.
					jump();

				}
			});
		}
	};

	Runnable run_getGroup = new Runnable()
	{

		@Override
		public void run()
		{
			// Both the group table and the group-member table are fetched up front because one
			// response fills both.
			DBMgroup = DatabaseManager.queryInterface(DBMGroup.class, IDatabaseManager.IDType.ID_GROUP_DBM);
			DBGroupMembers = DatabaseManager.queryInterface(DBGroupMembers.class,
					IDatabaseManager.IDType.ID_GROUP_MSG);
			GroupUtil gu = new GroupUtil();
			gu.getAllGroup(Web.getgUserID(), new OnResultListener()
			{

				@Override
				public void onResult(boolean isSuccess, int errorCode, Object obj)
				{
					if (isSuccess)
					{
						// Each GroupInfo carries its member list; the nested loop flattens them
						// into MemberInfo rows tagged with the group id, for example groups with 2
						// and 3 members give 5 rows.
						list_group = (List<GroupInfo>) obj;
						if (list_group != null)
						{
							DBMgroup.inserList(list_group);
							List<MemberInfo> list = new ArrayList<MemberInfo>();
							for (int k = 0; k < list_group.size(); k++)
							{
								for (int j = 0; j < list_group.get(k).getMembers().size(); j++)
								{
									MemberInfo me = new MemberInfo();
									me.setGroupId(list_group.get(k).getGroupId());
									me.setHeadPortrait(list_group.get(k).getMembers().get(j).getHeadPortrait());
									me.setRemark(list_group.get(k).getMembers().get(j).getRemark());
									me.setSex(list_group.get(k).getMembers().get(j).getSex());
									me.setUserId(list_group.get(k).getMembers().get(j).getUserId());
									me.setUserName(list_group.get(k).getMembers().get(j).getUserName());
									list.add(me);
								}
							}
							// All members of all groups go into the member table in one inserList
							// call after the group rows are stored.
							DBGroupMembers.inserList(list);
						}
					}
					System.out.println("-----groupjnmp");
					jump();
				}
			});
		}
	};

	Runnable personal_information = new Runnable()
	{

		@Override
		public void run()
		{
			DBUserInformation = DatabaseManager.queryInterface(DBMUserInformation.class,
					IDatabaseManager.IDType.ID_USER_INFORMATION);
			UserInfoUtil uiu = new UserInfoUtil();
			uiu.getUserInfo(Web.getgUserID(), new OnResultListener()
			{

				@Override
				public void onResult(boolean isSuccess, int errorCode, Object obj)
				{
					if (isSuccess)
					{
						// The profile is pushed into Web's static fields, serialized into
						// preferences and inserted into the user table, in that order.
						User userInfo = (User) obj;
						String userName = userInfo.getUserName();
						String portrait = userInfo.getHeadPortrait();
						Web.setUserName(userName);
						Web.setPortrait(portrait);
						Web.setInfo(userInfo);
						saveOAuth(userInfo);
						DBUserInformation.inser(userInfo);
					}
					// Like the other jobs, the profile job counts as done whether or not the fetch
					// succeeded.
					jump();
				}
			});
		}
	};
	Runnable runnable = new Runnable()
	{

		@Override
		public void run()
		{
			// Last-message, one-to-one and group chat managers are fetched before the session
			// request because the callback writes to all three.
			DBlastMessage = DatabaseManager.queryInterface(DBMLastMessage.class,
					IDatabaseManager.IDType.ID_LASTMESSAGE_DBM);
			DBchatMessage = DatabaseManager.queryInterface(DBMChatMessage.class,
					IDatabaseManager.IDType.ID_CHATMESSAGE_DBM);
			DBgroupChatMessage = DatabaseManager.queryInterface(DBMGroupChatMessage.class,
					IDatabaseManager.IDType.ID_GROUPCHATMESSAGE_DBM);
			ChatMsgutil chatutil = new ChatMsgutil();
			chatutil.getSession(Web.getgUserID(), new OnResultListener()

			{

				@Override
				public void onResult(boolean isSuccess, int errorCode, Object obj)
				{
					if (isSuccess)
					{

						List<Sessions> sessions = (List<Sessions>) obj;
						// Every session first gets its last-message row; the offline count then
						// chooses between fetching messages, building one from the session, or
						// doing nothing for 0.
						for (int i = 0; i < sessions.size(); i++)
						{
							// A final copy of the current session so the nested anonymous
							// listeners can read its type, user and group ids.
							final Sessions sions = sessions.get(i);
							DBlastMessage.inser(sessions.get(i));
							// A session whose user is the logged-in user is skipped after its
							// last-message row is stored; later sessions are still processed.
							if (sessions.get(i).getUserId() == Web.getgUserID())
							{
								continue;
							}
							else if (sessions.get(i).getOfflineCount() > 1)
							{
								int userId = 0;
								// The peer passed to getChatMsg is the user id for session type 0
								// and the group id for type 1; any other type sends 0.
								if (sessions.get(i).getSessionType() == 0)
								{
									userId = sessions.get(i).getUserId();
								}
								else if (sessions.get(i).getSessionType() == 1)
								{
									userId = sessions.get(i).getGroupId();
								}
								ChatMsgutil chatutil = new ChatMsgutil();
								// The fetch starts one past the session's message id and asks for
								// offlineCount messages, for example msgId 40 with 3 offline gives
								// 41 and 3.
								chatutil.getChatMsg(Web.getgUserID(), sessions.get(i).getSessionType(), userId, 1,
										sessions.get(i).getMsgId() + 1, sessions.get(i).getOfflineCount(), new OnResultListener()
										{

											@Override
											public void onResult(boolean isSuccess, int errorCode, Object obj)
											{
												if (isSuccess)
												{

													List<ChatMsg> chatmsgs = (List<ChatMsg>) obj;
													if (chatmsgs != null && chatmsgs.size() > 0)
													{
														// The returned list is walked from its last element
														// down, so with 3 messages they are inserted at
														// indexes 2, 1 and 0.
														for (int j = chatmsgs.size() - 1; j >= 0; j--)
														{
															ChatMessage chatMessage = new ChatMessage();
															ChatMsg chatmsg = chatmsgs.get(j);
															chatMessage.setContent(chatmsg.getContent());
															chatMessage.setCreateDate(chatmsg.getCreateTime());
															chatMessage.setDirecTion(2);
															chatMessage.setIsread(2);
															chatMessage.setMessageID(chatmsg.getMsgId());
															chatMessage.setMsgtype(chatmsg.getMsgType());
															chatMessage.setSourceUid(chatmsg.getFromId());
															int userid = 0;
															int frienduid = 0;
															// Type 0 messages go to the one-to-one table
															// addressed to the logged-in user; type 1 messages
															// go to the group table addressed to the group.
															if (sions.getSessionType() == 0)
															{
																chatMessage.setDestUid(Web.getgUserID());
																DBchatMessage.inser(chatMessage);
																userid = sions.getUserId();
																frienduid = Web.getgUserID();
															}
															else if (sions.getSessionType() == 1)
															{
																chatMessage.setDestUid(sions.getGroupId());
																DBgroupChatMessage.inser(chatMessage);
																frienduid = sions.getGroupId();
																userid = Web.getgUserID();
															}
															ChatMsgutil chatMSgutil = new ChatMsgutil();
															// getUnreadMsg is called once per message; for type
															// 0 the peer comes first and the logged-in user
															// second, for type 1 the logged-in user comes first
															// and the group second, and its result is ignored.
															chatMSgutil.getUnreadMsg(userid, sions.getSessionType(), frienduid, new OnResultListener()
															{

																@Override
																public void onResult(boolean isSuccess, int errorCode, Object obj)
																{
																}
															});
														}
													}
													else
													{
														return;
													}
												}
											}

										});
							}
							else if (sessions.get(i).getOfflineCount() == 1)
							{
								// With exactly one offline message the session already holds its
								// content, time, id and type, so it is stored without another
								// request.
								ChatMessage chatMessage = new ChatMessage();
								chatMessage.setContent(sessions.get(i).getContent());
								chatMessage.setCreateDate(sessions.get(i).getCreateTime());
								chatMessage.setDirecTion(2);
								chatMessage.setIsread(2);
								chatMessage.setMessageID(sessions.get(i).getMsgId());
								chatMessage.setMsgtype(sessions.get(i).getMsgType());
								chatMessage.setSourceUid(sessions.get(i).getUserId());
								int userid = 0;
								int frienduid = 0;
								if (sessions.get(i).getSessionType() == 0)
								{
									chatMessage.setDestUid(Web.getgUserID());
									DBchatMessage.inser(chatMessage);
									userid = sessions.get(i).getUserId();
									frienduid = Web.getgUserID();
								}
								else if (sessions.get(i).getSessionType() == 1)
								{
									chatMessage.setDestUid(sessions.get(i).getGroupId());
									DBgroupChatMessage.inser(chatMessage);
									frienduid = sessions.get(i).getGroupId();
									userid = Web.getgUserID();
								}
								ChatMsgutil chatMSgutil = new ChatMsgutil();
								chatMSgutil.getUnreadMsg(userid, sions.getSessionType(), frienduid, new OnResultListener()
								{

									@Override
									public void onResult(boolean isSuccess, int errorCode, Object obj)
									{
									}
								});
							}
						}
					}
					System.out.println("-----sessionjnmp");
					// jump() is called once the loop has only issued the message requests, so
					// their responses can still arrive after this job is counted.
					jump();
				}
			});
		}
	};

	Runnable run_getnoyify = new Runnable()
	{

		@Override
		public void run()
		{

			LetterPromptUtil lu = new LetterPromptUtil();
			lu.getLetterPromptRecord(Web.getgUserID(), 0, 0, 100, new OnResultListener()
			{

				@Override
				public void onResult(boolean isSuccess, int errorCode, Object obj)
				{
					// The managers are fetched inside the callback, on whichever thread delivers
					// the result.
					DBlastMessage = DatabaseManager.queryInterface(DBMLastMessage.class,
							IDatabaseManager.IDType.ID_LASTMESSAGE_DBM);
					DBMletterRecord = DatabaseManager.queryInterface(DBMLetterRecord.class,
							IDatabaseManager.IDType.ID_LETTERRECORD_DBM);

					if (isSuccess)
					{
						// Each letter record becomes a care entry whose sender and receiver ids
						// are both the record's user id.
						List<LetterRecord> list = (List<LetterRecord>) obj;
						for (int i = 0; i < list.size(); i++)
						{
							LeeterCare leet = new LeeterCare();
							leet.setFromId(list.get(i).getUserId());
							leet.setMsg(list.get(i).getContent());
							leet.setMsgId(list.get(i).getLetterId());
							leet.setNotifyType(list.get(i).getType());
							leet.setSrcHead(list.get(i).getHeadPortrait());
							leet.setSrcName(list.get(i).getUserName());
							// Long.parseLong throws NumberFormatException for a null or
							// non-numeric mobile.
							leet.setSrcPhone(Long.parseLong(list.get(i).getMobile()));
							// The record time is divided by 1000 here, for example 1500000 becomes
							// 1500.
							leet.setTime(list.get(i).getCreateTime() / 1000);
							leet.setToId(list.get(i).getUserId());
							IDBMLeeterCareManager = DatabaseManager.queryInterface(DBMLeeterCare.class,
									IDatabaseManager.IDType.ID_LETTER_CARE);
							IDBMLeeterCareManager.inser(leet);
						}

						if (list != null && list.size() > 0)
						{
							StringBuffer sbLetterId = new StringBuffer();
							DBMletterRecord.inserList(list);
							Sessions session = new Sessions();
							session.setContent(list.get(0).getContent());
							session.setCreateTime(list.get(0).getCreateTime());
							// The summary row uses only the first record, with 100 as both message
							// type and session type and the record's type as its message id.
							session.setMsgId(list.get(0).getType());
							session.setMsgType(100);
							session.setUserId(list.get(0).getUserId());
							session.setSessionType(100);
							DBlastMessage.inser(session);
							// Builds the id list with a comma after every id but the last, for
							// example letter ids 11 and 12 give "11,12".
							for (int j = 0; j < list.size(); j++)
							{
								if (j == list.size() - 1)
								{
									sbLetterId.append(list.get(j).getLetterId());
								}
								else
								{
									sbLetterId.append(list.get(j).getLetterId() + ",");
								}
							}
							LetterPromptUtil lu = new LetterPromptUtil();
							// jump() for this job is called only once the server answers the
							// prompt deletion, whatever the answer.
							lu.getDeletePromptInfo(Web.getgUserID(), sbLetterId.toString(), new OnResultListener()
							{

								@Override
								public void onResult(boolean isSuccess, int errorCode, Object obj)
								{
									jump();
								}
							});
						}
						else
						{
							System.out.println("-----letterjnmp");
							jump();
						}
					}
					else
					{
						jump();
					}
				}
			});
		}

	};

	Runnable getsysMessage = new Runnable()
	{

		@Override
		public void run()
		{
			SystemInfoUtil systeminfoutil = new SystemInfoUtil();
			// Passes Integer.MAX_VALUE as the last argument of the request.
			systeminfoutil.getSystemInfo(Web.getgUserID(), 0, 0, Integer.MAX_VALUE, new OnResultListener()
			{

				@Override
				public void onResult(boolean isSuccess, int errorCode, Object obj)
				{
					if (isSuccess)
					{
						List<SystemInfo> list_sysInfo = (List<SystemInfo>) obj;
						if (list_sysInfo == null || list_sysInfo.size() == 0)
						{
							jump();
						}
						else
						{
							// The static managers are fetched only when there is at least one
							// system message; the later writes through them rely on this.
							lastmessage = DatabaseManager.queryInterface(DBMLastMessage.class,
									IDatabaseManager.IDType.ID_LASTMESSAGE_DBM);
							chatmessage = DatabaseManager.queryInterface(DBMChatMessage.class,
									IDatabaseManager.IDType.ID_CHATMESSAGE_DBM);
							groupchatmessage = DatabaseManager.queryInterface(
									DBMGroupChatMessage.class, IDatabaseManager.IDType.ID_GROUPCHATMESSAGE_DBM);
							// Collects every message id, comma-joined like the letter ids, for
							// example 5, 7 and 9 give "5,7,9", whether or not the message is
							// stored.
							StringBuffer sbSysId = new StringBuffer();
							for (int i = 0; i < list_sysInfo.size(); i++)
							{
								SystemInfo sysInfo = list_sysInfo.get(i);
								if (i == list_sysInfo.size() - 1)
								{
									sbSysId.append(sysInfo.getMsgId());
								}
								else
								{
									sbSysId.append(sysInfo.getMsgId() + ",");
								}
								int type = sysInfo.getType();
								// The shared chatMsg field is reset each pass; a type that builds
								// nothing, or a message sent by the logged-in user, leaves it null
								// and nothing is stored for it.
								chatMsg = null;
								try
								{
									if (type == 102)
									{
										int userId = sysInfo.getFromId();
										String content = sysInfo.getContent();
										if (userId != Web.getgUserID())
										{
											chatMsg = new ChatMessage();
											chatMsg.setSourceUid(userId);
											chatMsg.setDestUid(sysInfo.getToId());
											chatMsg.setDestType(0);
											chatMsg.setMsgtype(-1);
											chatMsg.setContent(content);
											chatMsg.setMessageID(sysInfo.getMsgId());
											// System-message times are multiplied by 1000 before
											// storing, for example 1700 becomes 1700000.
											chatMsg.setCreateDate(sysInfo.getCreateTime() * 1000);
										}
									}
									else if (type == 61)
									{
										int userId = sysInfo.getFromId();
										String content = sysInfo.getContent();
										if (userId != Web.getgUserID())
										{
											chatMsg = new ChatMessage();
											chatMsg.setSourceUid(userId);
											chatMsg.setDestType(1);
											chatMsg.setMsgtype(-1);
											// The content is a JSON object whose showMsg becomes
											// the displayed text and whose groupId becomes the
											// destination.
											JSONObject obj_group_msg = new JSONObject(content);
											content = obj_group_msg.getString("showMsg");
											chatMsg.setContent(content);
											chatMsg.setMessageID(sysInfo.getMsgId());
											int groupId = obj_group_msg.getInt("groupId");
											chatMsg.setDestUid(groupId);
											chatMsg.setCreateDate(sysInfo.getCreateTime() * 1000);
										}
									}
									else if (type == 62)
									{
										// For type 62 from another user the group's chat records,
										// last message, group row and member rows are all deleted;
										// the message built here is then skipped by the type check
										// after the catch.
										DBMgroup = DatabaseManager.queryInterface(DBMGroup.class,
												IDatabaseManager.IDType.ID_GROUP_DBM);
										DBGroupMembers = DatabaseManager.queryInterface(DBGroupMembers.class,
												IDatabaseManager.IDType.ID_GROUP_MSG);
										DBMGroupChatMessage = DatabaseManager.queryInterface(
												IDatabaseManager.IDBMGroupChatMessage.class, IDatabaseManager.IDType.ID_GROUPCHATMESSAGE_DBM);
										DBlastMessage = DatabaseManager.queryInterface(DBMLastMessage.class,
												IDatabaseManager.IDType.ID_LASTMESSAGE_DBM);
										int userId = sysInfo.getFromId();
										String content = sysInfo.getContent();
										int groupId;
										if (userId != Web.getgUserID())
										{
											JSONObject obj_group_msg = new JSONObject(content);
											groupId = obj_group_msg.getInt("groupId");
											DBMGroupChatMessage.deleteChatRecord(groupId);
											DBlastMessage.deleteGroup(groupId);
											DBMgroup.deleteGroup(groupId);
											DBGroupMembers.deleteGroup(groupId);
											chatMsg = new ChatMessage();
											chatMsg.setMsgtype(62);
											chatMsg.setDestUid(groupId);
											chatMsg.setCreateDate(sysInfo.getCreateTime() * 1000);
										}
									}
									else if (type == 63)
									{
										int userId = sysInfo.getFromId();
										String content = sysInfo.getContent();
										if (userId != Web.getgUserID())
										{
											chatMsg = new ChatMessage();
											chatMsg.setSourceUid(userId);
											chatMsg.setDestType(1);
											chatMsg.setMsgtype(-1);
											chatMsg.setCreateDate(sysInfo.getCreateTime() * 1000);
											JSONObject obj_group_msg = new JSONObject(content);
											String name = obj_group_msg.getString("userName");
											int groupId = obj_group_msg.getInt("groupId");
											String dstArr = obj_group_msg.getString("dstArr");
											List<DstArr> list_des = JSON.parseArray(dstArr, DstArr.class);
											// The text starts with the actor's name and fixed
											// text, then the names from dstArr joined by commas
											// with fixed text after the last; an empty dstArr
											// leaves only the first part.
											StringBuffer content_name = new StringBuffer(name + "添加");
											for (int h = 0; h < list_des.size(); h++)
											{
												if (h == list_des.size() - 1)
												{
													content_name.append(list_des.get(h).getName() + "到群");
												}
												else
												{
													content_name.append(list_des.get(h).getName() + ",");
												}
											}
											chatMsg.setContent(content_name.toString());
											chatMsg.setMessageID(sysInfo.getMsgId());
											chatMsg.setDestUid(groupId);
										}
									}
									else if (type == 64)
									{
										int userId = sysInfo.getFromId();
										String content = sysInfo.getContent();
										if (userId != Web.getgUserID())
										{
											JSONObject obj_group_msg = new JSONObject(content);
											DBMgroup = DatabaseManager.queryInterface(DBMGroup.class,
													IDatabaseManager.IDType.ID_GROUP_DBM);
											DBGroupMembers = DatabaseManager.queryInterface(
													DBGroupMembers.class, IDatabaseManager.IDType.ID_GROUP_MSG);
											DBMGroupChatMessage = DatabaseManager.queryInterface(
													IDatabaseManager.IDBMGroupChatMessage.class, IDatabaseManager.IDType.ID_GROUPCHATMESSAGE_DBM);
											DBlastMessage = DatabaseManager.queryInterface(DBMLastMessage.class,
													IDatabaseManager.IDType.ID_LASTMESSAGE_DBM);
											int groupId = obj_group_msg.getInt("groupId");
											// When the removed member is the logged-in user the
											// whole group is deleted locally and chatMsg stays
											// null; otherwise only that member row goes and a
											// notice is built.
											if (obj_group_msg.getInt("dstId") == Web.getgUserID())
											{
												DBMgroup.deleteGroup(groupId);
												DBGroupMembers.deleteGroup(groupId);
												DBMGroupChatMessage.deleteChatRecord(groupId);
												DBlastMessage.deleteGroup(groupId);
											}
											else
											{
												DBGroupMembers.deleteGroupMembers(groupId, obj_group_msg.getInt("dstId"));
												chatMsg = new ChatMessage();
												chatMsg.setSourceUid(userId);
												chatMsg.setDestUid(groupId);
												chatMsg.setDestType(1);
												chatMsg.setMsgtype(-1);
												chatMsg.setContent(obj_group_msg.getString("userName") + "将"
														+ obj_group_msg.getString("dstName") + "移除本群");
												chatMsg.setMessageID(sysInfo.getMsgId());
												chatMsg.setCreateDate(sysInfo.getCreateTime() * 1000);
											}
										}
									}
									else if (type == 65)
									{
										int userId = sysInfo.getFromId();
										String content = sysInfo.getContent();
										if (userId != Web.getgUserID())
										{
											DBGroupMembers = DatabaseManager.queryInterface(DBGroupMembers.class,
													IDatabaseManager.IDType.ID_GROUP_MSG);
											chatMsg = new ChatMessage();
											chatMsg.setSourceUid(userId);
											JSONObject obj_group_msg = new JSONObject(content);
											chatMsg.setDestUid(obj_group_msg.getInt("groupId"));
											chatMsg.setDestType(1);
											chatMsg.setMsgtype(-1);
											chatMsg.setContent(obj_group_msg.getString("userName") + "退出了本群");
											chatMsg.setMessageID(sysInfo.getMsgId());
											chatMsg.setCreateDate(sysInfo.getCreateTime() * 1000);
											// The sender's own member row is removed from the
											// group named in the content.
											DBGroupMembers.deleteGroupMembers(obj_group_msg.getInt("groupId"), sysInfo.getFromId());
										}
									}
									else if (type == 66)
									{
										String content = sysInfo.getContent();
										JSONObject obj_group_msg = new JSONObject(content);
										// Type 66 compares the userId inside the content, not
										// getFromId(), with the logged-in user before renaming the
										// group locally.
										if (obj_group_msg.getInt("userId") != Web.getgUserID())
										{
											DBMgroup = DatabaseManager.queryInterface(DBMGroup.class,
													IDatabaseManager.IDType.ID_GROUP_DBM);
											chatMsg = new ChatMessage();
											chatMsg.setSourceUid(obj_group_msg.getInt("userId"));
											chatMsg.setDestUid(obj_group_msg.getInt("groupId"));
											chatMsg.setDestType(1);
											chatMsg.setMsgtype(-1);
											chatMsg.setContent(obj_group_msg.getString("userName") + "修改群名称为" + "\""
													+ obj_group_msg.getString("groupName") + "\"");
											chatMsg.setMessageID(sysInfo.getMsgId());
											chatMsg.setCreateDate(sysInfo.getCreateTime() * 1000);
											DBMgroup.updateGroupName(obj_group_msg.getString("groupName"), obj_group_msg.getInt("groupId"));
										}
									}
									else if (type == 80)
									{
										// Types 80 and 81 are handled whoever sent them: one
										// CommPaireList row is written, with type 1 for 80 and 2
										// for 81, and the chatMsg built here is also stored as a
										// one-to-one message.
										chatMsg = new ChatMessage();
										chatMsg.setSourceUid(sysInfo.getFromId());
										chatMsg.setDestUid(sysInfo.getToId());
										chatMsg.setDestType(0);
										chatMsg.setMsgtype(80);

										JSONObject obj_add_msg = new JSONObject(sysInfo.getContent());
										CommPaireList cp = new CommPaireList();
										List<CommPaireList> list = new ArrayList<CommPaireList>();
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
										cp.setCreateTime(sysInfo.getCreateTime());
										cp.setMsgId(sysInfo.getMsgId());
										list.add(cp);
										DBMCommparieManager = DatabaseManager.queryInterface(DBMCommpaire.class,
												IDatabaseManager.IDType.ID_COMMPAIRE_DBM);
										DBMCommparieManager.inserList(list);
									}
									else if (type == 81)
									{
										chatMsg = new ChatMessage();
										chatMsg.setSourceUid(sysInfo.getFromId());
										chatMsg.setDestUid(sysInfo.getToId());
										chatMsg.setDestType(0);
										chatMsg.setMsgtype(81);

										JSONObject obj_add_msg = new JSONObject(sysInfo.getContent());
										CommPaireList cp = new CommPaireList();
										List<CommPaireList> list = new ArrayList<CommPaireList>();
										cp.setType(2);
										cp.setIsRead(1);
										cp.setUserId(obj_add_msg.getInt("userId"));
										cp.setHeadPort(obj_add_msg.getString("headPort"));
										cp.setUserName(obj_add_msg.getString("userName"));
										cp.setRemarkName(obj_add_msg.getString("remarkName"));
										cp.setDiaryId(obj_add_msg.getInt("diaryId"));
										cp.setDiaryType(obj_add_msg.getInt("diaryType"));
										cp.setDiaryCom(obj_add_msg.getString("diaryCom"));
										cp.setCreateTime(sysInfo.getCreateTime());
										cp.setMsgId(sysInfo.getMsgId());
										list.add(cp);
										DBMCommparieManager = DatabaseManager.queryInterface(DBMCommpaire.class,
												IDatabaseManager.IDType.ID_COMMPAIRE_DBM);
										DBMCommparieManager.inserList(list);
									}
								}
								catch (JSONException e)
								{
								}

								// Non-null messages are written to the chat table for destination
								// type 0 or the group table for type 1, and a Sessions row built
								// from them goes to the last-message table.
								if (type != 62)
								{
									System.out.println("-----获取系统消息插入数据");
									if (chatMsg != null)
									{
										chatMsg.setDirecTion(2);
										Sessions session = new Sessions();
										session.setMsgId(chatMsg.getMessageID());
										session.setMsgType(chatMsg.getMsgtype());
										session.setContent(chatMsg.getContent());
										session.setCreateTime(chatMsg.getCreateDate());
										session.setSessionType(chatMsg.getDestType());
										if (chatMsg.getDestType() == 0)
										{
											session.setUserId(chatMsg.getSourceUid());
											session.setGroupId(0);
											chatmessage.inser(chatMsg);
										}
										else if (chatMsg.getDestType() == 1)
										{
											session.setUserId(chatMsg.getSourceUid());
											session.setGroupId(chatMsg.getDestUid());
											groupchatmessage.inser(chatMsg);
										}
										lastmessage.inser(session);
									}
								}
							}
							SystemInfoUtil systemInfoUtil = new SystemInfoUtil();
							// The collected ids are sent for deletion and this job calls jump()
							// from that callback, whatever the outcome.
							systemInfoUtil.getDeleteSystemInfo(Web.getgUserID(), sbSysId.toString(), new OnResultListener()
							{

								@Override
								public void onResult(boolean isSuccess, int errorCode, Object obj)
								{
									jump();
								}
							});
						}
					}
					else
					{
						jump();
					}
				}

			});
		}
	};

	public void saveOAuth(User oAuth_1) // 保存OAuth_1的值
	{
		// Reads the static preferences held by WelcomeActivity, which must already be set when the
		// profile job reaches here.
		SharedPreferences sharedPreferences = WelcomeActivity.sharedPreferences;

		String oAuth_Base64 = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try
		{
			// The User goes through Java serialization, so a class that is not Serializable throws
			// NotSerializableException, an IOException, and nothing is committed.
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(oAuth_1);
			// Base64.DEFAULT inserts line breaks, so a reader has to decode with Android's Base64
			// before rebuilding the object with ObjectInputStream.
			oAuth_Base64 = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("oAuth_1", oAuth_Base64);
			// The check code saved next to it is the one Web.setCheckCode received during this
			// login.
			editor.putString("code", Web.getChcode());
			editor.commit();
		}
		catch (IOException e)
		{
		}

		System.out.println("chenge");
	}

	/**
	 * Counts sync completions for this instance; it is never reset, so a second login on the same
	 * instance does not reach 6 again.
	 */
	private int sum = 0;

	/**
	 * The login listener fires exactly once, on the sixth call, when all six jobs that call this
	 * method have finished in whatever order; the jobs' threads count under this lock.
	 */
	private synchronized void jump()
	{
		sum += 1;
		if (sum == 6)
		{
			if (l != null)
			{
				System.out.println("-------jump");
				l.onResult(true, 0, userId);
			}
		}
	}
}
