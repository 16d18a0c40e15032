/*
 * GLSurfaceView renderer that passes setup, drawing, touch, key and pause events to native code
 * and paces the frames. After each native draw it sleeps when the time since the previous frame is
 * shorter than ainterval.
 */
package com.framework;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class OGLRenderer implements GLSurfaceView.Renderer
{
    static long NANOS = 1000000000L;
    static long NANOM = 1000000L;
	
	/**
	 * Target frame time in nanoseconds, 1/30 s or about 33,333,333. The field is static, so
	 * setInterval changes it for every renderer.
	 */
	static long ainterval = (long)(0.03333333333333333 * NANOS);
	
	long stime;
	long last;
	
	int width,height;

	public void setSize(int wid,int hei)
	{
		width = wid;
		height = hei;
		
		// Restarting the clock here makes the next frame measure its gap from this call.
		last = System.nanoTime();
	}

    public void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
    	// Passes the size stored by setSize. Both values are 0 if setSize has not run yet.
    	nativeInit( width, height );
    }

    public void onSurfaceChanged(GL10 gl, int w, int h)
    {
    }

    public void onDrawFrame(GL10 gl)
    {
    	long now = System.nanoTime();
    	long inter = (now - last);

    	nativeDraw();
    	if( inter < ainterval )
    	{
    	    try
    	    {
    	    	// Sleeps for twice the shortfall, in milliseconds. With the default interval and a
    	    	// 13,333,333 ns gap, the shortfall is 20,000,000 ns, and (20,000,000 * 2) /
    	    	// 1,000,000 = 40 ms. The gap covers the previous draw and sleep, because last is
    	    	// set to that frame's start time.
    	    	Thread.sleep( ((ainterval-inter)*2)/NANOM );
    	    }
    	    catch(Exception e)
    	    {
    	    }
    	}
    	
    	last = now;
    }

    private native void nativeInit(int width,int height);
    private native void nativeTouchBegin(int id, float x, float y,int size);
    private native void nativeTouchEnd(int id, float x, float y,int size);
    private native void nativeTouchMove(int[] ids, float[] xs, float[] ys,int size);
    private native void nativeTouchCancel(int[] ids, float[] xs, float[] ys,int size);
    private native void nativeKeyDown(int keyCode);
    private native void nativeDraw();
    private native void nativePause();
    private native void nativeResume();

	public static void setInterval(double inter)
	{
		// Converts seconds to nanoseconds, truncated: 0.05 gives 50,000,000 ns, a target of 20
		// frames per second.
		ainterval = (long)(NANOS*inter);
	}

    public void handleActionDown(int id, float x, float y,int size)
    {
    	nativeTouchBegin(id, x, y, size);
    }

    public void handleActionUp(int id, float x, float y,int size)
    {
    	nativeTouchEnd(id, x, y, size);
    }

    public void handleActionMove(int[] ids, float[] xs, float[] ys,int size)
    {
    	nativeTouchMove(ids, xs, ys, size);
    }

    public void handleActionCancel(int[] ids, float[] xs, float[] ys,int size)
    {
    	nativeTouchCancel(ids, xs, ys, size);
    }

    public void handleKeyDown(int keyCode)
    {
    	nativeKeyDown(keyCode);
    }

    public void handleOnPause()
    {
    	System.out.println("----- handleOnPause() -----");
    	nativePause();
    }

    public void handleOnResume()
    {
    	System.out.println("----- handleOnResume() -----");
    	nativeResume();
    }
}
