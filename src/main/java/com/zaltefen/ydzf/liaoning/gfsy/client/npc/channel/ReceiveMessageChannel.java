/*
 * Holds a single static, thread-safe queue where received message objects can be shared across
 * threads.
 */
package com.zaltefen.ydzf.liaoning.gfsy.client.npc.channel;

import java.util.concurrent.ConcurrentLinkedQueue;

public class ReceiveMessageChannel {

    public static ConcurrentLinkedQueue<Object> messageQueue = new ConcurrentLinkedQueue();

}
