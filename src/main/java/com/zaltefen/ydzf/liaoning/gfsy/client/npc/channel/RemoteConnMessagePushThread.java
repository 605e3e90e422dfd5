/*
 * Drains SendMessageChannel.messagePushQueue onto the session stored under the main-active key in
 * ConnectorSession. Each message's toString is encrypted with AESSafe, using a key made by
 * upper-casing an MD5 digest of a fixed string. That session must be registered before this runs,
 * and one run sends whatever is queued at that moment.
 */
package com.zaltefen.ydzf.liaoning.gfsy.client.npc.channel;

import com.zaltefen.ydzf.liaoning.gfsy.client.secret.AESSafe;
import com.zaltefen.ydzf.liaoning.gfsy.client.secret.MD5;
import com.zaltefen.ydzf.liaoning.gfsy.client.session.ConnectorSession;

import org.apache.mina.core.session.IoSession;

public class RemoteConnMessagePushThread implements Runnable {


    @Override
    public void run() {

        System.out.println("发送数据："+SendMessageChannel.messagePushQueue.isEmpty());

        IoSession session =  ConnectorSession.IoSessionMap.get("__MAIN_ACTIVE_SESSION");

        while (!SendMessageChannel.messagePushQueue.isEmpty()){

            Object sendMessageObject = SendMessageChannel.messagePushQueue.poll();

            session.write(AESSafe.encrypt(sendMessageObject.toString(), MD5.encode("123").toUpperCase()));
        }

    }
}
