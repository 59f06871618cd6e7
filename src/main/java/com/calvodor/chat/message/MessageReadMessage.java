/*
 * Chat message of type "MRD" carrying the serial number of the message that was read.
 */
package com.calvodor.chat.message;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public final class MessageReadMessage extends ChatMessage
{
	public String msgSerialNum;// 本条已读消息的流水号
	
	@Override
	public String getType()
	{
		return "MRD";
	}
}
