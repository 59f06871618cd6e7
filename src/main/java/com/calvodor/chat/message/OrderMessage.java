/*
 * Chat message of type "ODR" carrying only an order id.
 */
package com.calvodor.chat.message;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public final class OrderMessage extends ChatMessage
{
	public String orderId;// 订单id

	@Override
	public String getType()
	{
		return "ODR";
	}
}
