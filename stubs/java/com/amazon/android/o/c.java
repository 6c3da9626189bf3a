/* Stand-in for the store framework's event handler type, which can't be had here: the members
   that ResumeHandler implements. */
package com.amazon.android.o;

public interface c
{
  /** The event type handled. */
  f a();
  
  /** Handles one event of that type. */
  void a(d event);
  
  /** The handler's priority. */
  a b();
}
