/*
 * Checks nextAlarmTime against fixed local times. The alarm falls today at 18:00 if that is still
 * ahead, else tomorrow. A stored date shifts it by the whole days until that date, at most 4.
 * Traced: from 20:00 on day 10, a stored day 12 gives day 11 plus 2, which is day 13. From 10:00,
 * a stored day 20 is capped at day 14.
 */
package com.brametec.drfrench.billing;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/** The next alarm falls at the chosen time, today or tomorrow, and no later than a stored date. */
public class SuggestionSchedulerTest {

	private static Date at(int day, int hour) {
		return new GregorianCalendar(2024, Calendar.JUNE, day, hour, 0).getTime();
	}

	@Test
	public void nextAlarmTime() {
		// The computation needs no Context, so null is passed.
		SuggestionScheduler scheduler = new SuggestionScheduler(null);
		assertEquals(at(10, 18), scheduler.nextAlarmTime(at(10, 10), null, 18, 0, 4).getTime());
		assertEquals(at(11, 18), scheduler.nextAlarmTime(at(10, 20), null, 18, 0, 4).getTime());
		assertEquals(at(12, 18), scheduler.nextAlarmTime(at(10, 10), at(12, 9), 18, 0, 4).getTime());
		assertEquals(at(14, 18), scheduler.nextAlarmTime(at(10, 10), at(20, 9), 18, 0, 4).getTime());
		assertEquals(at(13, 18), scheduler.nextAlarmTime(at(10, 20), at(12, 9), 18, 0, 4).getTime());
	}
}
