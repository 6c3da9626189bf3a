/*
 * A static bridge to a native library that is loaded when the class initialises. Tilt, surface,
 * key and world calls go straight to native methods. Touch input is instead mapped by
 * queueMotionEvent onto a fixed number of finger slots and appended as MotionEventEx records to
 * motion_touch_list. The class also exposes static helpers for HTTP requests, links, sounds, the
 * soft keyboard and paths. These helpers rely on the static handler, window and asset_manager
 * fields having been set first. Sound ids are indices into tab_sounds handed out by addSound, and
 * each sound helper ignores -1 and ids at or past the list size.
 */
package com.melnovex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.os.Build;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.melnovex.HdOv25.AccelerometerListener;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class JNILib
{
  /**
   * These hold the last tilt values: SaveTilt stores them and SetTiltEx sends them to native code.
   */
  public static float tilt_x = 0.0f;
  public static float tilt_y = 0.0f;
  public static float tilt_z = 0.0f;
  public static SoftKeyboardHandler KEYBORAD_HANDLER;
  public static HttpHandlerRequest HTTP_HANDLER;
  public static HotLinksHandler HOTLINKS_HANDLER;
  public static HttpThreadedRequest request;
  public static Window window;
  public static AccelerometerListener ACCELEROMETER_HANDLER;
  public static AssetManager asset_manager;
  public static float sound_volume = 0.0f;
  /**
   * Vector synchronizes each call, so records can be appended here while another thread reads
   * them.
   */
  public static List<MotionEventEx> motion_touch_list = new Vector<>();
  public static Vector<SoundObject> tab_sounds = new Vector<>();
  public static boolean multitouch = false;
  public static boolean accelerometer = true;
  /**
   * Both slot arrays are sized from this value during class initialisation, and every slot loop is
   * bounded by it.
   */
  public static int ANDROID_FINGER_COUNT_MAX = 2;
  /**
   * For each slot, this holds the id of the pointer that owns it, or 0xFF (255) when the slot is
   * free.
   */
  public static int[] touch_address = new int[ANDROID_FINGER_COUNT_MAX];
  /**
   * For each slot, this records whether a type 1 (down) record has been queued for its current
   * pointer.
   */
  public static boolean[] touch_down = new boolean[ANDROID_FINGER_COUNT_MAX];
  /**
   * queueMotionEvent drops every touch unless this is 1.
   */
  public static int world_loaded = 0;
  public static int world_paused = 0;
  public static String apkFilePath = null;
  public static String docFilePath = null;
  
  static
  {
    // Loading the library here guarantees it is present before any native method below is called.
    System.loadLibrary("HdODelegate.v2.5");
    // 0xFF marks a free finger slot
    for (int i = 0; i < ANDROID_FINGER_COUNT_MAX; i++) {
      touch_address[i] = 0xFF;
      touch_down[i] = false;
    }
  }
  
  public static void SaveTilt(float x, float y, float z)
  {
    tilt_x = x;
    tilt_y = y;
    tilt_z = z;
  }
  
  public static native int SetTilt(float x, float y, float z);

  public static void SetTiltEx()
  {
    SetTilt(tilt_x, tilt_y, tilt_z);
  }
  
  public static native int OnSurfaceChanged(int width, int height);
  
  public static native int RenderWorld();
  
  public static native int IncomingOSMessage(int message, float x, float y, int index, int count);
  
  public static native int OnKeyboard(int key);
  
  public static native int OnSaveDatas();
  
  public static native int LoadWorld(int width, int height, boolean multitouchEnabled, boolean accelerometerEnabled, String path, AssetManager assetManager);
  
  public static native int UnloadWorld();
  
  public static native void HttpHandleResponse(boolean success, String response, long function, long params);
  
  public static native void LogFromC(String message);
  
  public static native void LogFromCpp(String message);
  
  /**
   * The URL is built only to validate it; a malformed URL returns false without reaching the
   * handler.
   */
  public static boolean onHotLinks(String url)
  {
    try
    {
      new URL(url);
    }
    catch (MalformedURLException e)
    {
      return false;
    }
    HOTLINKS_HANDLER.onHotLinks(url);
    return true;
  }
  
  /**
   * The int arguments are widened to long. The true result means only that the thread started; the
   * outcome arrives later through HTTP_HANDLER on that thread.
   */
  public static boolean sendHttpRequest(int function, int params, String url)
  {
    try
    {
      request = new HttpThreadedRequest(url, function, params, HTTP_HANDLER);
      request.start();
      return true;
    }
    catch (MalformedURLException e) {}
    return false;
  }
  
  public static int getSdkVersion()
  {
    try
    {
      // Build.VERSION.SDK is the string form of the API level. If it does not parse, 3 is returned
      // instead.
      return Integer.parseInt(Build.VERSION.SDK);
    }
    catch (NumberFormatException e) {}
    return 3;
  }
  
  public static String getDocumentDirectory()
  {
    return docFilePath;
  }
  
  public static void queueKeyEvent(int event, KeyEvent keyEvent)
  {
    int keyCode = keyEvent.getKeyCode();
    int key = keyEvent.getUnicodeChar();
    // Enter or Search on either the event code or the key code sends a newline (10). Keys with no
    // Unicode character, and Delete and Back, are sent as backspace (8).
    if ((event != KeyEvent.KEYCODE_ENTER) && (keyCode != KeyEvent.KEYCODE_ENTER) && (event != KeyEvent.KEYCODE_SEARCH) && (keyCode != KeyEvent.KEYCODE_SEARCH))
    {
      // For example, a key with a character such as 'a' is sent as its code, 97, while a key with
      // no character yields 0 and is sent as 8.
      if ((key == 0) || (event == KeyEvent.KEYCODE_DEL) || (keyCode == KeyEvent.KEYCODE_DEL) || (event == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_BACK)) {
        key = 8;
      }
    }
    else {
      key = 10;
    }
    // The key is passed to native code immediately rather than queued.
    JNILib.OnKeyboard(key);
  }
  
  public static void queueMotionEvent(MotionEvent motionEvent)
  {
    if (world_loaded != 1) {
      return;
    }
    // Without multitouch, count stays 1, so move events only track the pointer at index 0.
    int count = 1;
    if (multitouch) {
      count = motionEvent.getPointerCount();
    }
    // Events of type 1, 2 and 3 are queued for down, move and up.
    int action = motionEvent.getAction() & MotionEvent.ACTION_MASK;
    // The action index picks the pointer that went down or up, and its id is what the slots store.
    int a_index = motionEvent.getActionIndex();
    int address = motionEvent.getPointerId(a_index);
    
    int i;
    if ((action == MotionEvent.ACTION_DOWN) || (action == MotionEvent.ACTION_POINTER_DOWN))
    {
      for (i = 0; i < ANDROID_FINGER_COUNT_MAX; i++)
      {
        // Only the first free slot is considered. If every slot is taken, for example a third
        // finger with two slots, the loop ends and nothing is queued.
        if (touch_address[i] != 255) {
          continue;
        }
        if (!touch_down[i])
        {
          touch_address[i] = address;
          motion_touch_list.add(new MotionEventEx(1, motionEvent.getX(a_index), motionEvent.getY(a_index), i, count));
          touch_down[i] = true;
        }
        return;
      }
    }
    else
    {
      int id;
      if (action == MotionEvent.ACTION_MOVE) {
        // For each pointer, this looks for the slot holding its id. It queues a move (2) if a down
        // was already sent, otherwise a down (1).
        for (i = 0; i < count; i++)
        {
          id = motionEvent.getPointerId(i);
          int slot;
          for (slot = 0; slot < ANDROID_FINGER_COUNT_MAX; slot++) {
            if (touch_address[slot] == id)
            {
              if (touch_down[slot]) {
                motion_touch_list.add(new MotionEventEx(2, motionEvent.getX(i), motionEvent.getY(i), slot, count));
              } else {
                motion_touch_list.add(new MotionEventEx(1, motionEvent.getX(i), motionEvent.getY(i), slot, count));
              }
              touch_down[slot] = true;
              break;
            }
          }
          // Pointer not tracked yet: take the first free slot
          if (slot == ANDROID_FINGER_COUNT_MAX) {
            for (slot = 0; slot < ANDROID_FINGER_COUNT_MAX; slot++) {
              if (touch_address[slot] == 255)
              {
                touch_address[slot] = id;
                motion_touch_list.add(new MotionEventEx(1, motionEvent.getX(i), motionEvent.getY(i), slot, count));
                touch_down[slot] = true;
                break;
              }
            }
          }
        }
      } else if ((action == MotionEvent.ACTION_UP) || (action == MotionEvent.ACTION_POINTER_UP))
      {
        // This finds the slot owned by the lifted pointer and frees it. An up for an untracked
        // pointer queues nothing.
        for (i = 0; i < ANDROID_FINGER_COUNT_MAX; i++)
        {
          if (touch_address[i] != address) {
            continue;
          }
          touch_address[i] = 255;
          // A down is queued first when none was sent, so native code always sees a down before
          // the up.
          if (!touch_down[i]) {
            motion_touch_list.add(new MotionEventEx(1, motionEvent.getX(a_index), motionEvent.getY(a_index), i, count));
          }
          touch_down[i] = false;
          motion_touch_list.add(new MotionEventEx(3, motionEvent.getX(a_index), motionEvent.getY(a_index), i, count));
          return;
        }
      }
    }
  }
  
  public static boolean isLoopingSound(int sound_id)
  {
    if ((sound_id != -1) && (sound_id < tab_sounds.size())) {
      return tab_sounds.elementAt(sound_id).mMediaPlayer.isLooping();
    }
    return false;
  }
  
  public static void setLoopingSound(int sound_id, boolean loop)
  {
    if ((sound_id != -1) && (sound_id < tab_sounds.size())) {
      tab_sounds.elementAt(sound_id).mMediaPlayer.setLooping(loop);
    }
  }
  
  public static int addSound(String filename)
  {
    // This reuses the first unloaded entry before appending. For example, with entries [loaded,
    // unloaded, loaded], the file loads into index 1 and 1 is returned. A failed load returns -1,
    // but a reused entry stays in the list.
    int i = 0;
    // Reuse the first unloaded slot if there is one
    while (i < tab_sounds.size())
    {
      SoundObject sound = tab_sounds.elementAt(i);
      if (!sound.isLoaded())
      {
    	  if (!sound.load(filename)) {
    	    i = -1;
    	  }
        return i;
      }
      i++;
    }
    SoundObject newSound = new SoundObject();
    if (newSound.load(filename))
    {
      tab_sounds.add(newSound);
      i = tab_sounds.size() - 1;
    }
    else
    {
      i = -1;
    }
    return i;
  }
  
  /**
   * Unloading keeps the entry in place, so other ids stay valid and addSound can reuse this one.
   */
  public static void removeSound(int sound_id)
  {
    if ((sound_id != -1) && (sound_id < tab_sounds.size()))
    {
      SoundObject sound = tab_sounds.elementAt(sound_id);
      sound.unload();
    }
  }
  
  public static boolean isPlayingSound(int sound_id)
  {
    if ((sound_id != -1) && (sound_id < tab_sounds.size())) {
      return tab_sounds.elementAt(sound_id).mMediaPlayer.isPlaying();
    }
    return false;
  }
  
  public static void playSound(int sound_id)
  {
    if ((sound_id != -1) && (sound_id < tab_sounds.size()))
    {
      SoundObject sound = tab_sounds.elementAt(sound_id);
      if (sound.mMediaPlayer.isPlaying()) {
        sound.mMediaPlayer.seekTo(0);
      }
      // Seeking to 0 before start makes each call play from the beginning, even if the sound was
      // playing or paused.
      sound.mMediaPlayer.seekTo(0);
      sound.mMediaPlayer.start();
    }
  }
  
  public static void pauseSound(int sound_id)
  {
    if ((sound_id != -1) && (sound_id < tab_sounds.size()))
    {
      SoundObject sound = tab_sounds.elementAt(sound_id);
      sound.mMediaPlayer.pause();
    }
  }
  
  /**
   * Pausing rather than stopping keeps the player prepared, since MediaPlayer needs prepare again
   * after stop before start works.
   */
  public static void stopSound(int sound_id)
  {
    if ((sound_id != -1) && (sound_id < tab_sounds.size()))
    {
      SoundObject sound = tab_sounds.elementAt(sound_id);
      sound.mMediaPlayer.pause();
    }
  }
  
  public static void setVolumeSound(int sound_id, float volume)
  {
    if ((sound_id != -1) && (sound_id < tab_sounds.size()))
    {
      SoundObject sound = tab_sounds.elementAt(sound_id);
      sound.mMediaPlayer.setVolume(volume, volume);
    }
    // This is saved even for an invalid id, and unmuteSounds gives every sound this last value.
    sound_volume = volume;
  }
  
  public static void muteSounds()
  {
    // This sets every player to 0 but leaves sound_volume untouched, so unmuteSounds can restore
    // it.
    for (int i = 0; i < tab_sounds.size(); i++)
    {
      SoundObject sound = tab_sounds.elementAt(i);
      sound.mMediaPlayer.setVolume(0.0F, 0.0F);
    }
  }
  
  public static void unmuteSounds()
  {
    for (int i = 0; i < tab_sounds.size(); i++)
    {
      SoundObject sound = tab_sounds.elementAt(i);
      sound.mMediaPlayer.setVolume(sound_volume, sound_volume);
    }
  }
  
  public static void showSoftKeyboard(boolean state)
  {
    if (state) {
      KEYBORAD_HANDLER.onShowKeyboard(window);
    } else {
      KEYBORAD_HANDLER.onHideKeyboard(window);
    }
  }
  
  public static AssetManager getAssetManager()
  {
    return asset_manager;
  }
  
  public static String getLanguage()
  {
    // This returns the default locale's language code, for example "en".
    return Locale.getDefault().getLanguage();
  }
  
  public static void onExitMessage(Context context)
  {
    new AlertDialog.Builder(context).setMessage("The installation is incorrect.\n\nThe application will now exit.").setPositiveButton("OK", new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int which)
      {
        // Tapping OK ends the whole process with status 0.
        System.exit(0);
      }
    }).show();
  }
}
