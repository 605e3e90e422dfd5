/*
 * Runs forever as a watchdog. Every 90 seconds it checks the session stored under "IO_HBC" and, if
 * that session exists but is disconnected, starts a new thread running MinaTimeClient's connection
 * and stores it in CoreService.thread. A missing session is left alone.
 */
package com.zaltefen.ydzf.liaoning.gfsy.client.session;

import com.zaltefen.ydzf.liaoning.gfsy.client.npc.MinaTimeClient;
import com.zaltefen.ydzf.liaoning.gfsy.service.CoreService;

import org.apache.mina.core.session.IoSession;

public class ConnectorActiveLinkTest implements Runnable{

    @Override
    public void run() {

        while(true){

            IoSession ioSession = ConnectorSession.IoSessionMap.get("IO_HBC");
            if (ioSession != null && !ioSession.isConnected()) {
                System.out.println("connect reconnect....");
                CoreService.thread = new Thread(MinaTimeClient.getInstanceConnection());
                CoreService.thread .start();
            }


            System.out.println("active session: "+ConnectorSession.IoSessionMap.size());

            try {
                // Waits 90 000 ms; an interrupt is only printed and the loop carries on.
                Thread.sleep(1000*90);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
