/*
 * Reserves twenty-three consecutive ints from idCounter, which is inherited from SdkManager, when
 * the class is first initialised, and names the first twenty as chat request codes. Each
 * getAndIncrement call returns the counter's current value and then advances it by one. So the
 * numbers depend on where the counter stood when this class loaded, and code should compare them
 * by constant name, not by literal value.
 */
package com.calvodor.chat.base;

import com.calvodor.sdkbase.SdkManager;

// 从共享计数器依次分配的消息编号
final class MessageBase extends SdkManager
{
	/**
	 * Static initialisers run in text order, so if the counter is at n here, messageTypeId1 is n,
	 * messageTypeId2 is n+1 and messageTypeId23 is n+22.
	 */
	final static int messageTypeId1 = idCounter.getAndIncrement();
	final static int messageTypeId2 = idCounter.getAndIncrement();
	final static int messageTypeId3 = idCounter.getAndIncrement();
	final static int messageTypeId4 = idCounter.getAndIncrement();
	final static int messageTypeId5 = idCounter.getAndIncrement();
	final static int messageTypeId6 = idCounter.getAndIncrement();
	final static int messageTypeId7 = idCounter.getAndIncrement();
	final static int messageTypeId8 = idCounter.getAndIncrement();
	final static int messageTypeId9 = idCounter.getAndIncrement();
	final static int messageTypeId10 = idCounter.getAndIncrement();
	final static int messageTypeId11 = idCounter.getAndIncrement();
	final static int messageTypeId12 = idCounter.getAndIncrement();
	final static int messageTypeId13 = idCounter.getAndIncrement();
	final static int messageTypeId14 = idCounter.getAndIncrement();
	final static int messageTypeId15 = idCounter.getAndIncrement();
	final static int messageTypeId16 = idCounter.getAndIncrement();
	final static int messageTypeId17 = idCounter.getAndIncrement();
	final static int messageTypeId18 = idCounter.getAndIncrement();
	final static int messageTypeId19 = idCounter.getAndIncrement();
	final static int messageTypeId20 = idCounter.getAndIncrement();
	final static int messageTypeId21 = idCounter.getAndIncrement();
	final static int messageTypeId22 = idCounter.getAndIncrement();
	final static int messageTypeId23 = idCounter.getAndIncrement();

	// Request codes of the chat requests, one id each.
	final static int SEND_MESSAGE = messageTypeId1;
	/**
	 * Each name takes the id of the same position, so this one is n+1 in that example.
	 */
	final static int SEND_MMS = messageTypeId2;
	final static int SEND_GROUP_MESSAGE = messageTypeId3;
	final static int SEND_GROUP_MMS = messageTypeId4;
	final static int REVOKE_MESSAGE = messageTypeId5;
	final static int GET_MMS = messageTypeId6;
	final static int GET_MMS_THUMB = messageTypeId7;
	final static int GET_ALL_GROUPS_INFO = messageTypeId8;
	final static int GET_GROUP_INFO = messageTypeId9;
	final static int GET_GROUP_MEMBER_INFO = messageTypeId10;
	final static int CREATE_GROUP = messageTypeId11;
	final static int UPDATE_GROUP_INFO = messageTypeId12;
	final static int OPERATOR_GROUP_AUTHORITY = messageTypeId13;
	final static int INVITE_GROUP = messageTypeId14;
	final static int LEAVE_GROUP = messageTypeId15;
	final static int KICK_FROM_GROUP = messageTypeId16;
	final static int SET_MSG_REMIND = messageTypeId17;
	final static int GET_MSG_REMIND = messageTypeId18;
	final static int GET_HIS_MESSAGE = messageTypeId19;
	final static int SEND_MSG_READED = messageTypeId20;
}
