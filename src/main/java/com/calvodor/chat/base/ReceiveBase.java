/*
 * Abstract base type holding one protected server time value for received items.
 */
package com.calvodor.chat.base;

public abstract class ReceiveBase {

	// 消息流水号
	protected long serverTime;

}
