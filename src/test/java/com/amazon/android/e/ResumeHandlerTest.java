/*
 * Checks the resume handler that c creates. It reports the RESUME kind at MIDDLE priority and does
 * nothing while no result is pending. When a result is pending, it finishes that request on the
 * old activity, logs two errors under the Store tag and rebinds the result to the resumed
 * activity.
 */
package com.amazon.android.e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.amazon.android.k.b;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ResumeHandlerTest {

	/** An activity that remembers the request it was asked to finish. */
	public static class Starter extends Activity {
		/**
		 * -1 means finishActivity was never called; any request code, here 42, overwrites it.
		 */
		int finished = -1;

		@Override
		public void finishActivity(int requestCode) {
			finished = requestCode;
		}
	}

	@Test
	public void resumeRebindsThePendingResultToTheResumedActivity() {
		Starter old = Robolectric.buildActivity(Starter.class).setup().get();
		Activity resumed = Robolectric.buildActivity(Activity.class).setup().get();
		c owner = new c();
		assertSame(com.amazon.android.k.c.RESUME, owner.d.a());
		assertSame(com.amazon.android.o.a.MIDDLE, owner.d.b());

		// With owner.e still empty, a resume must log nothing and touch no activity.
		owner.d.a(new b(resumed));
		assertTrue(ShadowLog.getLogsForTag("Store").isEmpty());

		a pending = new a(42, old);
		owner.e.set(pending);
		owner.d.a(new b(resumed));
		assertEquals(42, old.finished);
		assertSame(resumed, pending.b);
		assertEquals("Context changed while awaiting result!", ShadowLog.getLogsForTag("Store").get(0).msg);
		assertEquals("Finishing activity from old context: " + old, ShadowLog.getLogsForTag("Store").get(1).msg);
	}
}
