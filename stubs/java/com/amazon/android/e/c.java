/* Stand-in for the store's owner of a pending result, which can't be had here: its logger, the
   result it awaits, if any, and the resume handler it creates. It holds state only. */
package com.amazon.android.e;

import android.util.Log;

import java.util.concurrent.atomic.AtomicReference;

public class c
{
  public static final Logger a = new Logger();
  public final AtomicReference<a> e = new AtomicReference<a>();
  /** Called by the store framework on resume events. */
  public final com.amazon.android.o.c d = new ResumeHandler(this);
  
  public static class Logger
  {
    public void error(String message)
    {
      Log.e("Store", message);
    }
  }
}
