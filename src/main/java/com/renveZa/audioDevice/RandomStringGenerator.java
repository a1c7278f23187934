/*
 * Builds strings of random uppercase hexadecimal digits from one Random per generator; an even num
 * gives text that parses into num/2 bytes.
 */
package com.renveZa.audioDevice;

import java.util.Random;

/**
 * 生成自动适配用的随机测试数据：十六进制字符组成的字符串
 */
public class RandomStringGenerator {
	private static final String HEX = "0123456789ABCDEF";
	private final Random random = new Random();

	/**
	 * @param num 字符个数，两个字符为一个字节
	 */
	public String getRandom(int num) {
		StringBuilder sb = new StringBuilder(num);
		for (int i = 0; i < num; i++) {
			sb.append(HEX.charAt(random.nextInt(HEX.length())));
		}
		return sb.toString();
	}
}
