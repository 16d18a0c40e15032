/*
 * Activity that links the native game to Android: static methods called from native code reach
 * dialogs, URLs, alarms, sound, the accelerometer, Flurry analytics and device queries through the
 * static context, sound and accel fields that onCreate fills. UI requests go through handleMsg,
 * which wraps them in a MsgBox and posts them to a Handler so they run on the main thread. Dialog
 * answers return to native code through resMsg. onResume waits for a locked screen to be unlocked
 * before it re-enables the accelerometer.
 */
package com.framework;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import com.bluegnc.ggapi.INAPP;
import com.flurry.android.FlurryAgent;

import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class OGLActivity extends INAPP implements JConst
{
    private static Context context;
	private static Handler handler;
	private static Sound sound;
	private static Cocos2dxAccelerometer accel;
	private UnlockReceiver unlockReceiver;
    private static int noti_state_;
	
	/**
	 * Remembers whether the game wants accelerometer input, so onPause can switch the sensor off
	 * and onOGLResume can switch it back on without losing the choice.
	 */
	public static boolean bEnableAccel = false;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate( savedInstanceState );
        
        context = this;
        Cocos2dxBitmap.setContext(this);
        
        sound = new Sound(this);
        accel = new Cocos2dxAccelerometer(this);

        // The Handler is created here, on the main thread, so it is bound to that looper and every
        // posted request runs on the UI thread, whatever thread called handleMsg.
        handler = new Handler()
        {
        	@Override
        	public void handleMessage(Message msg)
        	{
        		switch(msg.what)
        		{
        		case HANDLEMSG_SHOW_DIALOG:
        			// The MsgBox type is passed on so showMsgBox can pick the button set. For
        			// example, JMSG_SHOWDLG_BUY (5) gives a Yes/No dialog that answers 100 or 101.
        			showMsgBox(((MsgBox)msg.obj).title,((MsgBox)msg.obj).cont,((MsgBox)msg.obj).type );
        			break;

        		case HANDLEMSG_OPEN_URL:
        			openUrl(((MsgBox)msg.obj).cont);
        			break;

        		case HANDLEMSG_PURCHASE:
        			chkItem(((MsgBox)msg.obj).cont);
        			break;

        		case HANDLEMSG_EXIT:
        			// Ends the whole process at once, so activity callbacks such as onDestroy do
        			// not run.
        			android.os.Process.killProcess(android.os.Process.myPid());
        			break;
        		}
        	}
        };
    }

    /**
     * Can be called from any thread: it maps a JMSG type to a Handler message kind and posts it. A
     * type outside 0 to 8 leaves what at 0, which no case handles, so the request is dropped.
     * Example: type 6 (JMSG_OPENURL) becomes HANDLEMSG_OPEN_URL, and cont is opened as a URL.
     */
    public static void handleMsg(String title, String cont, int type)
    {
	Message msg = new Message();
	switch( type )
	{
	case JMSG_SHOWDLG_OK:
	case JMSG_SHOWDLG_YESNO:
	case JMSG_SHOWDLG_YESNOCLR:
	case JMSG_SHOWDLG_EXIT:
	case JMSG_SHOWDLG_ERR:
	case JMSG_SHOWDLG_BUY:
		msg.what = HANDLEMSG_SHOW_DIALOG; break;
	case JMSG_OPENURL:
		msg.what = HANDLEMSG_OPEN_URL; break;
	case JMSG_BUYITEM:
		msg.what = HANDLEMSG_PURCHASE; break;
	case JMSG_GAMEEXIT:
		msg.what = HANDLEMSG_EXIT; break;
	}
	msg.obj = new MsgBox(title, cont, type);
	handler.sendMessage(msg);
    }
    
    /**
     * Shared by every OK and Yes button: answers DIALOGSEL_YES (1) to native code, then closes the
     * dialog. btnClr does the same with DIALOGSEL_NO (2).
     */
    DialogInterface.OnClickListener btnOk = new DialogInterface.OnClickListener() 
    {
    	public void onClick(DialogInterface dialog, int which)
    	{
    		resMsg(DIALOGSEL_YES);
    		dialog.cancel();
        }
    };

    DialogInterface.OnClickListener btnClr = new DialogInterface.OnClickListener() 
    {
    	public void onClick(DialogInterface dialog, int which)
    	{
    		resMsg(DIALOGSEL_NO);
    		dialog.cancel();
        }
    };

	/**
	 * Builds one AlertDialog for the given type. The title is set after create, so every type
	 * shows it. An unknown type falls through to default and gets a dialog with no message and no
	 * buttons.
	 */
	public void showMsgBox(String title, String msg, int type)
	{
		AlertDialog.Builder dlg = new AlertDialog.Builder(this);

		switch( type )
		{
            default:break;
            case JMSG_SHOWDLG_OK:
                    dlg.setMessage(msg)
                            .setCancelable(false)
                            .setPositiveButton(android.R.string.ok, btnOk);
                    
                    break;
            case JMSG_SHOWDLG_YESNO:
                    dlg.setMessage(msg)
                            .setCancelable(false)
                            .setPositiveButton(android.R.string.yes, btnOk)
                            .setNegativeButton(android.R.string.no, btnClr);
                    break;
            // Unlike the other types, this one stays cancelable, so Back closes it without calling
            // resMsg.
            case JMSG_SHOWDLG_YESNOCLR:
                dlg.setMessage(msg)
                        .setPositiveButton(android.R.string.yes, btnOk)
                        .setNegativeButton(android.R.string.no, btnClr);
                    break;
            case JMSG_SHOWDLG_EXIT:
            {
                    dlg.setMessage(msg)
                            .setCancelable(false)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() 
                    {
                            public void onClick(DialogInterface dialog, int which)
                            {
                            	// SetNotification takes seconds, so 3000 schedules Notice1 about
                            	// 50 minutes after exit, under request code 3000. The alarm is
                            	// held by AlarmManager, so it outlasts the process being killed on
                            	// the next line.
                            	int ALARMTIME = 3000;
                            	SetNotification("",0,ALARMTIME);
                                android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    })
                    .setNegativeButton(android.R.string.no, btnClr);
            }
            break;
            case JMSG_SHOWDLG_ERR:
            {
                    dlg.setMessage(msg).setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() 
                    {
                            // An error dialog sends no answer: OK ends the process without calling
                            // resMsg.
                            public void onClick(DialogInterface dialog, int which)
                            {
                                    android.os.Process.killProcess(android.os.Process.myPid());
                            }
                    });
            }
            break;
            case JMSG_SHOWDLG_BUY:
            {
                dlg.setMessage(msg)
                        .setCancelable(false)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() 
                {
                	public void onClick(DialogInterface dialog, int which)
                	{
                		// Purchase answers use their own codes, 100 for yes and 101 for no,
                		// instead of the DIALOGSEL values.
                		resMsg(100);
                		dialog.cancel();
                	}
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() 
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                    	resMsg(101);
                    	dialog.cancel();
                    }
                });
            }
            break;
		}
		
		
		AlertDialog alert = dlg.create();
		alert.setTitle(title);

		alert.show();
	}
    
    /**
     * Hands the address to whatever app handles ACTION_VIEW. startActivity throws if no app does.
     */
    public void openUrl(String url)
    {
		Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse(url) );
		startActivity( intent );
    }
    
    /**
     * Returns a device string by code: 0 is the language, 1 ANDROID_ID, 3 the model, 4 the OS
     * release and 5 the country. Code 2 and any other code give an empty string.
     */
    public static String getDvInfo(int type)
    {
    	String str = "";
    	switch( type )
    	{
            default:break;
            case 0: str =  context.getResources().getConfiguration().locale.getLanguage(); break;
            case 1: str =  Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID); break;
            case 3: str =  android.os.Build.MODEL; break;
            case 4: str =  android.os.Build.VERSION.RELEASE; break;
            case 5: str =  context.getResources().getConfiguration().locale.getCountry(); break;
    	}
    	return str;
    }

    /**
     * Code 0 gives Unix time in whole seconds (milliseconds divided by 1000, truncated). Any other
     * code gives 0.
     */
    public static long getDateInfo(int type)
    {
    	long result = 0;
    	switch( type )
    	{
            default:break;
            case 0: result = new Date().getTime()/1000; break;
    	}
    	return result;
    }
    
    /**
     * Schedules a one-shot wake-up alarm, interval seconds from now, that starts Notice2 with msg
     * when type is 2 and Notice1 otherwise. The interval is also the PendingIntent request code,
     * so a second call with the same service and interval replaces the earlier alarm and, through
     * FLAG_UPDATE_CURRENT, its text. Example: type 2 with interval 3600 starts Notice2 one hour
     * later.
     */
    public static void SetNotification(String msg,int type,int interval )
    {
    	Intent alarmIntent = new Intent(context, Notice1.class);
    	if( type == 2 )
    	{
        	alarmIntent = new Intent(context, Notice2.class);
        	alarmIntent.putExtra("msg", msg);
        	Notice2.ChangeMsg(msg);
    	}
    	else
    	{
        	Notice1.ChangeMsg(msg);
    	}
		PendingIntent pendingIntent = PendingIntent.getService(context, interval, alarmIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// interval * 1000 is computed in int, so the interval must stay at or below 2147483
		// seconds (about 24 days) for the trigger time to come out right.
		alarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (interval * 1000), pendingIntent);
    }
    
    public static void NotificationSetting(int state){
    	noti_state_ = state;
    	System.out.println("save noti state" + state);
    }
    
    /**
     * Cancels an alarm set by SetNotification. The type and interval must match that call, because
     * they choose the service class and the request code that identify the PendingIntent.
     */
    public static void ClearNotification(int type,int interval )
    {
    	Intent alarmIntent = new Intent(context, Notice1.class);
    	if( type == 2 )
        	alarmIntent = new Intent(context, Notice2.class);
		PendingIntent pendingIntent = PendingIntent.getService(context, interval, alarmIntent, PendingIntent.FLAG_ONE_SHOT);
		AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarm.cancel(pendingIntent);
    }

    /**
     * Returns 1 for mobile data, 2 for Wi-Fi, 3 for any other active network and 0 for none. A
     * network that is still connecting counts as connected, and mobile wins when both are up.
     */
    public static int getNetworkStatus()
    {
		ConnectivityManager netMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netMobile = netMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo netWifi = netMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    	
	int status = 0;
	if( netMobile != null && netMobile.isConnectedOrConnecting() )
	{
		status = 1;
		System.out.println("NET => MOBILE");
	}
	else if( netWifi != null && netWifi.isConnectedOrConnecting() )
	{
		status = 2;
		System.out.println("NET => WIFI");
	}
	else
	{
		NetworkInfo netInfo = netMgr.getActiveNetworkInfo();
		if( netInfo != null && netInfo.isConnectedOrConnecting() )
		{
			status = 3;
			System.out.println("NET => CONNECT");
		}
		else
		{
			status = 0;
			System.out.println("NET => NONE");
		}
	}
	return status;
    }
    
    /**
     * Reads a whole file from the APK assets into an array sized by available(). On any exception
     * it logs the path and the size reached, then returns null.
     */
    public static byte[] getResFile(String path)
    {
		byte[] dat = null;
		int size = 0;

		try 
		{
			InputStream is = context.getAssets().open(path);
			size = is.available();

			dat = new byte[size];
			is.read(dat, 0, dat.length);
			is.close();
		} 
		catch (Exception e) 
		{
			System.out.println("e getRes(" + path + ")" + size);
		}

		return dat;
    }

    /**
     * Registered by onResume while the screen is locked. On unlock it resumes sensor input and
     * removes itself, so it acts once for each locked resume.
     */
    private class UnlockReceiver extends BroadcastReceiver
    {
	@Override
	public void onReceive(Context context, Intent intent)
	{
		if( intent.getAction().equals(Intent.ACTION_USER_PRESENT) )
		{
			onOGLResume();

			// Clearing the field lets onResume register a fresh receiver next time and keeps
			// onDestroy from unregistering it a second time.
			if( unlockReceiver != null )
			{
				OGLActivity.this.unregisterReceiver( unlockReceiver );
				unlockReceiver = null;
			}
		}
	}
    }
    
    //vibrator
    public static void startVib(int val)
    {
		// These vibration, sound and music wrappers all forward to the Sound object created in
		// onCreate.
		sound.startVib(val);
    }
    
    //sound related
    public static void loadSnd(String file)
    {
    	sound.loadSnd(file, true);
    }

    public static void playSnd(String file,int loop)
    {
    	sound.playSnd(file, loop);
    }

    public static void stopSnd(String file)
    {
    	sound.stopSnd(file);
    }

    public static void stopSndAll()
    {
    	sound.stopSndAll();
    }

    public static void clearSnd(String file)
    {
    	sound.clearSnd(file);
    }

    public static void clearSndAll()
    {
    	sound.clearSndAll();
    }

    //music related
    public static void loadBgm(String file)
    {
    	sound.loadBgm(file, true, false);
    }

    public static void playBgm(String file,boolean  isLooping,boolean istop)
    {
    	sound.playBgm(file, isLooping, istop);
    }
    
    public static void stopBgm(String file)
    {
    	sound.stopBgm(file);
    }

    public static void stopAll()
    {
    	sound.stopBgmAll();
    }

    public static void clearBgm(String file)
    {
    	sound.clearBgm(file);
    }

    public static void clearBgmAll()
    {
    	sound.clearBgmAll();
    }
    
    /**
     * The choice is stored in bEnableAccel before the sensor is switched, so pause and resume keep
     * following it.
     */
    public static void setAccel(boolean flag)
    {
    	if( flag )
    	{
    		bEnableAccel = true;
    		accel.enable();
    	}
    	else
    	{
    		bEnableAccel = false;
    		accel.disable();
    	}
    }
    
    public static void setAccelInterval(double inter)
    {
    	accel.interval(inter);
    }

    protected void onPause()
    {
        super.onPause();

        // The flag is left set, so onOGLResume turns the sensor back on after the pause.
        if( bEnableAccel )
        	accel.disable();
    }

    /**
     * Re-enables the accelerometer if the game asked for it. onResume calls this directly, or
     * UnlockReceiver calls it once a locked screen is opened.
     */
    protected void onOGLResume()
    {
        if( bEnableAccel )
        	accel.enable();
    }
    
    protected void onResume()
    {
    	super.onResume();

    	KeyguardManager kgm = (KeyguardManager)getSystemService(KEYGUARD_SERVICE);

    	// While the keyguard blocks input, resuming sensor input waits for ACTION_USER_PRESENT.
    	// The null check keeps repeated resumes from registering a second receiver.
    	if( kgm.inKeyguardRestrictedInputMode() )
    	{
    		IntentFilter filter = new IntentFilter(Intent.ACTION_USER_PRESENT);
    		if( unlockReceiver == null )
    		{
    			unlockReceiver = new UnlockReceiver();
    			registerReceiver(unlockReceiver, filter);
    		}
    	}
    	else
    		onOGLResume();
    }
    
    @Override
    protected void onDestroy()
    {
    	// Only a receiver still waiting for an unlock is registered, and unregistering one that is
    	// not registered throws.
    	if( unlockReceiver != null )
    		unregisterReceiver(unlockReceiver);
    	super.onDestroy();
    }
    
    //flurry
    public static void flurryEvt(String evt,String pname,String pval)
    {
    // A null value logs the event with no parameters; otherwise pname and pval become its only
    // parameter.
    if( pval == null )
    {
            FlurryAgent.logEvent(evt);
    }
    else
    {
            HashMap<String, String> dat = new HashMap<String, String>();
            dat.put(pname, pval);
            FlurryAgent.logEvent(evt,dat);
    }
    }
    
    /**
     * info holds keys and values in turn, and length counts entries. So length 5 gives two
     * parameters from info[0] to info[3], and the last entry is dropped. A repeated key keeps the
     * later value.
     */
    public static void flurryEvt(String evt,String[] info,int length)
    {
    	if( info != null )
    	{
    		HashMap<String, String> dat = new HashMap<String, String>(length/2);
    		for( int i = 0; i < (length / 2); ++i )
    			dat.put(info[i*2], info[i*2+1]);

            FlurryAgent.logEvent(evt,dat);
    	}
    	else
    		FlurryAgent.logEvent(evt);
    }

   /**
    * Returns 1 if a package with exactly this name is installed and 0 otherwise, found by scanning
    * the full list of installed applications.
    */
   public static int getInstalledApp(String packagename){
       int result = 0;
       
	   final List<ApplicationInfo> packages = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);

	    for (ApplicationInfo packageInfo : packages) {

	       if(packageInfo.packageName.equals(packagename)){
	    	   result = 1;
	    	   break;
	       }
	      
	    }
	    return result;
    }
   
   public static void startselectApp(String packagename){
		PackageManager pm = context.getPackageManager();
		Intent launchIntent = pm.getLaunchIntentForPackage(packagename);
		// A package that is missing or has no launcher activity gives no intent: nothing starts.
		if( launchIntent != null )
			context.startActivity(launchIntent);
   }
    
   //jni bridge
    public native void nativeMsg(int res);
    /**
     * Sends a dialog answer to native code: 1 or 2 from plain dialogs, 100 or 101 from purchase
     * dialogs.
     */
    public void resMsg(int res)
    {
    	nativeMsg(res);
    }
    
    public native String nativeStr(int type);
    public String getStr(int type)
    {
    	return nativeStr(type);
    }
}
