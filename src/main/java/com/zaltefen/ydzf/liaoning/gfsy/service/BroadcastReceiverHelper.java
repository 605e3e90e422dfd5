/*
 * Listens for broadcasts and, on the minute-tick action or the "hahaha" alarm action, checks the
 * MINA connector and session held in the ConnectorSession maps and starts a background thread
 * calling SocketRemoteConnect.forceReConnection when the link looks down. The boot-completed and
 * "hahah111a" actions only log. The receiver keeps nothing between broadcasts, so each check reads
 * the maps fresh.
 */
package com.zaltefen.ydzf.liaoning.gfsy.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zaltefen.ydzf.liaoning.gfsy.client.npc.SocketRemoteConnect;
import com.zaltefen.ydzf.liaoning.gfsy.client.session.ConnectorSession;

import org.apache.mina.core.service.IoConnector;
import org.apache.mina.core.session.IoSession;

public class BroadcastReceiverHelper extends BroadcastReceiver
{
	private final String TAG=BroadcastReceiverHelper.class.getSimpleName();
	BroadcastReceiverHelper receiver;
	NotificationManager mn=null;
	Notification notification = null;
	Context ct=null;
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// getAction() is dereferenced directly, so a broadcast that carries no action throws
		// NullPointerException here.
		if(intent.getAction().equals("android.intent.action.BOOT_COMPLETED"))
		{
			Log.i(TAG,"监听到开机启动getAction");			
		}
		else if(intent.getAction().equals("hahah111a"))
		{
			System.out.println("##########@@@@@@@@@********");			
		}
		else if(intent.getAction().equals(Intent.ACTION_TIME_TICK)){
			System.out.println("............######ACTION_USER_FOREGROUND####@@@@@@@@@********");
			// These keys must match the ones CoreService's loop reads, so both checks look at the
			// same connection.
			IoConnector connector = ConnectorSession.IoConnectorMap.get("__MAIN_ACTIVE_CONNECT");
			IoSession session = ConnectorSession.IoSessionMap.get("__MAIN_ACTIVE_SESSION");
			
			// A reconnect is needed when the connector is missing or inactive. With an active
			// connector, only a session that exists but is disconnected triggers one. An active
			// connector with a null session triggers nothing.
			if(connector ==null || !connector.isActive()){
				System.out.println("........重新连接....######ACTION_USER_FOREGROUND####@@@@@@@@@********");
				System.out.println("********启动数据传输通道*****"+CoreService.__userName);
				// onReceive runs on the main thread, so the reconnection goes to its own thread to
				// avoid blocking it.
				Thread socketRemoteConnectThread = new Thread(new Runnable(){
					public void run() {
						SocketRemoteConnect.forceReConnection();
					}
				});
				socketRemoteConnectThread.start();
			}else{
				if(session!=null && session.isConnected()==false){
					System.out.println("........重新连接....######ACTION_USER_FOREGROUND####@@@@@@@@@********");
					System.out.println("********启动数据传输通道*****"+CoreService.__userName);
					Thread socketRemoteConnectThread = new Thread(new Runnable(){
						public void run() {
							SocketRemoteConnect.forceReConnection();
						}
					});
					socketRemoteConnectThread.start();
				}
			}
			
			
		}
		
		else if(intent.getAction().equals("hahaha"))
		{
			
			// "hahaha" is the action ServiceUtil puts on the repeating alarm. The check is the
			// same as in the minute-tick branch.
			IoConnector connector = ConnectorSession.IoConnectorMap.get("__MAIN_ACTIVE_CONNECT");
			IoSession session = ConnectorSession.IoSessionMap.get("__MAIN_ACTIVE_SESSION");
			
			if(connector ==null || !connector.isActive()){
				System.out.println("........重新连接....######ACTION_USER_FOREGROUND####@@@@@@@@@********");
				System.out.println("********启动数据传输通道*****"+CoreService.__userName);
				Thread socketRemoteConnectThread = new Thread(new Runnable(){
					public void run() {
						SocketRemoteConnect.forceReConnection();
					}
				});
				socketRemoteConnectThread.start();
			}else{
				if(session!=null && session.isConnected()==false){
					System.out.println("........重新连接....######ACTION_USER_FOREGROUND####@@@@@@@@@********");
					System.out.println("********启动数据传输通道*****"+CoreService.__userName);
					Thread socketRemoteConnectThread = new Thread(new Runnable(){
						public void run() {
							SocketRemoteConnect.forceReConnection();
						}
					});
					socketRemoteConnectThread.start();
				}
			}
			
			
		}
	}
	
	
	
}
