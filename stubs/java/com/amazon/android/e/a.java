/* Stand-in for the store's pending result, which can't be had here: the request code and the
   activity it was started from. It holds state only. */
package com.amazon.android.e;

import android.app.Activity;

public class a
{
  public final int a;
  public Activity b;
  
  public a(int requestCode, Activity activity)
  {
    this.a = requestCode;
    this.b = activity;
  }
  
  /** Rebinds the result to the given activity. */
  public void a(Activity activity)
  {
    this.b = activity;
  }
}
