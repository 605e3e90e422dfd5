/*
 * A service with no binding that, when run as a Runnable, offers one sync message for the fixed
 * user "HBC" to SendMessageChannel.messageQueue, not to the messagePushQueue that CoreService
 * uses.
 */
package com.zaltefen.ydzf.liaoning.gfsy.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zaltefen.ydzf.liaoning.gfsy.client.npc.channel.SendMessageChannel;

public class UploadPOIService extends Service implements Runnable
{
	
	public UploadPOIService()
	{
		super();
	}
	
	
	@Override
	public void run() 
	{
		System.out.println("....@@@@@.......,,,,,,,,,,,,>>>>#######@@@@@");
		
		SendMessageChannel.messageQueue.offer("[{\"SYNC_ACT\":\"AIS-9001000100000003\",\"SYNC_USER\":\""+"HBC"+"\"}]");
		
	}



	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	

}
