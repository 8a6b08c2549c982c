/*
 * Checks Util's clock and date helpers, its choice of text by Global.language and by the default
 * Locale, and osAbove21's reading of the release string. Times are hhmm ints and dates are
 * yyyyMMdd ints. The language test resets both Global.language and the default Locale in finally,
 * so the tests after it still see English.
 */
package com.velmerix.weatherauwcom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	@Test
	public void formatTimeGivesTwelveHourClock() {
		// 1748 is read as 17:48, giving 05:48pm; 1200 is noon at 12:00pm, and 0 is midnight at
		// 12:00am.
		assertEquals("05:48pm", Util.formatTime(1748));
		assertEquals("12:00pm", Util.formatTime(1200));
		assertEquals("12:00am", Util.formatTime(0));
		assertEquals("09:05am", Util.formatTime(905));
		assertEquals("11:59pm", Util.formatTime(2359));
	}

	@Test
	public void datesConvertBetweenFormats() {
		// 2016 is a leap year: January to August hold 244 days, so 4 September is day 248, and 1
		// March is day 61 there but day 60 in 2015.
		assertEquals(248, Util.convYYYYMMDDToDayOfYear(20160904));
		assertEquals(61, Util.convYYYYMMDDToDayOfYear(20160301));
		assertEquals(60, Util.convYYYYMMDDToDayOfYear(20150301));
		assertEquals(366, Util.convYYYYMMDDToDayOfYear(20161231));
		assertEquals("26-Jul-2003", Util.convYYYYMMDDtoddMMMyyyy(20030726));
		// The expected text ends with a space.
		assertEquals("Sat, 26 Jul 2003 ", Util.formatDateFromYYYYMMDD(20030726));
		// Day 1 maps to the first of January of the current year, that is year × 10000 + 101.
		assertEquals(Util.getYear() * 10000 + 101, Util.convDayOfYearToYYYYMMDD(1));
		assertEquals(45, Util.convYYYYMMDDToDayOfYear(Util.convDayOfYearToYYYYMMDD(45)));
		assertEquals(Util.convDayOfYearToYYYYMMDD(Util.getDayOfYear()), Util.getTodyaYYYYMMDD());
	}

	@Test
	public void languageFollowsGlobalAndLocale() {
		try {
			Global.language = Global.ENG;
			assertEquals("eng", Util.selLang("eng", "chn", "sch"));
			Global.language = Global.CHN;
			assertEquals("chn", Util.selLang("eng", "chn", "sch"));
			Global.language = Global.SCH;
			assertEquals("sch", Util.selLang("eng", "chn", "sch"));

			assertTrue(Util.bEng());
			// The English form: a three-letter weekday, then day, month and a four-digit year.
			assertTrue(Util.convDate(1).matches("\\w{3}, 1 Jan \\d{4}"));
			Locale.setDefault(Locale.TRADITIONAL_CHINESE);
			assertFalse(Util.bEng());
			// Under a traditional Chinese Locale the date must end in the Chinese year, month and
			// day marks for 1 January.
			assertTrue(Util.convDate(1).endsWith("年1月1日"));
		} finally {
			Global.language = Global.ENG;
			Locale.setDefault(Locale.US);
		}
	}

	@Test
	public void osAbove21ReadsTheRelease() {
		// True under the runtime's own release; then 2.1.1 and 1.6 give false and 2.2 gives true,
		// so only releases past 2.1 count.
		assertTrue(Util.osAbove21());
		ShadowBuild.setVersionRelease("2.1.1");
		assertFalse(Util.osAbove21());
		ShadowBuild.setVersionRelease("1.6");
		assertFalse(Util.osAbove21());
		ShadowBuild.setVersionRelease("2.2");
		assertTrue(Util.osAbove21());
	}
}
