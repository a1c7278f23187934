package cn.com.zenmevex.cloud.util;

import java.math.BigDecimal;

/**
 * 金额转换：界面用元，后台用分
 */
public class RMB {

	/**
	 * Yuan text as typed ("12.34") to the back end's fen, zero-padded to 12 digits
	 * ("000000001234").
	 */
	public static String AmountUiToBack(String yuan) {
		BigDecimal fen = new BigDecimal(yuan.trim()).movePointRight(2)
				.setScale(0, BigDecimal.ROUND_HALF_UP);
		return String.format("%012d", fen.longValue());
	}

	/**
	 * The back end's fen ("000000001234") to yuan with two decimals ("12.34").
	 */
	public static String AmoutBackToUi(String fen) {
		return new BigDecimal(fen.trim()).movePointLeft(2)
				.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}
}
