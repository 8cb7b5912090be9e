/*
 * Creates threads from a name and a priority and expects the names io[0] then io[1], in creation
 * order. The first runnable must see the background priority. A null name must fail with a
 * NullPointerException carrying a fixed message.
 */
package com.google.android.gms.common.util.i;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

/** Threads named name[0], name[1] that run at the factory's priority. */
@RunWith(RobolectricTestRunner.class)
public class NamedThreadFactoryTest {

	@Test
	public void namesThreadsInTurnAndSetsTheirPriority() throws Exception {
		b_2 factory = new b_2("io", Process.THREAD_PRIORITY_BACKGROUND);
		// -100 lies outside Android's thread priorities, so the check fails if the runnable never
		// ran.
		AtomicInteger priority = new AtomicInteger(-100);
		Thread first = factory.newThread(() -> priority.set(Process.getThreadPriority(Process.myTid())));
		assertEquals("io[0]", first.getName());
		assertEquals("io[1]", factory.newThread(() -> { }).getName());
		first.start();
		// join waits for the thread to end, so the priority it wrote is seen here.
		first.join();
		assertEquals(Process.THREAD_PRIORITY_BACKGROUND, priority.get());
		try {
			new b_2(null);
			fail();
		} catch (NullPointerException e) {
			assertEquals("Name must not be null", e.getMessage());
		}
	}
}
