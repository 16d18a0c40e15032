/*
 * Service started by an alarm that posts one notification each time it starts. The text is chosen
 * from the device language, Korean or English, and tapping the notification opens MainActivity.
 * START_NOT_STICKY means a killed process does not bring the service back.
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

public class Notice1 extends Service {
	
	public Notice1() {
	}

	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {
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
     	String title = "ChickenZombie2";
     	String msg;
     	String cur_lan = getResources().getConfiguration().locale.getLanguage();
     	// Only the language code is compared, so every Korean locale gets the Korean text and
     	// every other language gets the English one.
     	if( cur_lan.equals("ko") )
     		msg = "무기가 충전되었습니다! 좀비 놈들을 박살내러 와주세요! 빨리요!";
     	else
     		msg = "Weapons were charged! Come here to destroy zombies, please! Hurry up!";
    	NotificationManager nMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    	Intent main = new Intent(getApplicationContext(), MainActivity.class);
    	// Shared by every notification still shown, so it is not one-shot: each tap opens the game.
    	PendingIntent mPendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, main, 0);
    	Notification noti = new NotificationCompat.Builder(getApplicationContext())
    	.setContentTitle(title).setContentText(msg)
    	.setSmallIcon(R.drawable.ic_launcher).setTicker(msg)
    	.setAutoCancel(true)
    	.setContentIntent(mPendingIntent)
    	.setOnlyAlertOnce(true).build();
    	noti.defaults |= Notification.DEFAULT_SOUND;// 소리 알림
    	noti.defaults |= Notification.DEFAULT_VIBRATE;//진동 알림
    	// The id is the millisecond clock cast to int, its low 32 bits, so each run gets a new id
    	// and adds a notification instead of replacing the last one.
    	nMgr.notify((int)System.currentTimeMillis(), noti);
    }
     
 
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
