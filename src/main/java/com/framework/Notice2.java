/*
 * Alarm-started service that posts one notification whose text comes from the "msg" extra that
 * OGLActivity.SetNotification puts on the alarm intent. onStartCommand stores that text in the
 * static m_msg and then makeNotice reads it back, so the two must run in that order. Tapping the
 * notification opens MainActivity.
 */
package com.framework;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.bluegnc.chickenrevolution2.MainActivity;
import com.bluegnc.chickenrevolution2.R;

public class Notice2 extends Service {
	
	public Notice2() {
	}

	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {
		// The alarm's intent carries the text, so it survives the process being killed.
		ChangeMsg(intent.getStringExtra("msg"));
		makeNotice();
    	return Service.START_NOT_STICKY;
    }
 
	static public String m_msg;
	static public void ChangeMsg(String msg)
	{
		m_msg = msg;
	}
    @SuppressWarnings("deprecation")
	public void makeNotice()
    {
     	String title = "ChickenWarrior";
     	// Uses the text last set through ChangeMsg, which onStartCommand sets from the alarm.
     	String msg = m_msg;
    	NotificationManager nMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    	Intent main = new Intent(getApplicationContext(), MainActivity.class);
    	// Request code 0 and an intent with no extras match the ones Notice1 builds, so both
    	// services hand out the same PendingIntent.
    	PendingIntent mPendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, main, 0);
    	Notification noti = new NotificationCompat.Builder(getApplicationContext())
    	.setContentTitle(title).setContentText(msg)
    	.setSmallIcon(R.drawable.ic_launcher).setTicker(msg)
    	.setAutoCancel(true)
    	.setContentIntent(mPendingIntent)
    	.setOnlyAlertOnce(true).build();
    	noti.defaults |= Notification.DEFAULT_SOUND;// 소리 알림
    	noti.defaults |= Notification.DEFAULT_VIBRATE;//진동 알림
    	// Casting the millisecond clock to int gives each notification its own id, so a new alarm
    	// adds a notification rather than replacing the one already shown.
    	nMgr.notify((int)System.currentTimeMillis(), noti);
    }
     
 
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
