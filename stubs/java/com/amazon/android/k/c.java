/* Stand-in for the store framework's activity event kinds, which can't be had here. */
package com.amazon.android.k;

public enum c implements com.amazon.android.o.f
{
  RESUME
}
