package com.melnovex;

import android.view.Window;

/**
 * Shows and hides the soft keyboard for JNILib.showSoftKeyboard.
 */
public interface SoftKeyboardHandler
{
  public void onShowKeyboard(Window window);
  
  public void onHideKeyboard(Window window);
}
