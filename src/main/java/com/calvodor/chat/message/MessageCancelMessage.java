/*
 * Chat message of type "MCS" naming a sender and the serial number of the message it cancels; it
 * has no toString of its own.
 */
package com.calvodor.chat.message;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public final class MessageCancelMessage extends ChatMessage 
{
	public String sender; // 发送者
	public String msgSerialNum; // 被撤销消息流水号
	
	@Override
    public String getType() 
	{
		return "MCS";
	}
}
