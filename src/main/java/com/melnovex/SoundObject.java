package com.melnovex;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

class SoundObject
{
  public final MediaPlayer mMediaPlayer = new MediaPlayer();
  public boolean loaded = false;
  
  public boolean isLoaded()
  {
    return this.loaded;
  }
  
  public boolean load(String filename)
  {
	// Paths are opened relative to the assets folder; .wav sounds are loaded from their .ogg counterpart
	if (filename.startsWith("assets/")) {
		filename = filename.substring("assets/".length(), filename.length());
	}
	if (filename.endsWith(".wav")) {
		filename = filename.substring(0, filename.length() - ".wav".length()) + ".ogg";
	}
    // Resetting first lets a loaded object be reused. On failure loaded stays false, so a
    // previously loaded sound is lost.
    this.unload();
    try
    {
      // asset_manager must be set before any load, or this throws a NullPointerException, which
      // the IOException catch does not handle.
      AssetFileDescriptor descriptor = JNILib.asset_manager.openFd(filename);
      try
      {
        mMediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
      }
      finally
      {
        // The player keeps its own copy of the descriptor, so ours is closed either way.
        descriptor.close();
      }
      mMediaPlayer.prepare();
      loaded = true;
    }
    catch (IOException e) {}
    return this.loaded;
  }
  
  public boolean unload()
  {
    this.mMediaPlayer.reset();
    this.loaded = false;
    return true;
  }
}
