/*
 * Static checks on input strings: a digit-only test, an 18-character identity-number check that
 * returns a numeric code, a special-character test by regex and an 11-digit mobile-number check.
 * It also has a click debouncer that keeps one timestamp shared by every caller in the process.
 * Each method reads only its argument, except isFastDoubleClick, which reads and writes the static
 * lastClickTime.
 */
package cn.com.zenmevex.cloud.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 该类的功能:实现了判断输入字符串中是否全为数字,验证身份证，手机号格式
 */
public class CommonUtil {
	
	
	/**
	 * 功能：整型判断
	 */
	public static boolean isNumeric(String str) { 
		// Scans from the last character to the first. An empty string returns true because the
		// loop never runs, and null throws a NullPointerException. Character.isDigit also accepts
		// non-ASCII digits such as full-width ones.
		int i = str.length();
		while(--i >= 0)
		{ 
		if (!Character.isDigit(str.charAt(i))) 
		return false; 
		}
		return true; 
		} 
	
	/*
	 * 功能：验证身份证
	 * 0：合法
	 * 1：号码的长度不是18位
	 * 2：前17位内有不是数字的内容
	 * 3：18位最后一位有异常字符
	 * 4：年份不合法
	 * 5：月份不合法
	 * 6：日期不合法
	 */
	
	public static int verifyIDCard(String IdStr)
	{
		
		// The checks run in a fixed order and the first failure's code is returned: length, then
		// the first 17 ASCII digits, then the last character (a digit or x/X), then year, month
		// and day. For example, 17 digits followed by 'X' passes step 3.
		if(IdStr.length() != 18)
			return 1;
		
		//18位验证
		for(int i = 0; i < 17; ++i)
		{
			if((IdStr.charAt(i) < '0') || (IdStr.charAt(i) > '9'))
			{
				return 2;
			}
		}
		
		if((IdStr.charAt(17) != 'x') && (IdStr.charAt(17) != 'X') && ((IdStr.charAt(17) < '0') || (IdStr.charAt(17) > '9')))
		{
			return 3;
		}
		
		//验证年月日
		
		String year = IdStr.substring(6, 10);
		// parseInt cannot throw here because characters 6 to 13 were already confirmed as digits.
		// Characters 6 to 9 hold the year.
		int year_number = Integer.parseInt(year);
		if(year_number < 1900 || year_number > 2100)
		{
			return 4;
		}
		
		String month = IdStr.substring(10, 12);
		int month_number = Integer.parseInt(month);
		if(month_number < 1 || month_number > 12)
		{
			return 5;
		}
		
		String day = IdStr.substring(12, 14);
		int day_number = Integer.parseInt(day);
		
		// This is the Gregorian leap rule: divisible by 4 but not by 100, or divisible by 400. So
		// 2000 allows February 29, while 1900 returns 6 for the same day.
		if((year_number % 4 == 0 && year_number % 100 != 0) || year_number % 400 == 0)
		{
			if(2 == month_number)
			{
				if(day_number < 1 || day_number > 29)
				{
					return 6;
				}
			}
			else
			{
				if(month_number == 1 || month_number == 3 || month_number == 5 || month_number == 7 || month_number == 8 || month_number == 10 || month_number == 12)
				{
					if(day_number < 1 || day_number > 31)
					{
						return 6;
					}
				}
				else
				{
					if(day_number < 1 || day_number > 30)
					{
						return 6;
					}
				}
			}
			
		}
		else
		{
			if(month_number == 2)
			{
				if(day_number < 1 || day_number > 28)
				{
					return 6;
				}
			}
			else if(month_number == 1 || month_number == 3 || month_number == 5 || month_number == 7 || month_number == 8 || month_number == 10 || month_number == 12)
			{
				if(day_number < 1 || day_number > 31)
				{
					return 6;
				}
			}
			else
			{
				if(day_number < 1 || day_number > 30)
				{
					return 6;
				}
			}
		}
		
		return 0;
		
	}
	
	
	/*
	 * 功能：是否包含特殊字符
	 */
	public static boolean IsUnLegal(String str)
	{
		// The character class holds a newline, a tab, ASCII punctuation and full-width
		// punctuation, and find() succeeds if any one character matches. Letters, digits, spaces,
		// '_' and '-' are not in the class, so "a_b-c" returns false.
		String regEx = "[\n" +
				"\t`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";

		Pattern  p = Pattern.compile(regEx);
		Matcher  m = p.matcher(str);

		if(m.find()){
			System.out.println("CommonUtil..测试1"+m);
			return true;
		}
		else {
			System.out.println("CommonUtil..测试2"+m);
			return false;
		}
		
	}
	
	
	/*
	 * 验证手机号格式
	 */
	public static boolean verifyPheNumber(String PheNumber)
	{
		boolean bl = false;
		
		// The rules are exactly 11 characters, a first character of '1', and all digits. For
		// example, "10000000000" passes, and "20000000000" fails at the second check.
		if(PheNumber.length() != 11)
		{
			System.out.println("CommonUtil..测试3");
			return bl;
		}
		
		if(PheNumber.charAt(0) != '1')
		{
			System.out.println("CommonUtil..测试4");
			return bl;
		}
		
		
		int i = PheNumber.length();
		while(--i >= 0){
			if(!Character.isDigit(PheNumber.charAt(i))){
				System.out.println("CommonUtil..测试5");
			return bl;
			}
		}

		bl = true;
		return bl;
		
	}
	
	/**
	 * This value starts at 0, so the first call always sees a large gap and returns false.
	 */
	private static long lastClickTime;
	public static boolean isFastDoubleClick() {
	    long time = System.currentTimeMillis();   
	    long timeD = time - lastClickTime;   
	    // A call less than 1000 ms after the last accepted call returns true and leaves
	    // lastClickTime unchanged. A gap of zero or less counts as not fast and resets the base.
	    // Example: accepted at 5000, then 5600 gives true, then 6000 gives false and the new base
	    // is 6000.
	    if ( 0 < timeD && timeD < 1000) {   
	        return true;   
	    }   
	    lastClickTime = time;   
	    return false;   
	}
	
	
}
