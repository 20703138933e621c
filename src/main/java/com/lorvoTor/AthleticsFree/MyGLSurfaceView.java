/*
 * Hosts the game's GL renderer, creating it with the screen size passed in by the activity. Pause
 * and resume are forwarded only to the renderer; the GLSurfaceView implementations are not invoked
 * here. Touches are passed to native code with y measured from the bottom of the screen.
 */
package com.lorvoTor.AthleticsFree;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

class MyGLSurfaceView extends GLSurfaceView {
	private int width;
	private int height;
	
	MyRenderer mRenderer=null;
	private boolean MYDEBUG=false;
	
	public MyGLSurfaceView(Context context, int w, int h) {
		super(context);
		if (MYDEBUG)
		     System.out.println("XXXXXXXXXXXXXXX   MyGLSurfaceView  XXXXXXXXXXX" +
    	        		mRenderer==null);
		width=w;
		height=h;
        // setRenderer starts the GL rendering thread, which then drives the renderer alongside the
        // activity's worker thread.
        mRenderer = new MyRenderer(width,height,context);
        if (mRenderer != null){
            setRenderer(mRenderer);
        }
	}
	
	/**
	 * Called from the activity's worker thread once assets are in place.
	 */
	public void myinit(){
		if (mRenderer!=null){
			mRenderer.allAssetOk();
		}
	}
	
	@Override public void onPause() {
	   	if (MYDEBUG)
	 	    System.out.println("XXXXXXXXXXXXXXX   onPause2  XXXXXXXXXXX");
		  if (mRenderer!=null)
			   mRenderer.onPause();
		 }
	 
	@Override public void onResume() {
		 	if (MYDEBUG)
		     System.out.println("XXXXXXXXXXXXXXX   onResume2  XXXXXXXXXXX");
	   	 if (mRenderer!=null)
	       mRenderer.onResume();
	    }
	 

	 public boolean onTouchEvent(final MotionEvent event)  
	 {  
	         // The mask removes the pointer-index bits, so POINTER_DOWN and POINTER_UP compare as
	         // plain actions.
	         int action = event.getAction() & MotionEvent.ACTION_MASK;  
	         int pointCnt = event.getPointerCount();  
	    
	         // Every pointer in the event is reported for DOWN, MOVE and UP, each under its index in
	         // this event; POINTER_DOWN and POINTER_UP report only the pointer at the action index.
	         for(int index = 0; index < pointCnt; ++index)  
	         {  
	             if(action == MotionEvent.ACTION_MOVE) 
	            	 nativeOnMove(index, (int)event.getX(index), (int)(height - event.getY(index)));
	             if(action == MotionEvent.ACTION_DOWN)
	                 nativeOnDown(index, (int)event.getX(index), (int)(height - event.getY(index)));  
	             if(action == MotionEvent.ACTION_UP)  
	                 nativeOnUp(index, (int)event.getX(index), (int)(height - event.getY(index)));   
	             if(action == MotionEvent.ACTION_POINTER_DOWN && index == event.getActionIndex())  
	                 nativeOnDown(index, (int)event.getX(index), (int)(height - event.getY(index)));  
	             if(action == MotionEvent.ACTION_POINTER_UP && index == event.getActionIndex())  
	                 nativeOnUp(index, (int)event.getX(index), (int)(height - event.getY(index)));    
	         }  
	    
	         return true;  
	 }   

	
	/**
	 * Implemented in the native libraries the activity loads. The pid argument is the pointer's
	 * index within this event.
	 */
	private static native void nativeOnDown(int pid, int x, int y);  
	private static native void nativeOnUp(int pid, int x, int y);  
	private static native void nativeOnMove(int pid, int x, int y);
	
	
}
