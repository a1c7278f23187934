/*
 * Builds a new Gson with default settings on each call, so nothing is cached or shared.
 */
package cn.com.zenmevex.cloud.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Gson 实例
 */
public class GsonUtil {

	public static Gson create() {
		return new GsonBuilder().create();
	}
}
