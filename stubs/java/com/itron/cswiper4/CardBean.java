package com.itron.cswiper4;

/*
 * Stand-in for the itron audio swiper SDK's card record, as CSwiperListener.onDecodeCompleted
 * reads it.
 */
public class CardBean {
	public byte[] Card_encTrack; // 加密磁道
	public byte[] Card_random; // 随机数
	public byte[] Card_terserilNo; // 终端序列号
	public byte[] Card_MAC; // MAC，可为空
	public String expiryDate; // 有效期
	public String cardHolderName; // 持卡人
	public String maskedPAN; // 掩码卡号
}
