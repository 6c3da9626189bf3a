/* Stand-in for the store framework's resume event, which can't be had here: the resumed activity. */
package com.amazon.android.k;

import android.app.Activity;

public class b implements com.amazon.android.o.d
{
  public final Activity a;
  
  public b(Activity activity)
  {
    this.a = activity;
  }
}
