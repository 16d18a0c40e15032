/*
 * Exercises OGLActivity's static entry points as the native game calls them. Each dialog type and
 * the code each button sends back, exits that kill the process, URL and purchase requests, and
 * device, date and network queries are covered. Asset reads, Flurry events, finding and starting
 * other apps, and game strings are covered too. Results are read from Robolectric shadows and from
 * the lines printed into Lines.
 */
package com.framework;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;

import com.bluegnc.chickenrevolution2.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class OGLActivityTest implements JConst
{
	private MainActivity activity;

	@Before
	public void launch()
	{
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Lines is cleared after setup so that output from startup can't satisfy a later check.
		Lines.clear();
	}

	private static void idle()
	{
		// Runs everything posted to the main looper, which is where handleMsg's work and the
		// dialog button callbacks run.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** As the native game asks for it: a request from another thread, run on the UI thread. */
	private static AlertDialog show(int type)
	{
		OGLActivity.handleMsg("Title", "Text", type);
		idle();
		// The latest dialog is the one that handleMsg just showed.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static void press(AlertDialog dialog, int button)
	{
		dialog.getButton(button).performClick();
		idle();
	}

	@Test
	public void dialogsShowTheirTextAndReportTheButtonPressed()
	{
		int yes = DialogInterface.BUTTON_POSITIVE, no = DialogInterface.BUTTON_NEGATIVE;
		// Each case is {message type, button, code expected in nativeMsg}. BUY sends 100 for the
		// positive button and 101 for the negative one, while the other dialogs send 1 for yes and
		// 2 for no.
		int[][] cases = { { JMSG_SHOWDLG_OK, yes, 1 }, { JMSG_SHOWDLG_YESNO, yes, 1 }, { JMSG_SHOWDLG_YESNO, no, 2 },
				{ JMSG_SHOWDLG_YESNOCLR, yes, 1 }, { JMSG_SHOWDLG_YESNOCLR, no, 2 }, { JMSG_SHOWDLG_BUY, yes, 100 },
				{ JMSG_SHOWDLG_BUY, no, 101 } };
		for( int[] c : cases )
		{
			AlertDialog dialog = show(c[0]);
			assertEquals("Text", shadowOf(dialog).getMessage());
			assertEquals("Title", shadowOf(dialog).getTitle());
			// Only the YESNOCLR dialog may be cancelled; every other type must be answered with a
			// button.
			assertEquals(c[0] == JMSG_SHOWDLG_YESNOCLR, shadowOf(dialog).isCancelable());
			// Cleared before the press, so only this press's reply can match.
			Lines.clear();
			press(dialog, c[1]);
			// The failure message lists the case, so a failure shows which type and button went
			// wrong.
			assertEquals(asList(c[0], c[1], c[2]).toString(), true, Lines.has("nativeMsg " + c[2]));
			assertFalse(dialog.isShowing());
		}
	}

	@Test
	public void exitSchedulesTheReminderAndKillsErrAndGameExitKill()
	{
		long now = System.currentTimeMillis();
		// The positive button on the exit dialog schedules an alarm about 3,000,000 ms ahead,
		// aimed at Notice1, and then kills the process.
		press(show(JMSG_SHOWDLG_EXIT), DialogInterface.BUTTON_POSITIVE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(activity.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
		assertEquals(3000000.0, alarm.getTriggerAtMs() - now, 1000);
		assertEquals(Notice1.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		// ShadowProcess records the kill instead of ending the test run.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));

		// The record is cleared, so each later check sees only its own kill.
		ShadowProcess.clearKilledProcesses();
		press(show(JMSG_SHOWDLG_ERR), DialogInterface.BUTTON_POSITIVE);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));

		ShadowProcess.clearKilledProcesses();
		// JMSG_GAMEEXIT kills the process without showing a dialog.
		OGLActivity.handleMsg(null, null, JMSG_GAMEEXIT);
		idle();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void urlOpensInAViewerAndABuyReachesUnpaidBilling()
	{
		OGLActivity.handleMsg(null, "https://example.com/news", JMSG_OPENURL);
		OGLActivity.handleMsg(null, "gem100", JMSG_BUYITEM);
		// Both requests were only posted; one idle runs them in order.
		idle();

		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://example.com/news", view.getDataString());
		// With no purchase on record, the billing check prints "not bought" and never sends the
		// buy reply 100.
		assertTrue(Lines.has("INAPP chkItem gem100: not bought"));
		assertFalse(Lines.has("nativeMsg 100"));
	}

	@Test
	@Config(qualifiers = "fr-rCA")
	public void deviceAndDateInfoByType()
	{
		// Sets a known Android id so that getDvInfo(1) can be compared.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		// Under the fr-rCA qualifier, type 0 gives the language "fr", 1 the Android id, 3 the
		// model, 4 the release and 5 the country "CA". Types 2 and 9 give an empty string.
		assertEquals(asList("fr", "a1b2c3", "", Build.MODEL, Build.VERSION.RELEASE, "CA", ""),
				asList(OGLActivity.getDvInfo(0), OGLActivity.getDvInfo(1), OGLActivity.getDvInfo(2), OGLActivity.getDvInfo(3),
						OGLActivity.getDvInfo(4), OGLActivity.getDvInfo(5), OGLActivity.getDvInfo(9)));
		// Type 0 is the current time in seconds, within one second; type 1 gives 0.
		assertEquals(System.currentTimeMillis() / 1000, OGLActivity.getDateInfo(0), 1);
		assertEquals(0, OGLActivity.getDateInfo(1));
	}

	@Test
	public void networkStatusPrefersMobileThenWifiThenAnyOther()
	{
		ShadowConnectivityManager net = shadowOf(activity.getSystemService(ConnectivityManager.class));
		net.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, connected(ConnectivityManager.TYPE_MOBILE));
		net.setNetworkInfo(ConnectivityManager.TYPE_WIFI, connected(ConnectivityManager.TYPE_WIFI));
		// Mobile is checked first, so with both connected the status is 1.
		assertEquals(1, OGLActivity.getNetworkStatus());
		net.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		assertEquals(2, OGLActivity.getNetworkStatus());
		net.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		net.setActiveNetworkInfo(connected(ConnectivityManager.TYPE_ETHERNET));
		// With neither mobile nor wifi connected, any other active connection, here ethernet,
		// gives 3; no active network gives 0.
		assertEquals(3, OGLActivity.getNetworkStatus());
		net.setActiveNetworkInfo(null);
		assertEquals(0, OGLActivity.getNetworkStatus());
	}

	private static NetworkInfo connected(int type)
	{
		// Builds a NetworkInfo of the given type that is available and connected.
		return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
	}

	@Test
	public void resFileGivesTheAssetsBytesOrNull()
	{
		// The test assets hold data.txt with "hi\n"; a missing file gives null rather than an
		// exception.
		assertArrayEquals("hi\n".getBytes(), OGLActivity.getResFile("data.txt"));
		assertNull(OGLActivity.getResFile("missing.txt"));
	}

	@Test
	public void flurryEventsAreRecordedWithTheirParameters()
	{
		// Drops calls recorded during launch.
		Recorded.take();
		OGLActivity.flurryEvt("level", "stage", "3");
		// A null value logs the event without parameters.
		OGLActivity.flurryEvt("quit", "stage", null);
		// The array holds key-value pairs with a count of 5: a=1 and b=2 are paired, and the
		// unpaired "c" is left out of the map.
		OGLActivity.flurryEvt("buy", new String[] { "a", "1", "b", "2", "c" }, 5);
		// Each line ends with the status the real SDK returned, which shows the call passed
		// through to it.
		assertEquals(asList("level {stage=3} kFlurryEventRecorded", "quit kFlurryEventRecorded",
				"buy {a=1, b=2} kFlurryEventRecorded"), Recorded.take());
	}

	@Test
	public void otherAppsAreFoundAndStarted() throws Exception
	{
		ComponentName other = new ComponentName("com.example.other", "com.example.other.Main");
		ShadowPackageManager packages = shadowOf(activity.getPackageManager());
		packages.addActivityIfNotPresent(other);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		// The other app must have an activity with a MAIN/LAUNCHER filter to be found and started.
		packages.addIntentFilterForActivity(other, launcher);

		// 1 means installed and 0 means not found.
		assertEquals(1, OGLActivity.getInstalledApp("com.example.other"));
		assertEquals(0, OGLActivity.getInstalledApp("com.example.missing"));
		OGLActivity.startselectApp("com.example.missing");
		// An unknown package starts nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());
		OGLActivity.startselectApp("com.example.other");
		assertEquals(other, shadowOf(activity).getNextStartedActivity().getComponent());
	}

	@Test
	public void gameStringsComeFromTheNativeGame()
	{
		// The string for index 7 comes from the native game, here "game string 7".
		assertEquals("game string 7", activity.getStr(7));
	}
}
