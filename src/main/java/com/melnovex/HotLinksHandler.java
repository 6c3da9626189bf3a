package com.melnovex;

/**
 * Opens a url that the engine asked for through JNILib.onHotLinks.
 */
public interface HotLinksHandler
{
  public void onHotLinks(String url);
}
