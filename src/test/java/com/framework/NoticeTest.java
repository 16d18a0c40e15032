/*
 * Drives OGLActivity's notification calls and checks what they leave through Robolectric shadows.
 * It checks the alarms they schedule, the text that the started service posts in English and in
 * Korean, that clearing removes alarms by their number pair, and the printed line for the
 * notification setting.
 */
package com.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;

import com.bluegnc.chickenrevolution2.MainActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest
{
	private MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	private ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
	private NotificationManager notifications = activity.getSystemService(NotificationManager.class);

	/** The alarm goes off, as AlarmManager drops it: its service starts; the text it posts. */
	@SuppressWarnings("unchecked")
	private CharSequence fire(ScheduledAlarm alarm) throws Exception
	{
		// Cancelling the alarm means that a later getScheduledAlarms counts only alarms that are
		// still pending.
		activity.getSystemService(AlarmManager.class).cancel(alarm.operation);
		alarm.operation.send();
		Intent started = shadowOf(activity.getApplication()).getNextStartedService();
		// The service class is read from the started intent, so any notice service the alarm
		// points at can be driven here.
		Class<? extends Service> notice = (Class<? extends Service>) Class.forName(started.getComponent().getClassName());
		// Creating the service and starting it once, with flags 0 and start id 1, makes it post
		// its notification.
		Robolectric.buildService(notice, started).create().startCommand(0, 1);
		List<Notification> posted = shadowOf(notifications).getAllNotifications();
		// Each firing must post exactly one notification; cancelAll empties the manager so the
		// next fire counts from zero.
		assertEquals(1, posted.size());
		notifications.cancelAll();
		return posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT);
	}

	@Test
	public void notificationsAreScheduledPostedAndCleared() throws Exception
	{
		long now = System.currentTimeMillis();
		OGLActivity.SetNotification("Soon", 2, 60);
		// This uses the same pair (2, 60) as the line above, and firing that alarm later posts
		// "Come back", the newer text.
		OGLActivity.SetNotification("Come back", 2, 60);
		OGLActivity.SetNotification("not read", 1, 120);
		Notice2.ChangeMsg(null); // the process was killed: the alarm alone keeps the text
		List<ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
		// The last argument is taken as seconds: 60 puts the alarm about 60000 ms ahead, within
		// one second.
		assertEquals(60000.0, scheduled.get(0).getTriggerAtMs() - now, 1000);
		assertEquals(120000.0, scheduled.get(1).getTriggerAtMs() - now, 1000);
		assertEquals("Come back", fire(scheduled.get(0)).toString());
		// For the pair (1, 120) the posted text starts with a fixed message, not the "not read"
		// that was passed in.
		assertTrue(fire(scheduled.get(1)).toString().startsWith("Weapons were charged!"));

		RuntimeEnvironment.setQualifiers("ko");
		OGLActivity.SetNotification("", 1, 120);
		// After the switch to the "ko" qualifier, the same pair posts the Korean message, so this
		// text follows the locale.
		assertTrue(fire(alarms.getNextScheduledAlarm()).toString().startsWith("무기가 충전되었습니다!"));

		OGLActivity.SetNotification("Come back", 2, 60);
		OGLActivity.SetNotification("", 1, 120);
		// Clearing with one pair removes only that pair's alarm; the (1, 120) alarm stays until it
		// is cleared too.
		OGLActivity.ClearNotification(2, 60);
		assertEquals(1, alarms.getScheduledAlarms().size());
		OGLActivity.ClearNotification(1, 120);
		assertEquals(0, alarms.getScheduledAlarms().size());

		Lines.clear();
		// NotificationSetting is checked only through the line it prints.
		OGLActivity.NotificationSetting(1);
		assertTrue(Lines.has("save noti state1"));
	}
}
