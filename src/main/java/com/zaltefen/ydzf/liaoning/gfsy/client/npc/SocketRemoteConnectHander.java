/*
 * Handles messages on the push connection. Each incoming text is parsed as JSON, and only when its
 * AIS-STATUS equals AIS-9001000100000005 is a system notification posted. The notification takes
 * its title and text from the AIS-RECORD object's TITLE and SUB_TITLE, and tapping it opens
 * ReceiveMessageActivity with the record. Session creation registers the session in
 * ConnectorSession.IoSessionMap under "__MAIN_ACTIVE_SESSION".
 */
package com.zaltefen.ydzf.liaoning.gfsy.client.npc;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.zaltefen.ydzf.liaoning.gfsy.App;
import com.zaltefen.ydzf.liaoning.gfsy.R;
import com.zaltefen.ydzf.liaoning.gfsy.client.session.ConnectorSession;
import com.zaltefen.ydzf.liaoning.gfsy.push.ReceiveMessageActivity;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import org.apache.mina.core.service.IoHandler;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;

public class SocketRemoteConnectHander implements IoHandler {

	/**
	 * Static, so it is shared across instances; it gives each notification its own number,
	 * starting at 1003.
	 */
	public static int  messageSeqID=1003;
	@Override
	public void exceptionCaught(IoSession session, Throwable cause)
			throws Exception {
		cause.printStackTrace();
	}

	@Override
	public void messageReceived(IoSession session, Object message)
			throws Exception {
		System.out.println("客户端接收信息:" + message.toString());
		JSONObject messageJSON = null;
		try{
			// Text that fails to parse is printed and dropped without a notification.
			messageJSON = JSON.parseObject(message.toString());
		}catch (Exception ex){
			ex.printStackTrace();
			return;
		}
		if(!"AIS-9001000100000003".equals(messageJSON.getString("AIS-STATUS"))){
			if("AIS-9001000100000005".equals(messageJSON.getString("AIS-STATUS"))){
				String ns = Context.NOTIFICATION_SERVICE;
				NotificationManager mNotificationManager = (NotificationManager) App.appContext.getApplicationContext().getSystemService(ns);
				int icon = R.drawable.icon_data_select;
				// Post-increment: the first message uses 1003 as its ID and as the PendingIntent
				// request code, leaving the field at 1004.
				int currentSeqID=messageSeqID++;
				JSONObject receiveMessageBody = messageJSON.getJSONObject("AIS-RECORD");
				Map<String, Object> messageMap = new HashMap<String, Object>();
				messageMap.put("ID",String.valueOf(currentSeqID));
				messageMap.put("MESSAGEBODY",receiveMessageBody);
				Context context = App.appContext.getApplicationContext();
				Intent notificationIntent = new Intent(App.appContext, ReceiveMessageActivity.class);
				// The extra is a JSON string holding the ID and the record itself under
				// MESSAGEBODY.
				notificationIntent.putExtra("MESSAGE", JSON.toJSONString(messageMap));
				// A distinct request code per message keeps FLAG_UPDATE_CURRENT from overwriting
				// earlier notifications' intents; FLAG_IMMUTABLE is required for PendingIntents on
				// newer Android targets.
				PendingIntent contentIntent = PendingIntent.getActivity(App.appContext, currentSeqID, notificationIntent,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				// Auto-cancel removes the notification when tapped, and DEFAULT_ALL applies the
				// default sound, vibration and lights.
				Notification notification = new Notification.Builder(context)
						.setAutoCancel(true)
						.setContentTitle(receiveMessageBody.getString("TITLE"))
						.setContentText(receiveMessageBody.getString("SUB_TITLE"))
						.setContentIntent(contentIntent)
						.setSmallIcon(icon)
						.setWhen(System.currentTimeMillis())
						.setDefaults(Notification.DEFAULT_ALL)
						.build();
				// Uses the already incremented counter, so the notification id is one more than
				// the request code, for example 1004 for 1003; each message still gets its own id.
				mNotificationManager.notify(messageSeqID, notification);
			}
		}
	}

	@Override
	public void messageSent(IoSession session, Object message) throws Exception {

	}

	@Override
	public void sessionClosed(IoSession session) throws Exception {

	}

	@Override
	public void sessionCreated(IoSession session) throws Exception {
		if(session.getAttribute("IO_SESSION_ID")!=null && ConnectorSession.IoSessionMap.containsKey(session.getAttribute("__MAIN_ACTIVE_SESSION").toString())){
			ConnectorSession.IoSessionMap.remove(session.getAttribute("IO_SESSION_ID").toString());
	}
		// Tags the session and stores it under the same key, replacing any session stored there
		// before, so the push session can be looked up by that key.
		session.setAttribute("IO_SESSION_ID","__MAIN_ACTIVE_SESSION");
		ConnectorSession.IoSessionMap.put("__MAIN_ACTIVE_SESSION", session);
		System.out.println("客户端与:" + session.getRemoteAddress().toString()
				+ "建立连接");
	}

	@Override
	public void sessionIdle(IoSession session, IdleStatus status) throws Exception {
		// Fires after 60 seconds without reads or writes, as the connector configures, and only
		// logs the idle count.
		System.out.println("IDLE " + session.getIdleCount(status));
	}

	@Override
	public void sessionOpened(IoSession session) throws Exception {
		System.out.println("Open:"+session.getRemoteAddress());
	}

}
