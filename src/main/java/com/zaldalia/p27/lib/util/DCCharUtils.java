package com.zaldalia.p27.lib.util;

import android.util.Log;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Locale;

import unnamed.ReaderConfig;

/**
 * Byte, char and hex conversions for the reader protocol, plus the library's logging. Chars stand
 * for single bytes (0x00-0xFF) throughout, and hex text is uppercase.
 */
public class DCCharUtils {

	public static void showLogD(String tag, String msg) {
		if (DcConstant.isDebug) {
			Log.d(tag, msg);
		}
	}

	public static void showLogE(String tag, String msg) {
		if (DcConstant.isDebug) {
			Log.e(tag, msg);
		}
	}

	public static void showLog(String tag, String msg) {
		if (DcConstant.isDebug) {
			Log.i(tag, msg);
		}
	}

	/**
	 * Uppercase hex, two characters per byte. Null gives "", since log lines pass replies that may
	 * be null.
	 */
	public static String showResult16Str(byte[] bytes) {
		if (bytes == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0x0F, 16)));
			sb.append(Character.toUpperCase(Character.forDigit(b & 0x0F, 16)));
		}
		return sb.toString();
	}

	/**
	 * Two hex characters per byte, either case; an odd last character is dropped.
	 */
	public static byte[] hexString2ByteArray(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) ((Character.digit(hex.charAt(2 * i), 16) << 4)
					+ Character.digit(hex.charAt(2 * i + 1), 16));
		}
		return bytes;
	}

	/**
	 * One byte per char, keeping the low 8 bits.
	 */
	public static byte[] StringToByteArray(String str) {
		byte[] bytes = new byte[str.length()];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) str.charAt(i);
		}
		return bytes;
	}

	public static char byte2char(byte b) {
		return (char) (b & 0xFF);
	}

	public static char[] ByteToCharArray(byte[] bytes) {
		char[] chars = new char[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			chars[i] = byte2char(bytes[i]);
		}
		return chars;
	}

	/**
	 * Splits BER-TLV bytes into items. A tag whose first byte has its low five bits set takes two
	 * bytes (9F33, 5F2A, DF75); the length is one byte, or 81 plus one byte, or 82 plus two bytes.
	 * Each item has status = tag length, sourceType/readerType = the tag bytes, length = value
	 * length in bytes and data = the value as hex. Returns null for no bytes, or when an item runs
	 * past the end.
	 */
	public static ArrayList<ReaderConfig> praseTLVStr(byte[] tlv) {
		if (tlv == null || tlv.length == 0) {
			return null;
		}
		ArrayList<ReaderConfig> list = new ArrayList<ReaderConfig>();
		int i = 0;
		while (i < tlv.length) {
			ReaderConfig config = new ReaderConfig();
			char t1 = byte2char(tlv[i++]);
			config.setSourceType(t1);
			config.setStatus(1);
			if ((t1 & 0x1F) == 0x1F) {
				if (i >= tlv.length) {
					return null;
				}
				config.setReaderType(byte2char(tlv[i++]));
				config.setStatus(2);
			}
			if (i >= tlv.length) {
				return null;
			}
			int len = byte2char(tlv[i++]);
			if (len == 0x81 || len == 0x82) {
				int n = len - 0x80;
				if (i + n > tlv.length) {
					return null;
				}
				len = 0;
				for (int k = 0; k < n; k++) {
					len = (len << 8) + byte2char(tlv[i++]);
				}
			}
			if (i + len > tlv.length) {
				return null;
			}
			byte[] value = new byte[len];
			System.arraycopy(tlv, i, value, 0, len);
			i += len;
			config.setLength(len);
			config.setData(showResult16Str(value));
			list.add(config);
		}
		return list;
	}

	/**
	 * True when the last char equals the XOR of all the chars before it.
	 */
	public static boolean checkOutStr_XOR(String str) {
		char lrc = 0;
		for (int i = 0; i < str.length() - 1; i++) {
			lrc ^= str.charAt(i);
		}
		return lrc == str.charAt(str.length() - 1);
	}

	/**
	 * An amount in yuan ("12.50") as the 12-digit amount in fen ("000000001250").
	 */
	public static String dealMoneyStr(String amount) {
		long fen = new BigDecimal(amount).movePointRight(2).longValue();
		return String.format(Locale.US, "%012d", fen);
	}

	public static byte[] reverse(byte[] bytes) {
		byte[] out = new byte[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			out[i] = bytes[bytes.length - 1 - i];
		}
		return out;
	}
}
