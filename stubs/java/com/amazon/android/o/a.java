/* Stand-in for the store framework's handler priorities, which can't be had here. */
package com.amazon.android.o;

public enum a
{
  MIDDLE
}
