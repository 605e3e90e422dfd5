/*
 * Schedules and cancels the repeating alarm that broadcasts action "hahaha" to
 * BroadcastReceiverHelper. Cancelling works because both methods build an equal PendingIntent:
 * same receiver, same action and request code 0.
 */
package com.zaltefen.ydzf.liaoning.gfsy.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public class ServiceUtil
{
	//15分钟调用一次
	public static void invokeTimerPOIService(Context context)
	{
		System.out.println("invokeTimerPOIService wac called..");
		
		Intent intentFuzai = new Intent(context, BroadcastReceiverHelper.class);
		PendingIntent sender = null;
		intentFuzai.setAction("hahaha");
		
		try {
			// If getBroadcast throws, sender stays null and that null is passed to
			// setInexactRepeating.
			sender = PendingIntent.getBroadcast(context,  0, intentFuzai, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		//SystemClock.elapsedRealtime()开机到至今的时间(包含睡眠)
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The first trigger is now, then every 60*1000*15 = 900000 ms (15 minutes). The timing is
		// inexact, it counts time spent asleep, and it wakes the device.
		am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), 60*1000*15, sender);
		
	}

	public static void cancleAlarmManager( Context context )
	{

		// 与上面的intent匹配
		Intent intent = new Intent(context, BroadcastReceiverHelper.class);
		intent.setAction("hahaha");
		// Must equal the PendingIntent from invokeTimerPOIService, or cancel finds no alarm.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);

	}
	
	
}
