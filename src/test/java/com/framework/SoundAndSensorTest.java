/*
 * Drives OGLActivity's static vibration, effect, music and accelerometer calls after launch. It
 * checks them through Robolectric shadows and through Recorded, whose SoundPool shadow numbers
 * sounds 1, 2, … in load order and gives each stream the id 100 + sound id.
 */
package com.framework;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.bluegnc.chickenrevolution2.MainActivity;

import java.util.HashSet;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SoundAndSensorTest
{
	private ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
	private ShadowSensorManager sensors = shadowOf(controller.get().getSystemService(SensorManager.class));

	@Before
	public void launch()
	{
		// Added before setup, so a default accelerometer exists once the activity starts.
		sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// Every MediaPlayer source reports a length of 1000 ms and no preparation delay, so
		// prepare succeeds at once.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		controller.setup();
		Lines.clear();
		// Drops sound and sensor calls recorded during launch.
		Recorded.take();
	}

	@Test
	public void vibratesForTheGivenTime()
	{
		OGLActivity.startVib(300);
		Vibrator vibrator = controller.get().getSystemService(Vibrator.class);
		assertTrue(shadowOf(vibrator).isVibrating());
		assertEquals(300, shadowOf(vibrator).getMilliseconds());
	}

	@Test
	public void effectsLoadPlayStopAndUnload()
	{
		OGLActivity.loadSnd("hit.wav");
		OGLActivity.loadSnd("jump.wav");
		OGLActivity.playSnd("hit.wav", 2);
		OGLActivity.playSnd("jump.wav", -1);
		// hit.wav is sound 1 and jump.wav sound 2; the loop value is passed through unchanged,
		// with -1 for jump.wav.
		assertEquals(asList("load 1", "load 2", "play 1 loop 2", "play 2 loop -1"), Recorded.take());
		OGLActivity.stopSnd("hit.wav");
		// hit.wav's stream id is 100 + 1 = 101.
		assertEquals(asList("stop 101"), Recorded.take());
		OGLActivity.playSnd("hit.wav", 0);
		OGLActivity.stopSndAll();
		// Compared as sets, because stopSndAll walks a HashMap whose order isn't fixed; 101 is
		// hit.wav's new stream and 102 is jump.wav's.
		assertEquals(new HashSet<>(asList("play 1 loop 0", "stop 101", "stop 102")), new HashSet<>(Recorded.take()));

		OGLActivity.clearSnd("hit.wav");
		OGLActivity.playSnd("hit.wav", 0);
		OGLActivity.playSnd("never.wav", 0);
		// After the clear, neither hit.wav nor a never-loaded file plays, so only the unload is
		// recorded.
		assertEquals(asList("unload 1"), Recorded.take());
		OGLActivity.clearSndAll();
		OGLActivity.playSnd("jump.wav", 0);
		assertEquals(asList("unload 2"), Recorded.take());
	}

	@Test
	public void musicPlaysLoopingOrNotStopsAndIsReleased()
	{
		OGLActivity.loadBgm("title.mp3");
		OGLActivity.loadBgm("battle.mp3");
		// Reaches the players map through OGLActivity's static field "sound".
		Map<String, MediaPlayer> players = ReflectionHelpers.getField(ReflectionHelpers.getStaticField(OGLActivity.class, "sound"), "players");
		MediaPlayer titlePlayer = players.get("title.mp3"), battlePlayer = players.get("battle.mp3");
		ShadowMediaPlayer title = shadowOf(titlePlayer), battle = shadowOf(battlePlayer);
		assertEquals(State.PREPARED, title.getState());

		OGLActivity.playBgm("title.mp3", true, false);
		assertEquals(State.STARTED, title.getState());
		assertTrue(titlePlayer.isLooping());
		// stopOthers pauses title.mp3 and rewinds it to 0 before battle.mp3 starts without
		// looping.
		OGLActivity.playBgm("battle.mp3", false, true);
		assertEquals(State.STARTED, battle.getState());
		assertFalse(battlePlayer.isLooping());
		assertEquals(State.PAUSED, title.getState());
		assertEquals(0, title.getCurrentPositionRaw());

		OGLActivity.stopBgm("battle.mp3");
		assertEquals(State.PAUSED, battle.getState());
		OGLActivity.playBgm("title.mp3", true, false);
		OGLActivity.playBgm("battle.mp3", true, false);
		// stopAll pauses both players.
		OGLActivity.stopAll();
		assertEquals(asList(State.PAUSED, State.PAUSED), asList(title.getState(), battle.getState()));

		OGLActivity.clearBgm("title.mp3");
		// clearBgm releases the player, which moves it to END.
		assertEquals(State.END, title.getState());
		OGLActivity.clearBgmAll();
		assertEquals(State.END, battle.getState());
	}

	@Test
	public void accelerometerFollowsTheGameAndTheActivity() throws Exception
	{
		OGLActivity.setAccelInterval(0.05);
		OGLActivity.setAccel(true);
		OGLActivity.setAccelInterval(0.02);
		// Setting 0.05 s before enabling only stores the rate; enabling registers at 50000 us, and
		// 0.02 s then re-registers at 20000. Type 1 is the accelerometer.
		assertEquals(asList("register 1 50000", "register 1 20000"), Recorded.take());

		Sensor accelerometer = controller.get().getSystemService(SensorManager.class).getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		sensors.sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(accelerometer, new float[] { 1.5f, -2, 9.8f }).setTimestamp(42).build());
		// The three values and the timestamp reach native unchanged; the line is awaited because
		// it may arrive later.
		Lines.await("nativeOnSensorChanged 1.5 -2.0 9.8 42");

		// Pausing the activity removes the listener, and resuming registers it again because the
		// game still has it enabled.
		controller.pause();
		assertTrue(sensors.getListeners().isEmpty());
		controller.resume();
		assertEquals(1, sensors.getListeners().size());
		// Turning the accelerometer off from the game leaves no listener.
		OGLActivity.setAccel(false);
		assertTrue(sensors.getListeners().isEmpty());
	}
}
