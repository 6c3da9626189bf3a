/* Stand-in for the store framework's event type, which can't be had here. */
package com.amazon.android.o;

public interface d
{
}
