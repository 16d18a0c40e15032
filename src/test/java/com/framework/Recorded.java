package com.framework;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.AssetFileDescriptor;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.SoundPool;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryEventRecordStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

/**
 * Test shadows (robolectric.properties) that record what the app hands to the Flurry SDK, the
 * SoundPool and the SensorManager, which Robolectric's own shadows don't show.
 */
public class Recorded
{
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	/** Returns the calls so far and forgets them. */
	public static List<String> take()
	{
		List<String> taken = new ArrayList<String>(calls);
		calls.clear();
		return taken;
	}

	/** Passes each event on to the real SDK and records it with the SDK's answer. */
	@Implements(FlurryAgent.class)
	public static class Flurry
	{
		@Implementation
		protected static FlurryEventRecordStatus logEvent(String evt)
		{
			FlurryEventRecordStatus status = reflector(Sdk.class).logEvent(evt);
			calls.add(evt + " " + status);
			return status;
		}

		@Implementation
		protected static FlurryEventRecordStatus logEvent(String evt, Map<String, String> params)
		{
			FlurryEventRecordStatus status = reflector(Sdk.class).logEvent(evt, params);
			calls.add(evt + " " + params + " " + status);
			return status;
		}
	}

	@ForType(FlurryAgent.class)
	interface Sdk
	{
		@Static @Direct FlurryEventRecordStatus logEvent(String evt);
		@Static @Direct FlurryEventRecordStatus logEvent(String evt, Map<String, String> params);
	}

	/** Sound ids count from 1 in load order; a sound's stream id is 100 + its sound id. */
	@Implements(SoundPool.class)
	public static class Pool
	{
		private int loaded;

		@Implementation
		protected int load(AssetFileDescriptor afd, int priority)
		{
			calls.add("load " + ++loaded);
			return loaded;
		}

		@Implementation
		protected int play(int soundID, float left, float right, int priority, int loop, float rate)
		{
			calls.add("play " + soundID + " loop " + loop);
			return 100 + soundID;
		}

		@Implementation
		protected void stop(int streamID)
		{
			calls.add("stop " + streamID);
		}

		@Implementation
		protected boolean unload(int soundID)
		{
			calls.add("unload " + soundID);
			return true;
		}
	}

	@Implements(SensorManager.class)
	public static class Sensors extends ShadowSensorManager
	{
		@Implementation
		@Override
		protected boolean registerListener(SensorEventListener listener, Sensor sensor, int rate)
		{
			calls.add("register " + sensor.getType() + " " + rate);
			return super.registerListener(listener, sensor, rate);
		}
	}
}
