package com.framework;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Listens to the accelerometer while enabled and hands each reading to the native game.
 */
public class Cocos2dxAccelerometer implements SensorEventListener
{
	private final SensorManager sensorManager;
	private final Sensor accelerometer;
	private int rate = SensorManager.SENSOR_DELAY_GAME;
	private boolean enabled = false;

	public Cocos2dxAccelerometer(Context context)
	{
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	}

	public void enable()
	{
		sensorManager.registerListener(this, accelerometer, rate);
		enabled = true;
	}

	public void disable()
	{
		sensorManager.unregisterListener(this);
		enabled = false;
	}

	/**
	 * seconds between readings: 0.02 gives 20,000 us. An enabled sensor is registered again at
	 * the new rate.
	 */
	public void interval(double seconds)
	{
		rate = (int)(seconds * 1000000);
		if( enabled )
		{
			disable();
			enable();
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event)
	{
		nativeOnSensorChanged(event.values[0], event.values[1], event.values[2], event.timestamp);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}

	private static native void nativeOnSensorChanged(float x, float y, float z, long timestamp);
}
