package com.velmerix.weatherauwcom;

import android.os.Build;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Util {

	
	
	

/**
 	抓現在日期，回傳格式  "EEE, d MMM yyyy"範例如下： Sat, 26 Jul 2003
 *  用法：
 *  showToast(this, Util.getToday());
*/
	public static  String getToday() {
		// Today's day-of-year is formatted by convDate, so the output language follows bEng().
		return convDate(getDayOfYear());
	}
	
	
	/**
	 	現在日期，YYYYMMDD格式
	 */
	public static  int getTodyaYYYYMMDD() {
		return convDayOfYearToYYYYMMDD(getDayOfYear());
	}
	
	
	
	/**
	 	現在時間, HHMM格式
	 */
	public static  int getCurTimeHHMM() {
		Calendar cal = Calendar.getInstance();
		int	hour = cal.get(Calendar.HOUR_OF_DAY);
		int	minute = cal.get(Calendar.MINUTE);
		// The result is a plain int, so 9:05 becomes 905 and loses the leading zero; formatTime
		// pads it back.
		return hour * 100 + minute;
	}
	
	
/**
 	現在時間， 範例如下  17:23:23
*/
	public static String getCurTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		return sdf.format(new Date());
	}
	
	
/**
 	現在月份，  起始為 1代表1月
*/
	public static int getMonth() {
		Calendar cal = Calendar.getInstance();
		int month = cal.get(Calendar.MONTH	) + 1;
		
		return month;
	}
	
/**
 	現在年份，   範例如下  2016
*/
	public static int getYear() {
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		
		return year;
	}
	
	
/**
 	現在小時，   範例如下 18
*/
	public static int getHour() {
		Calendar cal = Calendar.getInstance();
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		
		return hour;
	}

/**
 	現在為當年第幾天，  範例如下 247表示已過247天
*/	
	public static int getDayOfYear() {
		Calendar cal = Calendar.getInstance();
		int dayOfYear = cal.get(Calendar.DAY_OF_YEAR);
		
		return dayOfYear;
	}	
	
	
	
/**
 	現在為每月的第幾日，  範例如下 3
*/	
	public static int getDayOfMonth() {
		Calendar cal = Calendar.getInstance();
		int dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
		
		return dayOfMonth;
	}	
	
	
	
/**
 	將傳入日期(當年第幾天)，轉換為西元年月日格式。  以 8位數值回傳，前四位表年，中兩位表月，後兩位表日。
 	範例  20160210  : YYYY(年)=2016, MM(月)=02 , DD(日) = 10，  可用 / 拆解
 	用法：    int   iADdate = convDayOfYearToYYYYMMDD(247);
*/	
	public static int convDayOfYearToYYYYMMDD(int dayOfYear) {
        Calendar cal = Calendar.getInstance();
        // The day is set in the current year. Calendar is lenient by default, so 366 in a non-leap
        // year rolls over to 1 January of the next year.
        cal.set(Calendar.DAY_OF_YEAR, dayOfYear);              
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;  	//第0月
        int day = cal.get(Calendar.DAY_OF_MONTH);
        // For example, 10 Feb 2016 gives 2016*10000 + 2*100 + 10 = 20160210.
        int YYYYMMDD = year * 10000 + month * 100 + day;
        return YYYYMMDD;
	}




/**
 	將傳入西元日期(YYYYMMDD 年月日),轉換當日為當年第幾天  
 	用法：  int iDayOfYear = Util.convYYYYMMDDToDayOfYear(20160904);
*/
	public static int convYYYYMMDDToDayOfYear(int yyyymmdd) {
		int day = yyyymmdd % 100;
		// Calendar months start at 0, so for 20160904 this gives day 4, month 8 and year 2016.
		int month = yyyymmdd / 100 % 100 - 1;  	//通常從1日開始，若格式中月份欄位為從1月開始，減1
		int year = yyyymmdd / 10000 ;          
		
		//這裡month注意：通常從1日開始
		Calendar cal = Calendar.getInstance();
		  // Only the date fields are set and the time of day stays current; 20160904 yields day of
		  // year 248.
		  cal.set (Calendar.YEAR, year);
		cal.set (Calendar.MONTH, month);        
		cal.set (Calendar.DAY_OF_MONTH, day);   
		int dayOfYear = cal.get(Calendar.DAY_OF_YEAR);
		return dayOfYear;
	}	


	
	
/**
 	將傳入日期、月，轉換為  當年第幾天
 	用法：    int iDayOfYear = Util.convDayOfYear(4,9);
*/
	public static int convDayOfYear(int day, int month) {
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		// The year is always the current one, and month is 1-based on input.
		cal.set(year, month - 1, day);
		int dayOfYear = cal.get(Calendar.DAY_OF_YEAR);
		return dayOfYear;
}


	
	
	
/**
 	將傳入當年第幾天，轉換為正常日期格式，回傳格式  "EEE, d MMM yyyy"範例如下： Sat, 26 Jul 2003
 *  用法：
 *  showToast(this, Util.convDate(60));
*/
	public static  String convDate(int dayOfYear) {
		DateFormat dateFormat;
		// The day and month names come from the default locale; only the field order depends on
		// bEng().
		if(bEng())
			dateFormat = new SimpleDateFormat("EEE, d MMM yyyy");
		else
			dateFormat = new SimpleDateFormat("EEE, yyyy年M月d日");
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.DAY_OF_YEAR, dayOfYear);   //設定這年度的第幾天
		int day = cal.get(Calendar.DAY_OF_MONTH);     //依照傳入日期，取得當日是當月的第幾天。     2015年4月1日被傳入，該日為April月第一日，getDayOfMonth=1
		int month = cal.get(Calendar.MONTH );    //依照傳入日期，取得當月為該的第幾個月（從0月開始）。     傳入2016年4月1日，  則getMonth = 3
		// Date(int,int,int) takes years since 1900 and a 0-based month, so 2016 is passed as 116.
		int year = cal.get(Calendar.YEAR) - 1900;   //傳入2016年4月1日，  getYear=116
		Date date = new Date(year, month, day);
		return  dateFormat.format(date);
	}


	
/**
 	將日期轉換為 星期(中文)
*/
	public static String convDateToChnDayOfWeek(Calendar cal) {
		String day = "";
		int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);  // 星期天讀入會是 1
		switch(dayOfWeek) {
			case Calendar.SUNDAY:
				day = "星期日";
				break;
			case Calendar.MONDAY:
				day = "星期一";
				break;
			case Calendar.TUESDAY:
				day = "星期二";
				break;
			case Calendar.WEDNESDAY:
				day = "星期三";
				break;
			case Calendar.THURSDAY:
				day ="星期四";
				break;
			case Calendar.FRIDAY:
				day = "星期五";
				break;
			case Calendar.SATURDAY:
				day = "星期六";
				break;
		}
		return day;
	}	
	
/**
 	將日期轉換為 星期(英文)
*/
	public static String convDateToEngDayOfWeek(Calendar cal) {
		String day = "";
		int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
		switch(dayOfWeek) {
			case Calendar.SUNDAY:
				day = "Sun";
				break;
			case Calendar.MONDAY:
				day = "Mon";
				break;
			case Calendar.TUESDAY:
				day = "Tue";
				break;
			case Calendar.WEDNESDAY:
				day = "Wed";
				break;
			case Calendar.THURSDAY:
				day ="Thu";
				break;
			case Calendar.FRIDAY:
				day = "Fri";
				break;
			case Calendar.SATURDAY:
				day = "Sat";
				break;
		}
		return day;
	}	
	
	
/**
 	將 YYYYMMDD格式，轉換為  "EEE, d MMM yyyy"範例如下： Sat, 26 Jul 2003
 	用法：   Util.formatDateFromYYYYMMDD(xxx);
*/
	public static String formatDateFromYYYYMMDD(int yyyymmdd) {
		// The pattern ends in a space, so the result does too.
		DateFormat dateFormat = new SimpleDateFormat("EEE, d MMM yyyy ");

		int day = yyyymmdd % 100;
		int month = yyyymmdd / 100 % 100 - 1;
		// 20030726 gives year 103, month 6 and day 26, which formats as "Sat, 26 Jul 2003 ".
		int year = yyyymmdd / 10000 - 1900;          //從西元1900起迄今
		
		Date date = new Date(year, month, day);
		return  dateFormat.format(date);	
	}
		

	
	

/**
 	將 YYYYMMDD格式，轉換為  "dd-MMM-yyyy"範例如下： 26-Jul-2003
 	用法：   Util.convYYYYMMDDtoddMMMyyyy(xxx);
*/
	public static String convYYYYMMDDtoddMMMyyyy(int yyyymmdd) {
		DateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");

		int day = yyyymmdd % 100;
		int month = yyyymmdd / 100 % 100 - 1;
		// Same split as formatDateFromYYYYMMDD; 20030726 gives "26-Jul-2003".
		int year = yyyymmdd / 10000 - 1900; 	//從西元1900起迄今
		
		Date date = new Date(year, month, day);
		return  dateFormat.format(date);	
	}	
	
	
	
/**
	 	將 HHMM 格式時間轉換為  "hh:mmpm"或"hh:mmam"，例如  1748 -> 05:48pm
	 	用法：  timeTV.setText(Util.formatTime(1748));
*/
	public static String formatTime(int time) {
		int hh = time / 100;
		int mm = time % 100;
		String ampm = "am";
		// 12xx becomes 0 and then 12 pm; 00xx becomes 12 am.
		if(hh > 11) {
			hh = hh - 12;
			ampm = "pm";
		}
		if(hh == 0)
			hh = 12;
		hh = hh * 100 + mm;
		// Left-pad to four digits: 1748 gives 548, then "0000548", then "0548", then "05:48pm".
		String sTime = "0000" + String.valueOf(hh);
		sTime = sTime.substring(sTime.length() -4);
		return sTime.substring(0,2) + ":" + sTime.substring(2,4) + ampm;
	}


	
	
/**
 	回傳明天
	用法：
	Calendar	cal = Calendar.getInstance();
	Calendar	calTomorrow = Util.getTomorrow();
*/
	public static Calendar getTomorrow() {
		Calendar	calTomorrow = Calendar.getInstance ();
		calTomorrow.add(Calendar.DATE, 1);
		int year = calTomorrow.get(Calendar.YEAR);
		int month = calTomorrow.get(Calendar.MONTH);
		int day = calTomorrow.get(Calendar.DAY_OF_MONTH);
		
		Calendar cal = Calendar.getInstance();
        cal.clear();
        // Tomorrow at 00:00:20; clear() first makes the milliseconds zero.
        cal.set(year, month, day, 0, 0, 20);
        return cal;		
        
	}	
	
	
	

/**
	 回傳 x秒後時間
	 用法： 
	 Calendar 為 import java.util.*;
	 Calendar to = Util.getTimeAfterInSecs(30);
	 alarm.set(AlarmManager.RTC_WAKEUP, to.getTimeInMillis(), PendingIntent.getBroadcast(TestAlarm.this, 0, new Intent("MY_ALARM"), PendingIntent.FLAG_CANCEL_CURRENT));	
*/
	public static Calendar getTimeAfterInSecs(int secs) {
		Calendar cal = Calendar.getInstance ();
		// A negative secs gives a time in the past.
		cal.add(Calendar.SECOND, secs);
		return cal;
	}	
	
	
	
/**
 	判斷作業系統版本是否大於2.1 (大於，回傳true, 反之回傳false) <br>
 	用法：
 	if(Util.osAbove21() == true)
		showToast(sMsg + " OS Version Above 2.1!");
	else
		showToast(sMsg + " OS Version Below 2.1!");
*/
	public static boolean osAbove21() {
		String ver = Build.VERSION.RELEASE;
		int dot = ver.indexOf('.');
		// "2.1.1" gives major "2" and minor "1"; a release with no dot is taken whole as major,
		// with minor empty.
		String verMajor = dot > 0 ? ver.substring(0, dot) : ver;   //主版本碼
		// Only one digit after the dot is read, so "2.10" reads as minor "1".
		String verMinor = (dot > 0 && ver.length() > dot + 1) ? ver.substring(dot + 1, dot + 2) : "";     //次版本碼
		if(verMajor.equals("1"))       	//主版本碼
			return false;
		if(verMajor.equals("2")) {          //次版本碼
			if(verMinor.equals("0"))
				return false;
			if(verMinor.equals("1"))    
				return false;
			return true;
		}
		// Any major other than "1" or "2", including non-numeric text, counts as above 2.1.
		return true;
	}

	
	
/**
 	判斷作業系統語系是否為英文系統    <br>
	用法：
	if(Util.bEng() == true)
		showToast("OS Language is English");
	else
		showToast("OS Language is Not English");
*/
	public static boolean bEng() {
		boolean bEng = false;
		// The language name is given in the default locale's own language, so only English locales
		// contain "english".
		String lang = Locale.getDefault().getDisplayLanguage();
		if(lang.toLowerCase().contains("english"))
			bEng = true;
        return bEng;
	}
	


	
/**
 	根據語系，回傳不同值。<br>
 	用法：
 	String myLang = selLang(	// 根據 language(0:英文,1:中文, 2:簡體中文) 回傳不同字串
 		"Language Changed to English",
 		"語系改為 : 英文",
 		"语言改为  : 英语");
*/
	public static String selLang(String sEng, String sChn, String sSch) {
		String sRetLang = sEng;
		// ENG selects English, CHN Traditional Chinese, and any other value Simplified Chinese.
		if(Global.language != Global.ENG) {
			if(Global.language == Global.CHN)
				sRetLang = sChn;
			else
				sRetLang = sSch;
		}
		return sRetLang;
	}	
}
