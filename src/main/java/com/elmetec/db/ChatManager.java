/*
 * Keeps one shared chat controller that stores outgoing and incoming chat messages in the local
 * database and reports results through registered listeners. setId must run before sending. Its
 * chatType and destId decide whether a message goes to the one-to-one or the group tables, and
 * which incoming messages count as the open conversation. Text, location and share messages go
 * straight to sendMsg. Media messages go through UpLoadTask, which checks the local file in the
 * background, uploads it and then sends the returned server path. Every server response ends in
 * saveAndNotify, which stores a successful message and calls the send listener.
 */
package com.elmetec.db;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;

import com.rensabex.ndk.ISendMsg;
import com.rensabex.ndk.OnResponseListener;
import com.elmetec.R;
import com.elmetec.application.LetterApplication;
import com.elmetec.audiomanager.AudioFileManager;
import com.elmetec.audiomanager.IAudioFileManager;
import com.elmetec.bean.GroupInfo;
import com.elmetec.bean.Sessions;
import com.elmetec.fileloader.SimpleOnFileUploaderListener;
import com.elmetec.imagemanager.IImageFileManager;
import com.elmetec.imagemanager.ImageFileManager;
import com.elmetec.util.BitmapUtil;
import com.elmetec.util.Common;
import com.elmetec.util.FileOperation;
import com.elmetec.util.PathUtil;
import com.elmetec.videomanager.IVideoFileManager;
import com.elmetec.videomanager.VideoFileManager;

import java.io.File;
import java.util.Random;

public class ChatManager implements IChatManager {
	private static final String TAG = "ChatManager";
	private int chatType;
	/**
	 * Starts at -1, so before setId only an incoming message whose source or destination uid is -1
	 * counts as the open conversation.
	 */
	private int destId = -1;
	private static IChatManager instance;
	private onReciveCommPaireListener onReciveCommPaireListener;//用于更新日记本提醒
	private OnSendChatMessageListener onSendChatMessageListener;//发送消息的回调
	private OnSetSessionRefreshListener onSaveLastChatMsgListener;//用于刷新未读消息数
	private OnReceivedChatMsgListener onReceivedChatMsgListener;//用于接受消息后的回调
	/**
	 * These static database helpers are assigned again on every getInstance call, so they stay
	 * null until getInstance has run once.
	 */
	private static IDatabaseManager.IDBMLastMessage lastmessage;
	private ISendMsg sendMsg;
	private static IDatabaseManager.IDBMChatMessage chatmessage;
	private static IDatabaseManager.IDBMGroupChatMessage groupchatmessage;
	private static IDatabaseManager.IDBMFriend friend;
	private static IDatabaseManager.IDBGroup group;
	private OnUpdateShareListener updatesharelistener;//分享状态回调
	private String destName,destHead;
	
	/**
	 * Private, so the single instance comes only from getInstance.
	 */
	private ChatManager() {
		sendMsg = SendMsg.getInstance();
	}

	/**
	 * Overwrites the shared target used by every later send and by the open-conversation check in
	 * receiveChatMessage. Type 0 means one-to-one and 1 means group; with any other type savemsg
	 * stores nothing.
	 */
	@Override
	public void setId(int destid, int type, String destName, String destHead) {
		this.chatType = type;
		this.destId = destid;
		this.destName = destName;
		this.destHead = destHead;
	}
	
	/**
	 * Synchronized lazy creation of the single instance. The database interfaces are looked up
	 * again on each call, not only on the first.
	 */
	public static synchronized IChatManager getInstance() {
		if(instance==null){
			instance = new ChatManager();
		}
		lastmessage = (IDatabaseManager.IDBMLastMessage)DatabaseManager.queryInterface(DBMLastMessage.class, IDatabaseManager.IDType.ID_LASTMESSAGE_DBM);
		chatmessage = (IDatabaseManager.IDBMChatMessage)DatabaseManager.queryInterface(DBMChatMessage.class, IDatabaseManager.IDType.ID_CHATMESSAGE_DBM);
		groupchatmessage = (IDatabaseManager.IDBMGroupChatMessage)DatabaseManager.queryInterface(DBMGroupChatMessage.class, IDatabaseManager.IDType.ID_GROUPCHATMESSAGE_DBM);
		friend = (IDatabaseManager.IDBMFriend)DatabaseManager.queryInterface(DBMFriend.class, IDatabaseManager.IDType.ID_FRIEND_DBM);
		group = (IDatabaseManager.IDBGroup)DatabaseManager.queryInterface(DBMGroup.class, IDatabaseManager.IDType.ID_GROUP_DBM);
		return instance;
	}

	/**
	 * 发送消息
	 * @param msg 消息对象
	 * @param isReSend 是否重发
	 * @param onSendChatMessageListener 发送后的回调
	 */
	@Override
	public void sendChatMessage(final ChatMessage msg,boolean isReSend,final OnSendChatMessageListener onSendChatMessageListener) {
		//保存到数据库
		if(!isReSend){
			// A resend skips the first save because the record already exists; it is written again
			// only if saveAndNotify sees success.
			savemsg(msg);
		}
		// The listener is kept on the shared instance, so a newer send replaces it and callbacks
		// from earlier pending sends also reach the newest listener.
		this.onSendChatMessageListener = onSendChatMessageListener;
		Sessions sessions = new Sessions();
		//存储会话(会话列表中每一项的内容)
		sessions.setMsgId(msg.getMessageID());
		sessions.setMsgType(msg.getMsgtype());
		sessions.setContent(msg.getContent());
		// The session time is the local clock here, while received messages use the message's own
		// create date.
		sessions.setCreateTime(System.currentTimeMillis());
		sessions.setSessionType(chatType);
		// With a chatType other than 0 or 1, the session gets neither a user id nor a group id.
		if(chatType==0){//单聊
			sessions.setUserId(destId);
		}else if(chatType==1){//群聊
			sessions.setGroupId(destId);
		}
		// The session entry is written before the send result is known, so it appears even when
		// the send later fails.
		lastmessage.inser(sessions);
		switch (msg.getMsgtype()) {
		case ChatMessage.MSG_TYPE_TEXT:
		case ChatMessage.MSG_TYPE_LOCATION:
		case ChatMessage.MSG_TYPE_STARTSHARE:
		case ChatMessage.MSG_TYPE_ENDSHARE:
			sendNormalMsg(msg);
			break;
		case ChatMessage.MSG_TYPE_IMAGE:
			// Any timeLen other than 0 or 1 sends nothing and never calls the listener.
			if(msg.getTimeLen()==0){//先上传文件
				// Without an SD card, failure is reported at once through the passed listener with
				// a null message.
				if (!FileOperation.hasSDcard()) {
					onSendChatMessageListener.onSendChatMessage(false, null);
					return;
				}
				new UpLoadTask().execute(msg);
			}else if(msg.getTimeLen()==1){//直接发送
				sendNormalMsg(msg);
			}
			break;
		case ChatMessage.MSG_TYPE_AUDIO:
		case ChatMessage.MSG_TYPE_VIDEO:
		case ChatMessage.MSG_TYPE_DUIJIANG:
			if (!FileOperation.hasSDcard()) {
				onSendChatMessageListener.onSendChatMessage(false, null);
				return;
			}
			new UpLoadTask().execute(msg);
			break;
		// Other types are saved and added to the sessions but never sent, and no callback fires.
		default:
			break;
		}
	}
	/**
	 * Only checks that content is a non-empty path to an existing file; it sends nothing.
	 * UpLoadTask runs it off the main thread.
	 */
	private boolean sendMultiMediaMsg(ChatMessage msg){
		boolean isExist = false;
		if(msg!=null){
			String path = msg.getContent();
			if(path!=null&&!path.equals("")){
				File file = new File(path);
				if(file.exists()){
					isExist = true;
				}
			}
		}
		return isExist;
	}
	
	/**
	 * doInBackground only checks the file. onPostExecute then picks the upload path by type, and
	 * each upload finishes through listener callbacks that send the server path and call
	 * saveAndNotify.
	 */
	class UpLoadTask extends AsyncTask<ChatMessage, Integer, Boolean> {
		private IImageFileManager imageFileManager;
		private IVideoFileManager videoFileManager;
		private IAudioFileManager audioFileManager;
		private ChatMessage msg;
		/**
		 * Captured when the task is built, so a setId during the upload does not change the chat
		 * type used for sending and saving.
		 */
		private final int chatType = ChatManager.this.chatType;

		public UpLoadTask(){
			imageFileManager = ImageFileManager.getInstance();
			videoFileManager = VideoFileManager.getInterface();
			audioFileManager = AudioFileManager.getInterface();
		}
		
		@Override
		protected Boolean doInBackground(ChatMessage... msg) {
			// Non-media types stay false, which makes onPostExecute report failure.
			Boolean isOpr = false;
			this.msg = msg[0];
			switch (this.msg.getMsgtype()) {
			case ChatMessage.MSG_TYPE_IMAGE:
			case ChatMessage.MSG_TYPE_AUDIO:
			case ChatMessage.MSG_TYPE_VIDEO:
			case ChatMessage.MSG_TYPE_DUIJIANG:
				isOpr = sendMultiMediaMsg(this.msg);
				break;
			default:
				break;
			}
			return isOpr;
		}
		
		/*创建缩略图*/
		private String createThumbnail(String path, byte msgType) {
			Bitmap bitmap = null;
			//创建缩略图
			if (msgType == ChatMessage.MSG_TYPE_IMAGE) {
				bitmap = BitmapUtil.createImageThumbnail(path);
			} else if (msgType == ChatMessage.MSG_TYPE_VIDEO || msgType == ChatMessage.MSG_TYPE_DUIJIANG) {//视频或对讲
				bitmap = BitmapUtil.getVideoThumbnail(path, 200, 200,
						MediaStore.Images.Thumbnails.MICRO_KIND);
			}
			if (bitmap == null) {
				Log.e(TAG, "生成图片缩略图失败");
				return null;
			}
			
			String filename = "THUMB_" + System.currentTimeMillis() + ".jpg";//图片缩略图文件名前缀
			String thumbnailPath =  PathUtil.IMAGE_PATH_IN_SDCARD + filename;
			/*保存缩略图*/
			if (BitmapUtil.saveBitmap2file(bitmap, thumbnailPath)) {
				if (!bitmap.isRecycled())
					bitmap.recycle();
				return thumbnailPath;
			}
			else{
				Log.e(TAG, "保存图片缩略图失败");
				return null;
			}
		}
		
		/**
		 * Uploads the file at content. On success it swaps content for the server path and sends
		 * the message. The response sets status 1 when the server status is 0 and 2 otherwise.
		 */
		private void sendVideo(){
			String path = msg.getContent();
			videoFileManager.upload(path, new SimpleOnFileUploaderListener() {

				@Override
				public void onUploadSuccess(final int status, final String filePath,
						String thumbUrl) {
					// A nonzero upload status reports failure but leaves the message status
					// unchanged.
					if(status != 0){
						onSendChatMessageListener.onSendChatMessage(false, null);
						return;
					}
					if(filePath==null){//上传失败
						Log.e(TAG, "上传失败");
						msg.setStatus(2);
						onSendChatMessageListener.onSendChatMessage(false, null);
					}
					else{//上传成功
						final String urlStr = filePath;
						String urlThumb = thumbUrl;
						System.out.println("------缩略图路径："+urlThumb);
						msg.setContent(urlStr);
						sendMsg.sendMsg(new OnResponseListener() {
							@Override
							public void onResponse(int status, int msgid,
									final int sequence, long time) {
								msg.setStatus(status == 0 ? 1 : 2);
								// The server time is in seconds and is stored in milliseconds; for
								// example 12 becomes 12000.
								msg.setCreateDate(time * 1000);
								saveAndNotify(status == 0,msg,chatType);
							}
						}, msg.getDestUid(), chatType,msg.getMsgtype(), msg.getContent(), msg.getFileSize(), 
						msg.getTimeLen(), msg.getMessageID());
					}
				}

				@Override
				public void onFailure(Exception error) {
					onSendChatMessageListener.onSendChatMessage(false, null);
				}

				@Override
				public void onNoFileError() {
					onSendChatMessageListener.onSendChatMessage(false, null);
				}

				@Override
				public void onLoading(long total,long current) {
					super.onLoading(total, current);
					System.out.println("上传："+current+"/"+total);
				}
				
			});
		};
		/**
		 * Same flow as sendVideo, without the thumbnail log or the progress output.
		 */
		private void sendAudio(){
			String filePath = msg.getContent();
			audioFileManager.upload(filePath, new SimpleOnFileUploaderListener() {
				@Override
				public void onUploadSuccess(final int status, final String filePath,
						String thumbUrl) {
					if(status != 0){
						onSendChatMessageListener.onSendChatMessage(false, null);
						return;
					}
					if(filePath==null){//上传失败
						Log.e(TAG, "上传失败");
						msg.setStatus(2);
						onSendChatMessageListener.onSendChatMessage(false, null);
					}
					else{//上传成功
						final String urlStr = filePath;
						msg.setContent(urlStr);
						sendMsg.sendMsg(new OnResponseListener() {
							@Override
							public void onResponse(int status, int msgid,
									final int sequence, long time) {
								msg.setStatus(status == 0 ? 1 : 2);
								msg.setCreateDate(time * 1000);
								saveAndNotify(status == 0,msg,chatType);
							}
						}, msg.getDestUid(), chatType,msg.getMsgtype(), msg.getContent(), msg.getFileSize(), 
						msg.getTimeLen(), msg.getMessageID());
					}
				}
				
				@Override
				public void onFailure(Exception error) {
					onSendChatMessageListener.onSendChatMessage(false, null);
				}

				@Override
				public void onNoFileError() {
					onSendChatMessageListener.onSendChatMessage(false, null);
				}
				
			});
		};
		
		/**
		 * Besides the upload and send, it builds a local thumbnail and moves it into the friends
		 * picture directory, named after the server thumbnail path. Unlike the other paths it
		 * sends msg.getSequence() as the last argument and stores the sequence from the response.
		 */
		private void sendImage(){
			final String content = msg.getContent();	
			imageFileManager.upload(content, new SimpleOnFileUploaderListener() {
				@Override
				public void onUploadSuccess(final int status, final String filePath,
						String thumbUrl) {
					
					if(status != 0){
						onSendChatMessageListener.onSendChatMessage(false, null);
						return;
					}
					if (filePath == null) {//上传失败
						Log.e(TAG, "上传图片失败");
						msg.setStatus(2);
						onSendChatMessageListener.onSendChatMessage(false, null);
					} 
					else {//上传成功
						final String urlStr = filePath;//原始图片服务器上的路径
						final String urlThumb = thumbUrl;//缩略图服务器上路径
						// This must run before setContent below, because content still holds the
						// local file path here.
						String imgUrl = createThumbnail(content,(byte) ChatMessage.MSG_TYPE_IMAGE);//创建缩略图并放回缩略图在手机上的路径
						if(imgUrl!=null){//重命名缩略图
							imageFileManager.moveAndRenameImage(imgUrl,
									PathUtil.FRIENDS_PICTURE_PATH_IN_SDCARD, urlThumb);
						}
						msg.setContent(urlStr);
						sendMsg.sendMsg(new OnResponseListener() {
							@Override
							public void onResponse(int status, int msgid,	final int sequence, long time) {
								msg.setStatus(status == 0 ? 1 : 2);
								msg.setSequence(sequence);
								msg.setCreateDate(time * 1000);
								saveAndNotify(status == 0,msg,chatType);
							}
						}, msg.getDestUid(), chatType,msg.getMsgtype(), msg.getContent(), msg.getFileSize(), 
						msg.getTimeLen(), msg.getSequence());
					}
				}

				@Override
				public void onNoFileError() {
					onSendChatMessageListener.onSendChatMessage(false, null);
				}

				@Override
				public void onLoading(long total,long current) {
					super.onLoading(total, current);
					System.out.println("上传："+current+"/"+total);
				}

				@Override
				public void onFailure(Exception error) {
					Log.e(TAG, "上传失败onFailure");
					onSendChatMessageListener.onSendChatMessage(false, null);
				}
			});
		};
		
		
		@Override
		protected void onPostExecute(Boolean result) {
			// Upload starts only when the background check found the file; otherwise failure is
			// reported with a null message.
			if(result&&msg!=null){
				switch (this.msg.getMsgtype()) {
				case ChatMessage.MSG_TYPE_IMAGE:
					sendImage();
					break;
				case ChatMessage.MSG_TYPE_AUDIO:
					sendAudio();
					break;
				case ChatMessage.MSG_TYPE_VIDEO:
				case ChatMessage.MSG_TYPE_DUIJIANG:
					sendVideo();
					break;
				default:
					break;
				}
			}
			else{
				onSendChatMessageListener.onSendChatMessage(false, null);
			}
		}
	}
	
	/**
	 * Success here depends on msgid not being -1 rather than on status, unlike the upload paths.
	 * The chat type is captured when the call is made.
	 */
	private void sendNormalMsg(final ChatMessage msg) {
		final int type = chatType;
		sendMsg.sendMsg(new OnResponseListener() {
			@Override
			public void onResponse(int status, int msgid, final int sequence,
					long time) {
				msg.setStatus(msgid == -1 ? 2 : 1);
				msg.setCreateDate(time * 1000);
				saveAndNotify(msgid != -1,msg,type);
			}
		}, msg.getDestUid(), chatType,msg.getMsgtype(), msg.getContent(), msg.getFileSize(), 
		msg.getTimeLen(), msg.getMessageID());
	}
	
	/**保存完成后回调以更新UI等*/
	private void saveAndNotify(boolean isSuccess,final ChatMessage msg,int chatType){
		System.out.println("!!!!!!!!!!!!!"+(isSuccess?"发送成功":"发送失败")+",msg:"+msg.getMessageID());
		if(isSuccess){
			savemsg(msg, chatType);
		}
		if (onSendChatMessageListener != null){
			onSendChatMessageListener.onSendChatMessage(isSuccess, msg);
		}
	}
	
	@Override
	public int savemsg(ChatMessage msg) {
		return savemsg(msg, chatType);
	}

	/**
	 * Returns -1 for null and the message ID when the row already exists and is updated. Otherwise
	 * it returns the insert result cast to int, or 0 when chatType is neither 0 nor 1.
	 */
	private int savemsg(ChatMessage msg, int chatType) {
		int result = 0;
		if(msg==null){
			result = -1;
		}else{
			if(chatType==0){//单聊
				if(chatmessage.isExist(msg)){
					chatmessage.update(msg);
					result=msg.getMessageID();
				}else{
					result=(int) chatmessage.inser(msg);
				}
			}else if(chatType==1){//群聊
				if(groupchatmessage.isExist(msg)){
					groupchatmessage.update(msg);//更新
					result=msg.getMessageID();
				}else{
					result=(int) groupchatmessage.inser(msg);//保存
				}
			}
		}
		return result;
	}

	@Override
	public void receiveChatMessage(ChatMessage msg) {
		// Type 62 skips notifications and storage but still goes through the share-state and
		// open-conversation checks below.
		if (msg.getMsgtype() != 62) {
			// Types 80 and 81 only notify the diary listener and are not stored.
			if (msg.getMsgtype() == 80
					|| msg.getMsgtype() == 81) {
				if (onReciveCommPaireListener != null) {
					onReciveCommPaireListener.onUpdatediaryComm();
				}
			} else {
				boolean siNoexecuse = false;
				// Group messages sound and vibrate only when global sound is on and the group's
				// noexecuse flag is not 1.
				if (msg.getDestType() == 1) {
					GroupInfo sendGroup = group.queryById(msg.getDestUid());
					if (sendGroup != null && sendGroup.getNoexecuse() == 1)
						siNoexecuse = true;
					if (Common.isSound&& !siNoexecuse) {
						NotificationManager notificationManager = (NotificationManager) LetterApplication
								.getContext().getSystemService(
										Context.NOTIFICATION_SERVICE);
						Notification notification = new Notification();
						notification.icon = R.drawable.ic_launcher;
						notification.defaults |= Notification.DEFAULT_SOUND;
						notification.defaults |= Notification.DEFAULT_VIBRATE;
						// A random id seeded with the current time gives each notification its own
						// entry instead of replacing the last one.
						Random random = new Random(System.currentTimeMillis());
						notificationManager.notify(
								random.nextInt(Integer.MAX_VALUE), notification);
					}
				} else {
					if (msg.getDestType() == 0&& Common.isSound) {
						NotificationManager notificationManager = (NotificationManager) LetterApplication
								.getContext().getSystemService(
										Context.NOTIFICATION_SERVICE);
						Notification notification = new Notification();
						notification.icon = R.drawable.ic_launcher;
						notification.defaults |= Notification.DEFAULT_SOUND;
						notification.defaults |= Notification.DEFAULT_VIBRATE;
						Random random = new Random(System.currentTimeMillis());
						notificationManager.notify(
								random.nextInt(Integer.MAX_VALUE), notification);
					}
				}
				// Marked as received (2) and unread (2) before insert. The open-conversation check
				// below may switch it to read.
				msg.setDirecTion(2);
				msg.setIsread(2);	
				Sessions lastmsg = new Sessions();
				lastmsg.setMsgId(msg.getMessageID());
				lastmsg.setMsgType(msg.getMsgtype());
				lastmsg.setContent(msg.getContent());
				lastmsg.setCreateTime(msg.getCreateDate());
				lastmsg.setSessionType(msg.getDestType());
				// One-to-one sessions are keyed by the sender; group sessions also carry the group
				// id from destUid.
				if (msg.getDestType() == 0) {
					lastmsg.setUserId(msg.getSourceUid());
					lastmsg.setGroupId(0);
					chatmessage.inser(msg);
				} else if (msg.getDestType() == 1) {
					lastmsg.setUserId(msg.getSourceUid());
					lastmsg.setGroupId(msg.getDestUid());
					groupchatmessage.inser(msg);
				}
				// The session row is written even when destType is neither 0 nor 1 and no message
				// row was stored.
				lastmessage.inser(lastmsg);
			}
		}
		// Share state is process-wide in Common, and any message of these types changes it,
		// whoever the open conversation is.
		if (msg.getMsgtype() == ChatMessage.MSG_TYPE_STARTSHARE) {//开始分享
			Common.shareId = msg.getSourceUid();
			Common.isOtherShare = true;
		} else if (msg.getMsgtype() == ChatMessage.MSG_TYPE_ENDSHARE) {
			Common.shareId = 0;
			Common.isOtherShare = false;
		}
		// A message counts as part of the open conversation when either its source or its
		// destination equals destId. It is then marked read and its row updated, and for types 62,
		// 80 and 81 that update runs on a row this method never inserted.
		if (msg.getSourceUid() == destId || msg.getDestUid() == destId) {
			msg.setIsread(1);
			if (onReceivedChatMsgListener != null) {
				onReceivedChatMsgListener.onReceivedChatMsg(msg);
			}
			if (msg.getDestType() == 0) {
				chatmessage.update(msg);
			} else if (msg.getDestType() == 1) {
				groupchatmessage.update(msg);
			}
		} else {//不是当前聊天的消息，刷新会话列表
			// Messages for other conversations only ask the session list to refresh.
			if (onSaveLastChatMsgListener != null) {
				System.out.println("---------调用");
				onSaveLastChatMsgListener.onSetSessionRefresh();
			}
		}
	}

	public onReciveCommPaireListener getOnReciveCommPaireListener() {
		return onReciveCommPaireListener;
	}
	@Override
	public void setOnReciveCommPaireListener(
			onReciveCommPaireListener onReciveCommPaireListener) {
		this.onReciveCommPaireListener = onReciveCommPaireListener;
	}
	@Override
	public void setOnSetSessionRefreshListener(
			OnSetSessionRefreshListener onSetLastChatRefreshListener) {
		this.onSaveLastChatMsgListener = onSetLastChatRefreshListener;
	}
	@Override
	public void setOnReceivedChatMsgListener(
			OnReceivedChatMsgListener onReceivedChatMsgListener) {
		this.onReceivedChatMsgListener = onReceivedChatMsgListener;
	}

	/**
	 * Only forwards to the share listener when one is set.
	 */
	@Override
	public void updateShare() {
		if (updatesharelistener != null) updatesharelistener.onUpdateShare();
	}
	@Override
	public void setOnUpdateShareListener(OnUpdateShareListener updatesharelistener) {
		this.updatesharelistener = updatesharelistener;
	}
}
