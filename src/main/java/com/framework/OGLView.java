/*
 * GLSurfaceView that owns an OGLRenderer and feeds it input. Touches and the Back key are copied
 * on the UI thread and handed to the renderer through queueEvent, so native touch, key, pause and
 * resume calls all run on the GL thread. The screen size is read from the display metrics when the
 * view is built and reaches the renderer through onSizeChanged. Resuming goes through onOGLResume,
 * not an onResume override.
 */
package com.framework;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

public class OGLView extends GLSurfaceView
{
	int width;
	int height;
	private OGLRenderer renderer;
	
	private static WeakReference<OGLView> mainView = null;
	
	public OGLView(Context context) 
	{
		super(context);
		initView();
	}

	public OGLView(Context context, AttributeSet att) 
	{
		super(context, att);
		initView();
	}

	/**
	 * Shared by both constructors. setRenderer starts the GL thread, and taking focus lets
	 * onKeyDown receive the Back key.
	 */
	protected void initView()
	{
    	DisplayMetrics dm = new DisplayMetrics();
    	WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
    	wm.getDefaultDisplay().getMetrics(dm);

    	width = dm.widthPixels;
    	height = dm.heightPixels;
		
		renderer = new OGLRenderer();
		
		setRenderer(renderer);

		setFocusableInTouchMode(true);
		requestFocus();
		
		// Holds the most recently built view, weakly, so a destroyed activity can be freed.
		mainView = new WeakReference<OGLView>(this);
	}

	public boolean onTouchEvent(final MotionEvent event)
	{
		// Pointer data is copied into plain arrays now because the MotionEvent is recycled once
		// this method returns, while the queued runnables run later on the GL thread.
		int pcnt = event.getPointerCount();
		int[] ids = new int[pcnt];
		float[] xs = new float[pcnt];
		float[] ys = new float[pcnt];
		
		for( int i=0; i<pcnt; ++i )
		{
			ids[i] = event.getPointerId(i);
			xs[i] = event.getX(i);
			ys[i] = event.getY(i);
		}
		
		switch(event.getAction() & MotionEvent.ACTION_MASK) 
		{
        case MotionEvent.ACTION_POINTER_DOWN:
        {
        	// The acting pointer's index is stored above ACTION_POINTER_INDEX_SHIFT. For example,
        	// action 0x0105 masks to 5 (POINTER_DOWN) with index 1. The size argument is the
        	// pointer count, including this pointer.
        	int pdn_idx = event.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        	final int pdn        = event.getPointerId(pdn_idx);
        	final float xdn = event.getX(pdn_idx);
        	final float ydn = event.getY(pdn_idx);
        	queueEvent(new Runnable()
            {
                    public void run()
                    {
                    	renderer.handleActionDown(pdn, xdn, ydn,pcnt);
                    }
            });
        	break;
        }
        case MotionEvent.ACTION_DOWN:
        {
        	// ACTION_DOWN and ACTION_UP involve a single pointer, so index 0 is the acting one.
        	final int dn        = event.getPointerId(0);
        	final float xd = xs[0];
        	final float yd = ys[0];
            queueEvent(new Runnable()
            {
                    public void run()
                    {
                            renderer.handleActionDown(dn, xd, yd,pcnt);
                    }
            });
        	break;
        }
        case MotionEvent.ACTION_POINTER_UP:
        {
        	int pup_idx = event.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        	final int pup        = event.getPointerId(pup_idx);
        	final float xup = event.getX(pup_idx);
        	final float yup = event.getY(pup_idx);
        	queueEvent(new Runnable()
            {
                    public void run()
                    {
                    	renderer.handleActionUp(pup, xup, yup,pcnt);
                    }
            });
        	break;
        }
        case MotionEvent.ACTION_UP:
        {
        	final int up        = event.getPointerId(0);
        	final float xu = xs[0];
        	final float yu = ys[0];
            queueEvent(new Runnable()
            {
                    public void run()
                    {
                            renderer.handleActionUp(up, xu, yu,pcnt);
                    }
            });
        	break;
        }
        case MotionEvent.ACTION_MOVE:
        {
            queueEvent(new Runnable()
            {
                    public void run()
                    {
                            // The arrays are made fresh for each event, so once queued, only the
                            // GL thread uses them.
                            renderer.handleActionMove(ids, xs, ys,pcnt);
                    }
            });
        	break;
        }
        case MotionEvent.ACTION_CANCEL:
        {
            queueEvent(new Runnable()
            {
                    public void run()
                    {
                            renderer.handleActionCancel(ids, xs, ys,pcnt);
                    }
            });
        }
		}

		// Consuming every event keeps the rest of the gesture coming to this view.
		return true;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean ret = false;
		switch(keyCode)
		{
			// Back is consumed and sent to native code on the GL thread. Every other key gets the
			// default handling.
			case KeyEvent.KEYCODE_BACK:
				queueEvent(new Runnable()
				{
					public void run()
					{
						renderer.handleKeyDown(keyCode);
					}
				});
				ret = true; break;
			default:
				ret = super.onKeyDown(keyCode, event); break;
		}
		
		return ret;
	}

    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
    	// Uses the display size stored in initView, not w and h. setSize also restarts the
    	// renderer's frame clock.
    	renderer.setSize(width, height);
    }

    private native void nativeSetPath(String pname);
    public void setPath(String pname)
    {
    	nativeSetPath(pname);
    }

    public void onPause()
    {
        // The native pause is queued before super.onPause, which pauses the GL thread.
        queueEvent(new Runnable()
        {
            public void run()
            {
                    renderer.handleOnPause();
            }
        });
    	
    	super.onPause();
    }

    public void onOGLResume()
    {
    	// The GL thread is resumed first, and then the native resume is queued to run on it.
    	super.onResume();

        queueEvent(new Runnable()
        {
                public void run()
                {
                        renderer.handleOnResume();
                }
        });
    }
}
