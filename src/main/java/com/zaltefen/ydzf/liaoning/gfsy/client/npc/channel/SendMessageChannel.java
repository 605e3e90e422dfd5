/*
 * Holds two static thread-safe outgoing queues: messageQueue, drained by SendMessageQueueThread,
 * and messagePushQueue, drained by RemoteConnMessagePushThread.
 */
package com.zaltefen.ydzf.liaoning.gfsy.client.npc.channel;

import java.util.concurrent.ConcurrentLinkedQueue;

public class SendMessageChannel {

    public static ConcurrentLinkedQueue<Object> messageQueue = new ConcurrentLinkedQueue();

    public static ConcurrentLinkedQueue<Object> messagePushQueue = new ConcurrentLinkedQueue();

}
