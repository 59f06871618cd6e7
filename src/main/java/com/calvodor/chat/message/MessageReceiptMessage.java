/*
 * Chat message of type "MRV" carrying only a message serial number.
 */
package com.calvodor.chat.message;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public final class MessageReceiptMessage extends ChatMessage
{
	public String msgSerialNum;// 消息流水号
	
	@Override
	public String getType()
	{
		return "MRV";
	}
}
