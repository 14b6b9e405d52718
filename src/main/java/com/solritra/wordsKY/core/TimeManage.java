/*
 * Date utilities built on SimpleDateFormat and Calendar. One method counts whole days left until a
 * fixed target moment, two format the current time as text, and two build lists of past dates for
 * display, oldest first. Every method creates its own formatter and calendar, so nothing is shared
 * between calls.
 */
package com.solritra.wordsKY.core;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TimeManage {

	/*
	 * 计算剩余时间
	 */
	public static int getSurplusTime() {
		// Stays 0 if parsing throws, so the caller cannot tell a parse failure from a genuine
		// result of 0.
		int result_int = 0;
		// 获取系统时间
		try {
			Locale locale = Locale.CHINA;
			SimpleDateFormat timeformat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss ", locale);
			// Formatting then parsing drops the milliseconds from now. The format pattern ends in
			// a space that df's pattern lacks, but parse(String) reads only from the start of the
			// text and ignores what is left over.
			String nowDateTime = timeformat.format(new Date());// 现在的时间
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date now = df.parse(nowDateTime);// 格式化现在的时间
			Date date = df.parse("2012-06-16 00:00:00");// 目标时间
			// Integer division truncates toward zero, and the added 1 counts a partial day as a
			// full one: with 30.5 days left, day is 30 and the result is 31.
			long day = (date.getTime() - now.getTime()) / (24 * 60 * 60 * 1000);
			result_int = (int) day + 1;
		} catch (ParseException e) {
			e.printStackTrace();

		}

		return result_int;

	}
	
	
	/*
	 * 获取系统时间按照精确到秒的时间格式
	 */
	public static String getSysTime()
	{
		// The pattern's trailing space is kept, so the returned text ends with a space after the
		// seconds.
		String nowDateTime ="";
		Locale locale = Locale.CHINA;
		SimpleDateFormat timeformat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss ", locale);
		nowDateTime = timeformat.format(new Date());// 现在的时间
		return nowDateTime;
	}
	
	public static String getDate()
	{
		String nowDateTime ="";
		Locale locale = Locale.CHINA;
		SimpleDateFormat timeformat = new SimpleDateFormat(
				"yyyy-MM-dd", locale);
		nowDateTime = timeformat.format(new Date());// 现在的时间
		return nowDateTime;
	}

	
	/**
	 * Returns 30 yyyy-MM-dd strings running from 29 days ago up to today, in ascending order.
	 */
	public static List<String> dateList()
	{
		List<String> list = new ArrayList<String>();
		 Calendar MyDate = Calendar.getInstance();
		 MyDate.setTime(new Date());
		 
		 
		 SimpleDateFormat format = new SimpleDateFormat ("yyyy-MM-dd");
		 
		for(int i = 0;i<30;i++)
		{
			MyDate.add(Calendar.DATE, -i); 
			list.add(format.format(MyDate.getTime()));
			// A fresh calendar on each pass makes every offset relative to now. Without this reset
			// the subtractions would add up, giving offsets 0, 1, 3, 6 and so on instead of 0, 1,
			// 2, 3.
			MyDate = Calendar.getInstance();
		}
		List<String> newList = new ArrayList<String>();
		// The first loop adds today first, so walking it backwards puts the oldest date at index
		// 0.
		for(int i = list.size()-1;i>=0;i--)
		{
			newList.add(list.get(i));
		}
		return newList;
			
	}
	
	
	
	/**
	 * Builds seven MM/dd labels at five-day steps, filled from the end: index 6 is today, index 5
	 * is five days ago, and index 0 is thirty days ago, because i takes the values 0, 5 and so on
	 * up to 30.
	 */
	public static String[] getXShowDateList()
	{
		String[] array = new String[7];
		
		Calendar MyDate = Calendar.getInstance();
		 MyDate.setTime(new Date());
		 
		 
		 SimpleDateFormat format = new SimpleDateFormat ("MM/dd");
		 
		 int tag = 6;
		for(int i = 0;i<=30;i+=5)
		{
			MyDate.add(Calendar.DATE, -i); 
			array[tag] = format.format(MyDate.getTime());
			tag--;
			// The calendar is reset for the same reason as in dateList, so each step of 5 counts
			// from today.
			MyDate = Calendar.getInstance();
		}
		return array;
			
		
		
	}
}
