/*
 * Runs as a foreground service. It restores the login name and token from shared preferences,
 * schedules the repeating "hahaha" alarm and registers a receiver for minute ticks. It also starts
 * a loop thread that, every five minutes, either forces a reconnection or, when the link is up,
 * queues a sync message and starts a push thread. The static user fields are read by that loop and
 * by BroadcastReceiverHelper. onDestroy clears isRun, cancels the alarm, unregisters the receiver
 * and leaves the foreground, and the loop then stops once its current sleep ends.
 */
package com.zaltefen.ydzf.liaoning.gfsy.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;

import com.zaltefen.ydzf.liaoning.gfsy.App;
import com.zaltefen.ydzf.liaoning.gfsy.R;
import com.zaltefen.ydzf.liaoning.gfsy.client.npc.SocketRemoteConnect;
import com.zaltefen.ydzf.liaoning.gfsy.client.npc.channel.RemoteConnMessagePushThread;
import com.zaltefen.ydzf.liaoning.gfsy.client.npc.channel.SendMessageChannel;
import com.zaltefen.ydzf.liaoning.gfsy.client.session.ConnectorSession;
import com.zaltefen.ydzf.liaoning.gfsy.utils.Constant;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.mina.core.service.IoConnector;
import org.apache.mina.core.session.IoSession;

public class CoreService extends Service
{
	/**
	 * volatile so the loop thread sees the false written by onDestroy on another thread.
	 */
	private volatile boolean isRun;
	private Handler handler1;
	/** 登陆帐号 */
	public static String __userName ;
	/** 认证码 */
	public static String __authorCode ;
	/** 机器码 */
	public static String __hardwareID;
	/** 同步连接线程 */
	public static Thread thread;
	private BroadcastReceiverHelper tickReceiver;
	public SharedPreferences sp;
	public SharedPreferences.Editor editor;
	

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// If the system kills the service, it is restarted and the last start intent is delivered
		// again.
		return START_REDELIVER_INTENT;
	}


	public void onCreate()
	{
		isRun = true;
		super.onCreate();
		mNM=(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		try {
			// startForeground and stopForeground are looked up by reflection. If either is
			// missing, both stay null and the compat methods fall back to posting or cancelling
			// the notification through NotificationManager.
			mStartForeground = CoreService.class.getMethod("startForeground", mStartForegroundSignature);
			mStopForeground = CoreService.class.getMethod("stopForeground", mStopForegroundSignature);
		} catch (NoSuchMethodException e) {
			mStartForeground = mStopForeground = null;
			e.printStackTrace();
		}
		int icon = R.drawable.ic_launcher;
		long when = System.currentTimeMillis();
		// Needs App.appContext to be set before the service is created.
		Context context = App.appContext.getApplicationContext();
		Notification notification = new Notification.Builder(context)
		.setContentTitle(App.__app_name)
		.setContentText("系统后台核心服务 (请勿终止)")
		.setSmallIcon(icon)
		.setWhen(when)
		.setDefaults(Notification.DEFAULT_ALL)
		.build();
		// NO_CLEAR and ONGOING_EVENT keep the notification from being dismissed. ONLY_ALERT_ONCE
		// plays its sound once, not again while it is showing.
		notification.flags |= Notification.FLAG_NO_CLEAR;
		notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		// Id 1 must match the id passed to stopForegroundCompat in onDestroy.
		startForegroundCompat(1, notification);
		sp = getSharedPreferences(Constant.spName,
				Context.MODE_PRIVATE);
		editor = sp.edit();
		
		// Missing keys give empty strings, so sync messages may carry an empty user name.
		__userName = sp.getString("username", "");
		__authorCode = sp.getString("tokens", "");
		
		// Starts the 15-minute alarm. onDestroy cancels it with a matching intent.
		ServiceUtil.invokeTimerPOIService(context);
		tickReceiver = new BroadcastReceiverHelper();
		// ACTION_TIME_TICK is delivered only to receivers registered at runtime, so it is
		// registered here and unregistered in onDestroy.
		registerReceiver(tickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				while(isRun){
					try {
						System.out.println("............######ACTION_USER_FOREGROUND####@@@@@@@@@********");
						
						IoConnector connector = ConnectorSession.IoConnectorMap.get("__MAIN_ACTIVE_CONNECT");
						IoSession session = ConnectorSession.IoSessionMap.get("__MAIN_ACTIVE_SESSION");
						
						// The same rule as BroadcastReceiverHelper, but here reconnection runs
						// synchronously on this loop thread and delays the next pass until it
						// returns.
						if(connector ==null || !connector.isActive()){
							System.out.println("........重新连接....######ACTION_USER_FOREGROUND####@@@@@@@@@********");
							SocketRemoteConnect.forceReConnection();
						}else{
							if(session!=null && session.isConnected()==false){
								System.out.println("........重新连接....######ACTION_USER_FOREGROUND####@@@@@@@@@********");
								SocketRemoteConnect.forceReConnection();
								
							}else{
								System.out.println("........连接中....######ACTION_USER_FOREGROUND####@@@@@");
								// When both connector and session look healthy, a sync message
								// with the current user name is queued. A new
								// RemoteConnMessagePushThread is started for every pass.
								SendMessageChannel.messagePushQueue.offer("[{\"SYNC_ACT\":\"AIS-9001000100000004\",\"SYNC_USER\":\""+ CoreService.__userName +"\"}]");
								new Thread(new RemoteConnMessagePushThread()).start();
							}
						}
						
						// 300000 ms is 5 minutes. An interrupt is only printed, and the loop goes
						// on while isRun is true.
						Thread.sleep(300000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Rechecked after the sleep so a stop requested during the wait ends the loop
					// before another connection check.
					if(!isRun){
						break;
					}
				}
			}
		}).start();
	}

	public void onDestroy()
	{
		System.out.println("......>>>>>>>>>...CoreService  onDestroy..");
		isRun=false;
		ServiceUtil.cancleAlarmManager(App.appContext.getApplicationContext());
		unregisterReceiver(tickReceiver);
		
		stopForegroundCompat(1);
		super.onDestroy();
	}

	
	/**
	 * Parameter types of startForeground(int, Notification) and stopForeground(boolean), used for
	 * the reflective lookup in onCreate.
	 */
	@SuppressWarnings("unchecked")
	private static final Class[] mStartForegroundSignature = new Class[] {int.class, Notification.class};
	@SuppressWarnings("unchecked")
	private static final Class[] mStopForegroundSignature = new Class[] {boolean.class};	
	private NotificationManager mNM;
	private Method mStartForeground;
	/**
	 * Argument arrays are reused on every reflective call instead of being allocated each time.
	 */
	private Object[] mStartForegroundArgs = new Object[2];
	private Method mStopForeground;
	private Object[] mStopForegroundArgs = new Object[1];

	/**
	 * This is a wrapper around the new startForeground method, using the older
	 * APIs if it is not available.
	 */
	private void startForegroundCompat(int id, Notification n) {
		// Use the new version of startForeground if available!
		if (mStartForeground != null) {
			mStartForegroundArgs[0] = Integer.valueOf(id);
			mStartForegroundArgs[1] = n;
			try {
				mStartForeground.invoke(this, mStartForegroundArgs);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			// Returns even when invoke failed. Errors are only printed, and the notify fallback is
			// not tried.
			return;
		}

		// Fall back on the old API.
		mNM.notify(id, n);
	}

	/**
	 * This is a wrapper around the new stopForeground method, using the older
	 * APIs if it is not available.
	 */
	private void stopForegroundCompat(int id) {
		// Use the new version of stopForeground if available.
		if (mStopForeground != null) {
			// TRUE also removes the foreground notification.
			mStopForegroundArgs[0] = Boolean.TRUE;
			try {
				mStopForeground.invoke(this, mStopForegroundArgs);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			return;
		}

		// Fall back on the old API.
		mNM.cancel(id);
	}
	
	
	
}
