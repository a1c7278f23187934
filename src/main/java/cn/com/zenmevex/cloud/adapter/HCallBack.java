/*
 * Adapters report successes and failures alike through onSucc with a RespInfo.
 */
package cn.com.zenmevex.cloud.adapter;

public interface HCallBack {
	void onSucc(RespInfo rspInfo);// 返回值类
}
