package com.renveZa.audioDevice;

import java.util.Arrays;

/**
 * 自动适配的数据工具：十六进制文字转字节，以及收发数据的比对
 */
public class Utils {

	/**
	 * @throws IllegalArgumentException 文字长度为奇数或含非十六进制字符
	 */
	public static byte[] parseHexBytesFromHexString(String hex) {
		if (hex.length() % 2 != 0) {
			throw new IllegalArgumentException("odd hex length: " + hex.length());
		}
		byte[] out = new byte[hex.length() / 2];
		for (int i = 0; i < out.length; i++) {
			int hi = Character.digit(hex.charAt(2 * i), 16);
			int lo = Character.digit(hex.charAt(2 * i + 1), 16);
			if (hi < 0 || lo < 0) {
				throw new IllegalArgumentException("not hex: " + hex.substring(2 * i, 2 * i + 2));
			}
			out[i] = (byte) ((hi << 4) | lo);
		}
		return out;
	}

	/**
	 * The device echoes what it was sent, so a pass is an exact match. The text gives the lengths,
	 * the first differing byte on a mismatch, and the time the exchange took.
	 */
	public static CompareResult compare(byte[] sent, byte[] received, long consumeTime) {
		if (Arrays.equals(sent, received)) {
			return new CompareResult(0, "数据一致，长度 " + sent.length + "，耗时 " + consumeTime + "ms");
		}
		int n = Math.min(sent.length, received.length);
		int i = 0;
		while (i < n && sent[i] == received[i]) {
			i++;
		}
		return new CompareResult(-1, "数据不一致：发送 " + sent.length + " 字节，收到 " + received.length
				+ " 字节，第 " + i + " 字节起不同，耗时 " + consumeTime + "ms");
	}
}
