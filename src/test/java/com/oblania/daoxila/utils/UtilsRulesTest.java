/*
 * Pins the rules that app code relies on in the utility classes: phone and email checks, MD5
 * output, the formats and precision of the time helpers, the verification-code countdown and the
 * shipped city database. Enclosed runs each nested class as its own suite. Formats and Times are
 * plain JUnit checks. OnAndroid runs under Robolectric because it needs a main looper, a view and
 * a SQLite file.
 */
package com.oblania.daoxila.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.TextView;

import com.oblania.daoxila.db.DBManager;

import java.text.SimpleDateFormat;
import java.time.Duration;

import org.junit.Test;
import org.junit.experimental.runners.Enclosed;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** 工具类里业务依赖的规则 */
@RunWith(Enclosed.class)
public class UtilsRulesTest {

	public static class Formats {
		@Test
		public void phoneIsElevenDigitsStartingOneThreeToNine() {
			// The cases cover the second digit (3 and 9 pass, 2 fails), lengths of ten and twelve
			// digits, a trailing letter and the empty string.
			assertTrue(CheckFormatUtil.checkPhone("13800138000"));
			assertTrue(CheckFormatUtil.checkPhone("19912345678"));
			assertFalse(CheckFormatUtil.checkPhone("12800138000"));
			assertFalse(CheckFormatUtil.checkPhone("1380013800"));
			assertFalse(CheckFormatUtil.checkPhone("138001380001"));
			assertFalse(CheckFormatUtil.checkPhone("1380013800a"));
			assertFalse(CheckFormatUtil.checkPhone(""));
		}

		@Test
		public void email() {
			// A plus sign, dots and a subdomain are accepted. A domain without a dot, an empty
			// local part and a space in the local part are rejected.
			assertTrue(CheckFormatUtil.checkEmail("li.na+wed@mail.example.cn"));
			assertFalse(CheckFormatUtil.checkEmail("li.na@example"));
			assertFalse(CheckFormatUtil.checkEmail("@example.com"));
			assertFalse(CheckFormatUtil.checkEmail("li na@example.com"));
		}

		@Test
		public void md5IsLowerHexOfUtf8() {
			// Digests are compared as 32 lowercase hex characters. The Chinese input makes any
			// difference in character encoding between EncryptUtil and StringUtils show up.
			assertEquals("e10adc3949ba59abbe56e057f20f883e", EncryptUtil.md5("123456"));
			assertEquals("d41d8cd98f00b204e9800998ecf8427e", EncryptUtil.md5(""));
			assertEquals(EncryptUtil.md5("婚礼筹备"), StringUtils.createMD5("婚礼筹备"));
			assertEquals(32, EncryptUtil.md5("婚礼筹备").length());
		}
	}

	public static class Times {
		/**
		 * Builds the expected epoch millis with SimpleDateFormat in the default time zone, the
		 * same one the helpers under test parse in, so the checks hold wherever the test runs.
		 */
		private static long at(String pattern, String time) throws Exception {
			return new SimpleDateFormat(pattern).parse(time).getTime();
		}

		@Test
		public void getTimeIsMinutePreciseAndTakesBareDates() throws Exception {
			// getTime accepts both a minute-precise form and a bare date. Seconds are dropped, so
			// 14:30:59 gives the same millis as 14:30. Empty input gives 0 rather than an
			// exception.
			assertEquals(at("yyyy-MM-dd HH:mm", "2024-05-01 14:30"), TimeUtil.getTime("2024-05-01 14:30"));
			assertEquals(at("yyyy-MM-dd", "2024-05-01"), TimeUtil.getTime("2024-05-01"));
			assertEquals(TimeUtil.getTime("2024-05-01 14:30"), TimeUtil.getTime("2024-05-01 14:30:59"));
			assertEquals(0, TimeUtil.getTime(""));
		}

		@Test
		public void getTime1IsDayPrecise() throws Exception {
			// getTime1 truncates to midnight, so 23:59 maps to the start of the day. The leap-day
			// pair shows that consecutive days differ by exactly 86,400,000 ms.
			assertEquals(at("yyyy-MM-dd", "2024-05-01"), TimeUtil.getTime1("2024-05-01 23:59"));
			assertEquals(86400000L, TimeUtil.getTime1("2024-03-01") - TimeUtil.getTime1("2024-02-29"));
		}

		@Test
		public void getTime2IsSecondPreciseServerTime() throws Exception {
			// getTime2 parses seconds but still accepts the minute form. The literal text "null"
			// gives 0.
			assertEquals(at("yyyy-MM-dd HH:mm:ss", "2024-05-01 14:30:15"), TimeUtil.getTime2("2024-05-01 14:30:15"));
			assertEquals(TimeUtil.getTime("2024-05-01 14:30"), TimeUtil.getTime2("2024-05-01 14:30"));
			assertEquals(0, TimeUtil.getTime2("null"));
		}

		@Test
		public void currentTimesAreInTheFormatsTheChecksParse() {
			// The three current-time strings carry seconds, a bare date and minutes respectively,
			// the same forms the parsers above accept.
			assertTrue(TimeUtil.getCurrTime().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
			assertTrue(TimeUtil.getCurrTime1().matches("\\d{4}-\\d{2}-\\d{2}"));
			assertTrue(TimeUtil.getCurrTime2().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
			long now = System.currentTimeMillis();
			// Because getCurrTime2 drops the seconds, parsing it back can lag now by up to 59,999
			// ms plus the test's own run time. The 61,000 ms bound leaves room for both.
			assertTrue(now - TimeUtil.getTime(TimeUtil.getCurrTime2()) < 61000);
		}

		@Test
		public void pickerDefaultsAreTodayNowAndTomorrow() {
			// The picker's default date must equal today's date from TimeUtil, and its default
			// time must start with that same date.
			assertEquals(TimeUtil.getCurrTime1(), TimeRender.getFullDateStr());
			assertTrue(TimeRender.getFullDateStr1().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
			assertTrue(TimeRender.getFullDateStr1().startsWith(TimeRender.getFullDateStr()));
			// Both dates pass through the day-precise getTime1, so tomorrow minus today divides to
			// exactly one day.
			long days = (TimeUtil.getTime1(TimeRender.getFullDateStr3()) - TimeUtil.getTime1(TimeRender.getFullDateStr())) / 86400000L;
			assertEquals(1, days);
		}
	}

	/**
	 * Enclosed itself is not an Android runner, so this nested class names Robolectric to get a
	 * main looper and an application context.
	 */
	@RunWith(RobolectricTestRunner.class)
	public static class OnAndroid {
		@Test
		public void timeCountDisablesTheButtonAndCountsDownThenRestores() {
			TextView btn = new TextView(RuntimeEnvironment.getApplication());
			// A 60 s countdown ticking every second, bound to the button. Its first tick shows 60
			// once the looper idles. One more second shows 59. After a further 60 seconds the
			// finish restores the prompt text and re-enables the button.
			new TimeCount(60000, 1000, btn).start();
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			assertEquals("60秒后重新获取", btn.getText().toString());
			assertFalse(btn.isEnabled());
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertEquals("59秒后重新获取", btn.getText().toString());
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
			assertEquals("重新获取验证码", btn.getText().toString());
			assertTrue(btn.isEnabled());
		}

		@Test
		public void cityDatabaseIsBuiltFromTheShippedList() {
			Context ctx = RuntimeEnvironment.getApplication();
			// openDateBase is expected to produce the database file under DB_PATH. The test then
			// reopens that file directly to inspect its rows.
			DBManager dbManager = new DBManager(ctx);
			dbManager.openDateBase();
			dbManager.closeDatabase();
			SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/china_city_db.db", null);
			Cursor c = db.rawQuery("SELECT CityName, NameSort FROM T_City ORDER BY NameSort", null);
			// More than 250 cities are expected, and ordering by NameSort must put an "A" row
			// first.
			assertTrue(c.getCount() > 250);
			c.moveToFirst();
			assertEquals("A", c.getString(1));
			c.close();
			// A parameterised query checks one known city's sort letter.
			Cursor cq = db.rawQuery("SELECT NameSort FROM T_City WHERE CityName = ?", new String[] { "重庆" });
			cq.moveToFirst();
			assertEquals("C", cq.getString(0));
			cq.close();
			db.close();
			// Opening a second time, when the file already exists, must also succeed.
			dbManager.openDateBase();
			dbManager.closeDatabase();
		}
	}
}
