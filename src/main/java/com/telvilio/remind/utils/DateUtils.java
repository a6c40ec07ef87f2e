package com.telvilio.remind.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public class DateUtils {
	
	/**
	 * Adds day × 86,400,000 ms. For example, 2 days adds 172,800,000 ms, and a negative day moves
	 * backwards. Across a daylight-saving change the hour gained or lost is taken back, so the
	 * result keeps the time of day of nowDate.
	 */
	public static Date addDate(Date nowDate,long day) throws ParseException{
		long time = nowDate.getTime();
		time += 24*day*60*60*1000;
		TimeZone zone = TimeZone.getDefault();
		time += zone.getOffset(nowDate.getTime()) - zone.getOffset(time);
		return new Date(time);
	}
	
	/**
	 * Whole days from date1 to date2, both in yyyy-MM-dd form. The result is negative when date2
	 * is earlier and 0 if either string fails to parse.
	 */
	public static int differentDay(String date1,String date2){
		int days = 0;
        try {
            SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
            // Read as UTC, which has no daylight-saving hour, so the span is always whole days.
            myFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date startDate = myFormatter.parse(date1);
            Date endDate = myFormatter.parse(date2);
            days = (int) ((endDate.getTime() - startDate.getTime()) / (1000 * 60 * 60 * 24));
        } catch (ParseException e) {}
        return days;
	}

	public static int getYear(String date){
		return Integer.parseInt( date.split("-")[0]);
	}
	
	public static int getMonth(String date){
		// The month is made 0-based to match java.util.Calendar. For example, "-03-" gives 2.
		return Integer.parseInt(date.split("-")[1])-1;
	}
	
	public static int getDay(String date){
		return Integer.parseInt( date.split("-")[2]);
	}
}
