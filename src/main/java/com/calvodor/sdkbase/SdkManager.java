package com.calvodor.sdkbase;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shared counters from which the SDK draws its request type numbers (MessageType) and its chat
 * request ids (MessageBase); each draw gives a number no other draw gets.
 */
public class SdkManager {
    protected static final AtomicInteger typeCounter = new AtomicInteger(1);
    protected static final AtomicInteger idCounter = typeCounter;
}
