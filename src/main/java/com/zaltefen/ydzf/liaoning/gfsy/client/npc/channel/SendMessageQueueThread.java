/*
 * Drains SendMessageChannel.messageQueue onto the session registered under "IO_HBC", encrypting
 * each message the same way as the push thread. It then disposes the connector stored under
 * "__MAIN_CONN". Because the send loop comes first, queued messages are written before the
 * connector goes away. The isEmpty and poll pair on the concurrent queue lets other threads keep
 * adding while it drains.
 */
package com.zaltefen.ydzf.liaoning.gfsy.client.npc.channel;

import com.zaltefen.ydzf.liaoning.gfsy.client.secret.AESSafe;
import com.zaltefen.ydzf.liaoning.gfsy.client.secret.MD5;
import com.zaltefen.ydzf.liaoning.gfsy.client.session.ConnectorSession;

import org.apache.mina.core.service.IoConnector;
import org.apache.mina.core.session.IoSession;

public class SendMessageQueueThread implements Runnable {


    @Override
    public void run() {

        System.out.println("发送数据："+SendMessageChannel.messageQueue.isEmpty());

        IoSession session =  ConnectorSession.IoSessionMap.get("IO_HBC");

        while (!SendMessageChannel.messageQueue.isEmpty()){

            Object sendMessageObject = SendMessageChannel.messageQueue.poll();

            session.write(AESSafe.encrypt(sendMessageObject.toString(), MD5.encode("123").toUpperCase()));
        }


        IoConnector connector = ConnectorSession.IoConnectorMap.get("__MAIN_CONN");

        // Disposal is skipped when no main connector was stored or it is not active.
        if(connector!=null && connector.isActive()) {
            connector.dispose(true);
        }

    }
}
