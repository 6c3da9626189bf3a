/*
 * Handles an event cast to the resume event type. When the owner's field e holds a pending entry,
 * it logs that the context changed, finishes the activity recorded in that entry if there is one,
 * and then hands the resumed activity to the entry.
 */
package com.amazon.android.e;

import android.app.Activity;

final class ResumeHandler implements com.amazon.android.o.c
{
  private c owner;
  
  ResumeHandler(c owner)
  {
    this.owner = owner;
  }
  
  public com.amazon.android.o.f a()
  {
    return com.amazon.android.k.c.RESUME;
  }
  
  public void a(com.amazon.android.o.d event)
  {
    com.amazon.android.k.b resumeEvent = (com.amazon.android.k.b) event;
    // A null result means nothing is pending, so the event is ignored.
    a pending = (a) this.owner.e.get();
    if (pending != null) {
      Activity activity = resumeEvent.a;
      c.a.error("Context changed while awaiting result!");
      // Close the activity launched from the previous context, then rebind to the resumed one
      if (pending.b != null) {
        c.a.error("Finishing activity from old context: " + pending.b);
        pending.b.finishActivity(pending.a);
      }
      pending.a(activity);
    }
  }
  
  public com.amazon.android.o.a b()
  {
    return com.amazon.android.o.a.MIDDLE;
  }
}
