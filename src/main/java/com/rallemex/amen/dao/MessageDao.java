/*
 * Reads and writes chat and group messages in the messageinfo table, and sends type-specific work
 * to one handler per MessageType. The base instance builds a map from each type to a handler
 * subclass. List and lookup methods read each row's type column and let that type's handler parse
 * the row, while saveMessage passes the whole message to its type's handler. Handlers reuse
 * toContentValues, insertMessage and readMessage for the shared columns. Read state, send state,
 * counts and deletes are plain SQL on the shared connection and treat every type alike. A
 * one-to-one chat is picked out by the two user ids together with a null groupId.
 */
package com.rallemex.amen.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.rallemex.amen.appmanager.DbConnectionManager;
import com.rallemex.amen.entity.enums.MessageType;
import com.rallemex.amen.entity.message.AMMessage;
import com.rallemex.amen.util.StringHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageDao implements com.rallemex.amen.store.MessageDao {

	/**
	 * Filled only in an instance whose class is exactly MessageDao; each handler instance keeps an
	 * empty map.
	 */
	private HashMap<MessageType, MessageDao> handlers = new HashMap<>();
	public MessageDao() {
		// only the base dispatcher registers the per-type handlers, not the handlers themselves
		if(this.getClass().toString().equals(MessageDao.class.toString())){
			if (!handlers.containsKey(MessageType.TEXT))
				handlers.put(MessageType.TEXT, new TextMessageDao());
			if (!handlers.containsKey(MessageType.AUDIO))
				handlers.put(MessageType.AUDIO,new AudioMessageDao());
			if (!handlers.containsKey(MessageType.IMAGE))
				handlers.put(MessageType.IMAGE, new ImageMessageDao());
			if (!handlers.containsKey(MessageType.LOCATION))
				handlers.put(MessageType.LOCATION, new LocationMessageDao());
			if (!handlers.containsKey(MessageType.BIBLE))
				handlers.put(MessageType.BIBLE, new BibleMessageDao());
		}
	}
	
	private MessageDao handlerFor(MessageType type) {
		// Null for a type with no registered handler, and always null when called on a handler
		// instance.
		return handlers.get(type);
	}
	
	@Override
	public int countUnread() {
		Cursor cursor=null;
		try {
			cursor=DbConnectionManager.getInstance().getConnection().rawQuery("select count(*) ct from messageinfo where isRead=0", null);
			if(cursor.moveToNext()){
				// The count is read through its alias ct; no row or an error gives 0.
				int ct=cursor.getInt(cursor.getColumnIndex("ct"));
				return ct;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null) cursor.close();
		}
		return 0;
	}

	protected AMMessage parseMessage(Cursor cursor){
		// The list and lookup methods call this on the handler chosen for the row's type, never on
		// the base instance.
		return null;
	}

	/**
	 * Columns shared by every message type; the handlers add their own before inserting.
	 */
	protected ContentValues toContentValues(AMMessage msg) {
		ContentValues cv = new ContentValues();
		cv.put("messageId", msg.getMessageId());
		cv.put("userFrom", msg.getUserFrom());
		cv.put("userTo", msg.getUserTo());
		cv.put("groupId", msg.getGroupId());
		cv.put("content", msg.getContent());
		cv.put("timestamp", msg.getTimestamp());
		cv.put("processCount", msg.getProcessCount());
		// Stores the enum name, for example TEXT, which the list methods turn back into a type
		// with MessageType.valueOf.
		cv.put("type", msg.getMessageType().name());
		cv.put("isRead", msg.getIsRead());
		cv.put("isVisible", msg.getIsVisible());
		cv.put("isDelay", msg.getIsDelay());
		cv.put("state", msg.getState());
		return cv;
	}

	/**
	 * A message saved again under the same messageId replaces its row.
	 */
	protected void insertMessage(ContentValues cv) {
		DbConnectionManager.getInstance().getConnection().replace("messageinfo", null, cv);
	}

	/**
	 * Fills the shared fields of msg from the cursor's current row.
	 */
	protected AMMessage readMessage(AMMessage msg, Cursor cursor) {
		msg.setMessageId(cursor.getString(cursor.getColumnIndexOrThrow("messageId")));
		msg.setUserFrom(cursor.getString(cursor.getColumnIndexOrThrow("userFrom")));
		msg.setUserTo(cursor.getString(cursor.getColumnIndexOrThrow("userTo")));
		msg.setGroupId(cursor.getString(cursor.getColumnIndexOrThrow("groupId")));
		msg.setContent(cursor.getString(cursor.getColumnIndexOrThrow("content")));
		msg.setTimestamp(cursor.getLong(cursor.getColumnIndexOrThrow("timestamp")));
		msg.setProcessCount(cursor.getString(cursor.getColumnIndexOrThrow("processCount")));
		msg.setIsRead(cursor.getInt(cursor.getColumnIndexOrThrow("isRead")));
		msg.setIsVisible(cursor.getInt(cursor.getColumnIndexOrThrow("isVisible")));
		msg.setIsDelay(cursor.getInt(cursor.getColumnIndexOrThrow("isDelay")));
		msg.setState(cursor.getInt(cursor.getColumnIndexOrThrow("state")));
		return msg;
	}
	
	@Override
	public List<AMMessage> listGroupMessages(String groupId, int start,int limit) {
		List<AMMessage> list=new ArrayList<AMMessage>();
		Cursor cursor=null;
		try {
			cursor=DbConnectionManager.getInstance().getConnection().rawQuery(
					"select * from messageinfo where groupId=? order by timestamp desc limit ?,?", new String[]{groupId,start+"",limit+""});
			while(cursor.moveToNext()){
				// An unknown type name makes valueOf throw; the error is printed and the messages
				// read so far are returned.
				MessageType type=MessageType.valueOf(cursor.getString(cursor.getColumnIndex("type")));
				MessageDao handler=handlerFor(type);
				AMMessage message=handler.parseMessage(cursor);
				list.add(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null) cursor.close();
		}
		return list;
	}

	@Override
	public List<AMMessage> listChatMessages(String userId, String peerId, int offset, int limit) {
		// offset is bound directly as the row offset: offset=2, limit=10 skips 2 rows, not 20.
		Cursor cursor=DbConnectionManager.getInstance().getConnection().rawQuery("select * from messageinfo where ((userFrom=? and userTo = ?) or (userTo=? and userFrom =?)) and groupId is null order by timestamp desc limit ?,?", new String[]{userId,peerId,userId,peerId,offset+"",limit+""});
		List<AMMessage> list=new ArrayList<AMMessage>();
		try {
			while(cursor.moveToNext()){
				MessageType type=MessageType.valueOf(cursor.getString(cursor.getColumnIndex("type")));
				MessageDao handler=handlerFor(type);
				AMMessage message=handler.parseMessage(cursor);
				list.add(message);
			}
		} finally{
			cursor.close();
		}
		return list;
	}
	
	@Override
	public void saveMessage(AMMessage msg){
		// Delegates entirely to the handler; this method writes no columns itself.
		handlerFor(msg.getMessageType()).saveMessage(msg);
	}
	
	@Override
	public void deleteGroupMessages(String groupId) {
		DbConnectionManager.getInstance().getConnection().execSQL("delete from messageinfo where groupId = ?", new String[]{groupId});
	}
	
	@Override
	public void deleteChatMessages(String userId, String peerId) {
		// Uses the same conversation filter as listChatMessages, so group messages between the two
		// users are kept.
		DbConnectionManager.getInstance().getConnection().execSQL("delete from messageinfo where ((userFrom=? and userTo = ?) or (userTo=? and userFrom =?)) and groupId is null", new String[]{userId,peerId,userId,peerId});
	}

	@Override
	public AMMessage findMessage(String messageId) {
		AMMessage message=null;
		// A null or empty id skips the query and returns null, as does an id with no row.
		if(StringHelper.isNotEmpty(messageId)){
			Cursor cursor = null;
			try {
				cursor=DbConnectionManager.getInstance().getConnection().rawQuery("select * from messageinfo where messageId=?", new String[]{messageId});
				if(cursor.moveToNext()){
					MessageType type=MessageType.valueOf(cursor.getString(cursor.getColumnIndex("type")));
					MessageDao handler=handlerFor(type);
					message=handler.parseMessage(cursor);
				}
			} finally {
				if(cursor!=null) cursor.close();
			}
		}
		return message;
	}

	@Override
	public void markChatRead(String userId, String peerId) {
		// Marks both directions of the conversation read, including messages the user sent.
		String sql="update messageinfo set isRead=1 where ((userFrom=? and userTo = ?) or (userTo=? and userFrom =?)) and groupId is null";
		DbConnectionManager.getInstance().getConnection().execSQL(sql, new String[]{userId,peerId,userId,peerId});
	}

	@Override
	public void deleteMessage(String messageId) {
		DbConnectionManager.getInstance().getConnection().execSQL("delete from messageinfo where messageId = ?", new String[]{messageId});
	}

	@Override
	public void markSent(String messageId) {
		// Keeps the row and only sets its state column; markFailed sets 2 instead.
		String sql="update messageinfo set state=1 where messageId=?";
		DbConnectionManager.getInstance().getConnection().execSQL(sql, new String[]{messageId});
	}

	@Override
	public void markFailed(String messageId) {
		String sql="update messageinfo set state=2 where messageId=?";
		DbConnectionManager.getInstance().getConnection().execSQL(sql, new String[]{messageId});
	}

	@Override
	public int countUnreadFromUser(String usr) {
		int ct=0;
		// Counts only one-to-one messages sent by usr, to any recipient.
		Cursor cursor=DbConnectionManager.getInstance().getConnection().rawQuery("select count(*) ct from messageinfo where isRead=0 and groupId is null and userFrom=?", new String[]{usr});
		if(cursor.moveToNext()){
			ct=cursor.getInt(cursor.getColumnIndex("ct"));
		}
		cursor.close();
		return ct;
	}

	@Override
	public int countUnreadInGroup(String groupId) {
		int ct=0;
		// isread matches the isRead column because SQLite column names are case-insensitive.
		Cursor cursor=DbConnectionManager.getInstance().getConnection().rawQuery("select count(*) ct from messageinfo where isread=0 and groupId=?", new String[]{groupId});
		if(cursor.moveToNext()){
			ct=cursor.getInt(cursor.getColumnIndex("ct"));
		}
		cursor.close();
		return ct;
	}

	public void markGroupRead(String groupId) {
		String sql="update messageinfo set isRead=1 where groupId=?";
		// Covers every message of the group, whoever sent it.
		DbConnectionManager.getInstance().getConnection().execSQL(sql, new Object[]{groupId});
	}

	@Override
	public void markRead(String messageId) {
		String sql="update messageinfo set isRead=1 where messageId=?";
		DbConnectionManager.getInstance().getConnection().execSQL(sql, new String[]{messageId});
	}

}
