package com.mf.mpos.pub.result;

import com.mf.mpos.pub.CommEnum;

/**
 * 	功   能：主要用于保存读取磁卡操作完后返回的信息
 */
public class ReadMagcardResult extends CommResult
{
	public boolean	readResult;   //true:读磁卡成功  	false:读磁卡失败
	public String sPan;           //PAN
	public String sExpData;       //有效期
	public String sTrack2;		  //磁道2数据
	public String sTrack3;        //磁道3数据
	public byte[] randomdata;     //随机数
	/**
	 * Starts as 16 zero bytes, so it is never null even when no service code was set.
	 */
	public byte[] serviceCode = new byte[16];  //服务码
	public CommEnum.PANMASK panMask;       //  主帐号掩码
}
