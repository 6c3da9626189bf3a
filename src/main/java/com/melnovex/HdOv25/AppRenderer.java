/*
 * Runs on the GL thread and drives the native world: the first surface size loads it, later sizes
 * resize it, and each frame drains queued touches, updates tilt and renders it. It also passes
 * HTTP responses to JNILib unchanged.
 */
package com.melnovex.HdOv25;

import android.opengl.GLSurfaceView;

import com.melnovex.HttpHandlerRequest;
import com.melnovex.JNILib;
import com.melnovex.MotionEventEx;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class AppRenderer implements GLSurfaceView.Renderer, HttpHandlerRequest {

	private AppRendererView mRendererView;
	
	public AppRenderer(AppRendererView view) {
		this.mRendererView = view;
	}
	
    @Override
    public void HttpHandleResponse(boolean status, String data, long io_id, long opaque) {
    	JNILib.HttpHandleResponse(status, data, io_id, opaque);
    }
    
    @Override
    public void onDrawFrame(GL10 gl) {       
        // Frames draw nothing until LoadWorld has succeeded, or while the activity is paused.
        if (JNILib.world_loaded == 1 && JNILib.world_paused != 1) {
        	
        	/* Process motion queue */
        	if ( mRendererView.mLock.tryLock() ) {
	        	// The queue is drained only when the lock was taken without waiting; if the touch
	        	// thread holds it, the events stay for a later frame.
	        	while(!JNILib.motion_touch_list.isEmpty()) {
	        		MotionEventEx ev = JNILib.motion_touch_list.remove(0);
	        		JNILib.IncomingOSMessage(ev.event, ev.x, ev.y, ev.index, ev.count);
	        	}
	        	mRendererView.mLock.unlock();
        	}
        	
        	if(JNILib.accelerometer) {
        		JNILib.SetTiltEx();
        	}
        	
        	// Any nonzero result from RenderWorld ends the whole process.
        	if(JNILib.RenderWorld() != 0) {
        		System.exit(0);
        	}
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    	if(JNILib.world_paused != 1) {
	    	if (JNILib.world_loaded == 0) {
	    		// Only a 0 result marks the world loaded, so a failed load is retried on the next
	    		// surface change.
	    		if (JNILib.LoadWorld(width, height, JNILib.multitouch, JNILib.accelerometer, JNILib.apkFilePath, JNILib.asset_manager) == 0) {
	    			JNILib.world_loaded = 1;			
	    		}
	    	} else {
	    		JNILib.OnSurfaceChanged(width, height);
	    	}
    	}
    }

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}
}
