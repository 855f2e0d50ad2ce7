/*
 * Compares a date-time string against the current time. timecha truncates both to the hour and
 * reports whether the target is still in the future. timecha1 works to the second and splits the
 * remaining time into hours, minutes and seconds. Both rely on the local default time zone, and a
 * string that cannot be parsed yields the default result.
 */
package com.lin.util;

import android.annotation.SuppressLint;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeCha {
	//判断当前时间与设定时间的差距
	@SuppressLint("SimpleDateFormat")
	public static boolean timecha(String begin){
		//精确到小时
		boolean timec=false;
		try {
			// Formatting now and parsing it back drops minutes and seconds, so both sides compare
			// at hour precision.
			SimpleDateFormat sDate = new SimpleDateFormat("yyyy-MM-dd HH");
			// 当前系统时间
			Date curDate = new Date(System.currentTimeMillis());
			String str = sDate.format(curDate);
			Date datedq = sDate.parse(str);
			long beginTimedq = datedq.getTime();
			// 比较的目标时间
			Date date = sDate.parse(begin);
			long beginTime = date.getTime();
			long time = beginTimedq - beginTime;
			// Only a strictly later hour gives true: at 14:35 a target of 15 on the same day is
			// true, while 14 gives 0 and is false. A parse failure also returns false.
			if(time<0){
				timec=true;
			}else{
				timec=false;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return timec;
	}
	/**
	 * 算出当前时间到指定时间还有多久
	 * @param begin 目标时间
	 * @return 时、分、秒
	 */
	public static int[]  timecha1(String begin){
		//精确到秒
		int[] timehms= new int[3];
		int timeh=0,timem=0,times=0;
		try {
			// Round-tripping now through this format drops milliseconds, so the difference is in
			// whole seconds.
			SimpleDateFormat sDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// 当前系统时间
			Date curDate = new Date(System.currentTimeMillis());
			String str = sDate.format(curDate);
			Date datedq = sDate.parse(str);
			long beginTimedq = datedq.getTime();
			// 比较的目标时间
			Date date = sDate.parse(begin);
			long beginTime = date.getTime();
			// Positive while the target lies ahead; a past target gives a negative value.
			long time = beginTime - beginTimedq;
			Log.d("zhou", "time==" + time);
			// Hours are not capped at 24, so days show up as extra hours. 3,725,000 ms gives 1 h,
			// leaving 125,000, then 2 min, leaving 5,000, then 5 s, so the result is {1,2,5}.
			if(time/1000/60/60>0){
				timeh =(int)(time/1000/60/60);
				time=time %(1000*60*60);
			}
			if(time/1000/60>0){
				timem =(int)(time/1000/60);
				time=time %(1000*60);
			}
			times =(int)(time/1000);
			// For a past target both earlier checks fail on the negative value and this clamps
			// seconds to 0, giving {0,0,0}; a parse failure also returns {0,0,0}.
			times=times<=0? 0 : times;
			timehms[0]=timeh;
			timehms[1]=timem;
			timehms[2]=times;
			Log.d("zhou", "timehms=="+timehms[0]+"   "+timehms[1]+"   "+timehms[2]);

		} catch (ParseException e) {
			e.printStackTrace();
			Log.d("zhou", "e=="+e.getMessage());
		}
		return timehms;
	}
	
}
