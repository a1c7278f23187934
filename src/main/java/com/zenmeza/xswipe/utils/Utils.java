package com.zenmeza.xswipe.utils;

/**
 * 刷卡器 SDK 的数值转换。错误码以 IntToHex 的两字节形式在 AudioController 与 POSManage 之间传递，
 * POSManage 再用 byteArrayToInt 还原，ErrorNum 读其第二个字节
 */
public class Utils {

	/**
	 * A code as two big-endian bytes, e.g. 10100 (0x2774) gives 27 74 and 7685 (0x1E05) gives
	 * 1E 05. Codes are below 0x10000.
	 */
	public static byte[] IntToHex(int value) {
		return new byte[] { (byte) (value >> 8), (byte) value };
	}

	/**
	 * Bytes read as an unsigned big-endian number; the inverse of IntToHex.
	 */
	public static int byteArrayToInt(byte[] data) {
		int value = 0;
		for (byte b : data) {
			value = (value << 8) | (b & 0xff);
		}
		return value;
	}

	/**
	 * Hex text as a decimal string, e.g. "00012C" gives "300".
	 */
	public static String changeToDecimal(String hex) {
		return String.valueOf(Long.parseLong(hex, 16));
	}

	/**
	 * A byte as an unsigned value, 0 to 255.
	 */
	public static int ByteToInt(byte b) {
		return b & 0xff;
	}
}
