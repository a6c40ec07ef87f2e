/*
 * Plain JUnit tests of the helpers the food screens use. They cover DateUtils day arithmetic and
 * string parsing, the defaults JsonUtils returns for malformed replies, and the body HttpUtils
 * builds from a map.
 */
package com.telvilio.remind;

import static org.junit.Assert.*;

import com.telvilio.remind.utils.DateUtils;
import com.telvilio.remind.utils.HttpUtils;
import com.telvilio.remind.utils.JsonUtils;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TimeZone;

/** The rules that the food screens rest on: dates, replies and request bodies. */
public class UtilsTest {

	@Test
	public void addDateMovesByWholeDaysBothWays() throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// Adding 3 to 2026-02-27 crosses the end of February (2026 has 28 days in it), and taking
		// 5 from 2026-01-05 crosses into the previous year.
		assertEquals("2026-03-02", format.format(DateUtils.addDate(format.parse("2026-02-27"), 3)));
		assertEquals("2025-12-31", format.format(DateUtils.addDate(format.parse("2026-01-05"), -5)));
	}

	@Test
	public void differentDayCountsFromTheFirstDateToTheSecond() {
		assertEquals(30, DateUtils.differentDay("2026-01-05", "2026-02-04"));
		assertEquals(-30, DateUtils.differentDay("2026-02-04", "2026-01-05"));
		// The sign follows the order of the arguments, and an empty first date gives 0 instead of
		// throwing.
		assertEquals(0, DateUtils.differentDay("", "2026-02-04"));
	}

	@Test
	public void daysAcrossADaylightSavingChangeStayWhole() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		// Each range spans a New York clock change, where one day is 23 or 25 hours long; dividing
		// raw milliseconds by 24 hours would lose a day. The default zone is restored in finally
		// so later tests are unaffected.
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
		try {
			assertEquals(2, DateUtils.differentDay("2026-03-07", "2026-03-09"));
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			assertEquals("2026-11-02", format.format(DateUtils.addDate(format.parse("2026-10-31"), 2)));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void datePartsSetACalendar() {
		assertEquals(2026, DateUtils.getYear("2026-03-05"));
		// March gives 2, so the month is zero-based as in Calendar.MONTH.
		assertEquals(2, DateUtils.getMonth("2026-03-05"));
		assertEquals(5, DateUtils.getDay("2026-03-05"));
	}

	@Test
	public void repliesThatAreNotJsonOrLackAKeyGiveTheDefaults() {
		// A non-JSON body gives code "0", a missing message gives "", and a reply without a token
		// gives "0".
		assertEquals("0", JsonUtils.getCode("<html>502</html>"));
		assertEquals("", JsonUtils.getMessage("{\"code\":\"5\"}"));
		assertEquals("0", JsonUtils.getToken("{\"code\":\"2\",\"message\":\"验证码错误\"}"));
		assertEquals("0", JsonUtils.getQuaDate("{\"code\":\"3\"}"));
		assertNull(JsonUtils.getMainData("not json"));
		assertNull(JsonUtils.getList("{\"code\":\"5\"}"));
		// The second entry has only something, and getList drops it, so one row remains; its
		// fields come in the fixed order shown.
		List<List<String>> list = JsonUtils.getList("{\"code\":\"5\",\"list\":[{\"something\":\"a\","
				+ "\"start\":\"s\",\"end\":\"e\",\"span\":\"1\",\"expired\":\"0\",\"id\":\"7\","
				+ "\"img\":\"2\"},{\"something\":\"b\"}]}");
		assertEquals(1, list.size());
		assertEquals("[a, s, e, 1, 0, 7, 2]", list.get(0).toString());
	}

	@Test
	public void httpBodyKeepsTheOrderOfItsEntries() {
		LinkedHashMap<String, String> data = new LinkedHashMap<>();
		data.put("mobile", "13800138000");
		data.put("app_token", " ");
		data.put("app_number", null);
		// Entries keep the map's insertion order, a null value is written as null, and the space
		// in app_token is not encoded.
		assertEquals("mobile=13800138000&app_token= &app_number=null", HttpUtils.HttpBody(data));
	}
}
