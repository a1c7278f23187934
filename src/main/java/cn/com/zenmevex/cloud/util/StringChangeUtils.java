/*
 * Instance helpers that convert between fen amount strings, yuan strings, doubles, ints and
 * BigDecimal; StringTodou builds on StringTodouble, and the others stand alone.
 */
package cn.com.zenmevex.cloud.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class StringChangeUtils {
	/**
	 * 将分转为元
	 * @param str
	 * @return
	 */
	public String StringTodouble(String str){

		// Divides by 100 and formats with at least one integer digit and two decimals: "1234"
		// gives "12.34" and "5" gives "0.05".
		double doubleStr = Double.valueOf(str)/100;
		DecimalFormat df = new DecimalFormat("#0.00");
		String resultString = df.format(doubleStr);
		return resultString;
		
	}
	/**
	 * 将字符串转为double型
	 * @param string
	 * @return
	 */
	public double StringTodou(String string){
		
		double doubleresult;
		// Going through the formatted string rounds the double to two decimals: "1234" yields
		// 12.34.
		String resultString = StringTodouble(string);
		doubleresult = Double.parseDouble(resultString);
		return doubleresult;
		
	}
	/**
	 * 将Double型数据转为String型，保留两位小数
	 * @param doublestr
	 * @return
	 */
	public String doubleToString(double doublestr){
		
		// "#.00" drops the leading zero, so 0.5 formats as ".50", unlike "#0.00" above.
		DecimalFormat df = new DecimalFormat("#.00");
		String string = df.format(doublestr);
		return string;
		
	}
	/**
	 * 将字符串转为int类型
	 * @param string
	 * @return
	 */
	public int StringToint(String string){
		
		int parseInt = Integer.parseInt(string);
		return parseInt;
		
	}
	/**
	 * 将字符串转为BigDecimal
	 * @param string
	 * @return
	 */
	public BigDecimal StringToBigDecimal(String string){
		
		// Rounding mode 4 is BigDecimal.ROUND_HALF_UP, so "12.345" becomes 12.35 and "7" becomes
		// 7.00.
		BigDecimal bigDecimal = new BigDecimal(string).setScale(2, 4);
		return bigDecimal;
		
	}
	/**
	 * 将BigDecimal转为字符串
	 * @param bigDecimal
	 * @return
	 */
	public String BigDecimalToString(BigDecimal bigDecimal){
		
		String string = bigDecimal.toString();
		return string;
		
	}
	
}
