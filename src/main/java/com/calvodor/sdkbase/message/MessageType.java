/*
 * Business type ids; each takes the next value of the inherited typeCounter when the class
 * initialises, so inserting or reordering constants shifts every later id.
 */
package com.calvodor.sdkbase.message;

import com.calvodor.sdkbase.SdkManager;

/**
 * 消息业务类型，按声明顺序依次分配编号
 */
public final class MessageType extends SdkManager {
	public static final int typeFirst = typeCounter.getAndIncrement();
	public static final int typeSecond = typeCounter.getAndIncrement();
	public static final int typeThird = typeCounter.getAndIncrement();
	public static final int typeFourth = typeCounter.getAndIncrement();
	public static final int typeFifth = typeCounter.getAndIncrement();
	public static final int typeSixth = typeCounter.getAndIncrement();
}
