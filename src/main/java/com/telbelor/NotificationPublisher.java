/*
 * Receives a broadcast and repackages its extras as a start command for NotificationAlarmService.
 * An init broadcast forwards only the init flag, any other forwards index, header and type with
 * fallback values, and both forward info.
 */
package com.telbelor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationPublisher  extends BroadcastReceiver {
	
    final String TAG = "NotificationPublisher";
	
	@Override
	public void onReceive(Context context, Intent intent) { 
 
		Intent serviceIntent = new Intent(context, NotificationAlarmService.class);
		if (intent.getBooleanExtra("init", false) == true) {
			serviceIntent.putExtra("init", true);
			
		}else {
			
			// A missing index becomes 0.
			int id = intent.getIntExtra("index", 0 ); 
			serviceIntent.putExtra("index", id);
				
			String header = intent.getStringExtra("header") != null ? intent.getStringExtra("header") : "title text";
			serviceIntent.putExtra("header",header);
		
			String type = intent.getStringExtra("type") != null ? intent.getStringExtra("type") : "body text";
			serviceIntent.putExtra("type", type);
		}
		
		// info is copied in both branches and may be null.
		String info = intent.getStringExtra("info");
		serviceIntent.putExtra("info",info);
		
		context.startService(serviceIntent);
	}
 
}
