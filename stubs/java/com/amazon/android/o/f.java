/* Stand-in for the store framework's kind of event, which can't be had here. */
package com.amazon.android.o;

public interface f
{
}
