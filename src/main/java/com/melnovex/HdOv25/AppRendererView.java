/*
 * GL surface view that installs itself as JNILib's keyboard handler and its renderer as the HTTP
 * handler. Touch events are queued into JNILib under mLock, which AppRenderer takes while draining
 * that queue on the GL thread. Unknown and back key presses are sent to JNILib on the GL thread,
 * and all other keys follow default handling.
 */
package com.melnovex.HdOv25;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.melnovex.JNILib;
import com.melnovex.SoftKeyboardHandler;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

class AppRendererView extends GLSurfaceView implements SoftKeyboardHandler {
    private AppRenderer mRenderer;
    /**
     * Guards JNILib.motion_touch_list, which onTouchEvent fills and AppRenderer.onDrawFrame
     * empties.
     */
    public Lock mLock = new ReentrantLock();
    
    public AppRendererView(Context context, boolean supportsEs2) {
        super(context);
        JNILib.KEYBORAD_HANDLER = this;
        mRenderer = new AppRenderer(this);
        JNILib.HTTP_HANDLER = mRenderer;
        setRenderer(mRenderer);
        // The view must be focusable and hold focus for onKeyDown to receive key presses.
        setFocusableInTouchMode(true);
        setFocusable(true);
        this.requestFocus();
    }
    
	@Override
    public boolean onTouchEvent(MotionEvent event) {
		// Unlike the renderer's tryLock, this waits, so a touch is never dropped while a frame
		// drains the queue.
		mLock.lock();
    	JNILib.queueMotionEvent(event);
    	mLock.unlock();
		return true;
	}
    
    @Override
    public void onShowKeyboard(Window window) {
    	InputMethodManager mgr = (InputMethodManager) AppDelegate.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    	// SHOW_FORCED keeps the keyboard open until it is hidden explicitly, as onHideKeyboard
    	// does.
    	mgr.showSoftInput(this, InputMethodManager.SHOW_FORCED);
    }

    @Override
    public void onHideKeyboard(Window window) {
    	InputMethodManager mgr = (InputMethodManager) AppDelegate.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    	mgr.hideSoftInputFromWindow(this.getWindowToken(), 0);
    }
    
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
    	final int key_code = event.getKeyCode();
    	// Only unknown and back keys are forwarded to the native side
    	if (key_code != KeyEvent.KEYCODE_UNKNOWN && key_code != KeyEvent.KEYCODE_BACK) {
    		return super.onKeyDown(keyCode, event);
    	}
    	// queueEvent runs the call on the GL thread, so native key handling happens on the same
    	// thread as rendering.
    	queueEvent(new Runnable() {
            @Override
            public void run() {
            	JNILib.queueKeyEvent(keyCode, event);
           }
    	});
    	// Returning true consumes the key, so back does not also run the activity's default back
    	// behaviour.
    	return true;
    }
}
