package cn.com.fmsh.util;

/*
 * Stand-in for the Fudan Microelectronics (fmsh) byte helpers that POSManage, AudioController and
 * Get55DataThread call: hex text and bytes both ways, and big-endian integers.
 */
public class FM_Bytes {

	/**
	 * Hex text (either case) to bytes. Null, odd-length or non-hex text gives null.
	 */
	public static byte[] hexStringToBytes(String hex) {
		if (hex == null || hex.length() % 2 != 0) {
			return null;
		}
		byte[] out = new byte[hex.length() / 2];
		for (int i = 0; i < out.length; i++) {
			int hi = Character.digit(hex.charAt(2 * i), 16);
			int lo = Character.digit(hex.charAt(2 * i + 1), 16);
			if (hi < 0 || lo < 0) {
				return null;
			}
			out[i] = (byte) ((hi << 4) | lo);
		}
		return out;
	}

	/**
	 * Bytes to uppercase hex text, two digits per byte. Null gives "", because callers log the
	 * result of a reply before checking it for null.
	 */
	public static String bytesToHexString(byte[] data) {
		if (data == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (byte b : data) {
			sb.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0x0f, 16)));
			sb.append(Character.toUpperCase(Character.forDigit(b & 0x0f, 16)));
		}
		return sb.toString();
	}

	/**
	 * Bytes read as an unsigned big-endian number, e.g. {0x01, 0x2C} gives 300. Longer arrays keep
	 * the low 32 bits; null gives 0.
	 */
	public static int bytesToInt(byte[] data) {
		int value = 0;
		if (data != null) {
			for (byte b : data) {
				value = (value << 8) | (b & 0xff);
			}
		}
		return value;
	}

	/**
	 * value as len big-endian bytes, e.g. (300, 4) gives 00 00 01 2C.
	 */
	public static byte[] intToBytes(int value, int len) {
		byte[] out = new byte[len];
		for (int i = len - 1; i >= 0; i--) {
			out[i] = (byte) value;
			value >>>= 8;
		}
		return out;
	}
}
