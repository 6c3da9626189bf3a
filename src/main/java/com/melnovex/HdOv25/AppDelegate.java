/*
 * Hosts the app as a single full-screen activity whose lifecycle drives the native side through
 * JNILib's static fields and calls. onCreate publishes the context, handlers, assets, window, file
 * paths and device features to JNILib, then builds the GL view that loads and renders the world.
 * Pause and resume toggle JNILib.world_paused, sound and the accelerometer listener, while destroy
 * unloads a loaded world. Filtered tilt arrives through onAccelerationChanged and is remapped for
 * the screen rotation before it is saved.
 */
package com.melnovex.HdOv25;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Surface;
import android.view.Window;
import android.view.WindowManager;

import com.melnovex.HotLinksHandler;
import com.melnovex.JNILib;

public class AppDelegate extends Activity implements AccelerometerListener, HotLinksHandler {
    private PowerManager.WakeLock wl;
	private AppRendererView mGLView;
	public static Context CONTEXT;
	
	public static Context getContext() {
		return CONTEXT;
	}

	public void onAccelerationChanged(float x, float y, float z)
	{
		int rotation_index;
		
		// Only ROTATION_0 swaps the axes: a reading of (1, 2, 3) is saved as SaveTilt(2, 1, 3),
		// while every other rotation passes (1, 2, 3) unchanged.
		rotation_index = ((WindowManager)getSystemService(Activity.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
		switch(rotation_index)
		{
		case Surface.ROTATION_0:
			JNILib.SaveTilt(y, x, z);
			break;
		case Surface.ROTATION_90:
			JNILib.SaveTilt(x, y, z);
			break;
		case Surface.ROTATION_180:
			JNILib.SaveTilt(x, y, z);
			break;
		case Surface.ROTATION_270:
			JNILib.SaveTilt(x, y, z);
			break;
		}
	}

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Must be set first, because AccelerometerManager.isSupported, the keyboard handlers and
        // the exit message all read getContext().
        CONTEXT = this;
        JNILib.HOTLINKS_HANDLER = this;
        JNILib.ACCELEROMETER_HANDLER = this;
        JNILib.asset_manager = getAssets();
        JNILib.window = getWindow();
        
        // Android requires window features to be requested before setContentView, which happens
        // further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        PackageManager pm = this.getPackageManager();
        
        // The trailing "/" lets file names be appended directly to the files directory path.
        JNILib.docFilePath = new StringBuilder().append(this.getFilesDir().getAbsolutePath()).append("/").toString();

        JNILib.multitouch = pm.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH);
        JNILib.accelerometer = pm.hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER);
        
        ApplicationInfo info = null;
        try {
			info = pm.getApplicationInfo(this.getClass().getPackage().getName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
			// Without the package's info there is no apk path: show the message and stop here.
			JNILib.onExitMessage(AppDelegate.getContext());
			return;
		}
        // The GL view is created only when the apk path is known; otherwise no content view is set
        // and mGLView stays null.
        if((JNILib.apkFilePath = info.sourceDir) != null) {
	        final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
	        final ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
	        // reqGlEsVersion keeps the major version in its upper 16 bits, so 0x20000 means OpenGL
	        // ES 2.0.
	        final boolean supportsEs2 = configurationInfo.reqGlEsVersion >= 0x20000;
	        
	        mGLView = new AppRendererView(this, supportsEs2);
	        setContentView(mGLView);
        }
    }

    protected void onStart() {
    	super.onStart();
    }

    protected void onStop() {
    	super.onStop();
    }
    
    protected void onDestroy() {
    	super.onDestroy();

    	if (AccelerometerManager.isListening()) {
    		//Stop the listener
    		AccelerometerManager.stopListening();
    	}
    	
    	// The flag is cleared before UnloadWorld so the renderer's world_loaded checks stop
    	// drawing or reloading it.
    	if (JNILib.world_loaded == 1) {
    		mGLView.onHideKeyboard(getWindow());
    		JNILib.world_loaded = 0;
    		JNILib.UnloadWorld();
    	}
    }
    
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	if(JNILib.world_loaded == 1)
    	{
    		// Native data is saved only when a world exists to save.
    		JNILib.OnSaveDatas();
			mGLView.onHideKeyboard(getWindow());
    	}
    }
    
    protected void onPause() {
    	super.onPause();
    	// Setting this makes onDrawFrame and onSurfaceChanged skip all native work until onResume
    	// clears it.
    	JNILib.world_paused = 1;
    	JNILib.muteSounds();
    	
    	if (AccelerometerManager.isListening())
    		// Stop the listener
    		AccelerometerManager.stopListening();
    	
    	if(JNILib.world_loaded == 1)
    		mGLView.onHideKeyboard(getWindow());
    }

    protected void onResume() {
    	super.onResume();
    	JNILib.world_paused = 0;
    	JNILib.unmuteSounds();
    	
    	// Restarts the listener that onPause stopped; isSupported caches a positive answer after
    	// the first lookup.
    	if (AccelerometerManager.isSupported())
    		//Start the accelerometer listener
    		AccelerometerManager.startListening(this);
    	
    }

    public void onHotLinks(String url){
    	// Opens the URL in whichever activity handles ACTION_VIEW for it.
    	Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(myIntent);
    }
}
