package com.itron.android.ftf;

import java.math.BigDecimal;

/*
 * Stand-in for the itron SDK's byte and money helpers that CSwiperListener and DaybookAdapter call.
 */
public class Util {

	/**
	 * len bytes from off as text, one character per byte (KSN and serial numbers are ASCII).
	 */
	public static String BytesToString(byte[] data, int off, int len) {
		char[] chars = new char[len];
		for (int i = 0; i < len; i++) {
			chars[i] = (char) (data[off + i] & 0xff);
		}
		return new String(chars);
	}

	/**
	 * len bytes from off as uppercase hex, two digits per byte.
	 */
	public static String BinToHex(byte[] data, int off, int len) {
		StringBuilder sb = new StringBuilder(len * 2);
		for (int i = 0; i < len; i++) {
			sb.append(String.format("%02X", data[off + i] & 0xff));
		}
		return sb.toString();
	}

	/**
	 * An amount in fen, e.g. "000000001234", as "RMB 12.34元".
	 */
	public static String FormatMoney(String fen) {
		BigDecimal yuan = new BigDecimal(fen.trim()).movePointLeft(2).setScale(2);
		return "RMB " + yuan.toPlainString() + "元";
	}
}
