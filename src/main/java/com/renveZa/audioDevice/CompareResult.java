/*
 * Plain holder that pairs a result code with a message text, using public mutable fields.
 */
package com.renveZa.audioDevice;

/**
 * 一次收发测试的结果：returnCode 0 表示收回的数据与发出的一致，str 为说明
 */
public class CompareResult {
	public int returnCode;
	public String str;

	public CompareResult(int returnCode, String str) {
		this.returnCode = returnCode;
		this.str = str;
	}
}
