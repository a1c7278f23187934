/*
 * Holds process-wide settings and codes for a card-swiper library: debug flags, key and host
 * settings, paired operation state codes, four-digit trade result strings, single-character
 * protocol bytes (start characters, order ids, APDU status words, end tag) and comma-delimited
 * device model lists. Every member is static. Each field not marked final can be reassigned at run
 * time, and every user in the process then sees the new value.
 */
package com.zaldalia.p27.lib.util;

public class DcConstant {

	/**
	 * Neither flag is final, so any caller can switch debug output or log writing on or off for
	 * the whole process.
	 */
	public static boolean isDebug = true;
	public static boolean isWriterLog = false;

	public static final String AUDIOSTATEPREFERENCES = "com.zaldalia.cswiperapi.audiopreferences";

	/**
	 * These three key fields are non-final. The two below are built once, when the class is first
	 * initialised, by passing a 32-digit hex string through DCCharUtils and wrapping the resulting
	 * chars in a String, so their contents depend on those helpers.
	 */
	public static String MACKey = "12345678";
	// 55域的密钥
	public static String REGION_55_ENCKey = new String(
			DCCharUtils.ByteToCharArray(DCCharUtils
					.hexString2ByteArray("AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA")));
	// PIN密钥
	public static String PIN_ENCKey = new String(
			DCCharUtils.ByteToCharArray(DCCharUtils
					.hexString2ByteArray("AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA")));
	/**
	 * Non-final, so it can be replaced at run time.
	 */
	public static String SERVER_IP = "192.168.2.115";// SERVER_IP

	/**
	 * Each value must stay distinct from all the others in this class. From 1007 to 1062 the codes
	 * come in pairs: an odd request code followed by the even result code, for example
	 * STATE_ENC_DATA 1007 and STATE_ENC_RESULT 1008.
	 */
	public static final int STATE_CONNECT_SUCCESS = 1001;
	public static final int STATE_CONNECT_FAIL = 1002;
	public static final int STATE_NO_CONNECTED = 1003;
	public static final int STATE_DISCONNECTED = 1004;
	public static final int STATE_SEND_ORDER = 1005;
	public static final int STATE_RECEIVE_MSG = 1006;
	public static final int STATE_ENC_DATA = 1007;
	public static final int STATE_ENC_RESULT = 1008;
	public static final int STATE_DEC_DATA = 1009;
	public static final int STATE_DEC_RESULT = 1010;
	public static final int STATE_GET_DEVICEINFO = 1011;
	public static final int STATE_GET_DEVICEINFO_RESULT = 1012;
	public static final int STATE_OPEN_DEVICE_ICORUP = 1013;
	public static final int STATE_OPEN_DEVICE_ICORUP_RESULT = 1014;
	public static final int STATE_OPEN_DEVICE_IC = 1015;
	public static final int STATE_OPEN_DEVICE_IC_RESULT = 1016;
	public static final int STATE_OPEN_DEVICE_UP = 1017;
	public static final int STATE_OPEN_DEVICE_UP_RESULT = 1018;
	public static final int STATE_GET_ICCARD_NUMBER = 1019;
	public static final int STATE_GET_ICCARD_NUMBER_RESULT = 1020;
	public static final int STATE_GET_UPCARD_NUMBER = 1021;
	public static final int STATE_GET_UPCARD_NUMBER_RESULT = 1022;
	public static final int STATE_CANCLE_OPER = 1023;
	public static final int STATE_CANCLE_OPER_RESULT = 1024;
	public static final int STATE_DEAL_PBOC_TRANSMIT = 1025;
	public static final int STATE_DEAL_PBOC_TRANSMIT_RESULT = 1026;
	public static final int STATE_DEAL_PBOC_TWO_TRANSMIT = 1027;
	public static final int STATE_DEAL_PBOC_TWO_TRANSMIT_RESULT = 1028;
	public static final int STATE_DELETE_INITDATA_TRANSMIT = 1029;
	public static final int STATE_DELETE_INITDATA_TRANSMIT_RESULT = 1030;
	public static final int STATE_ENC_PINBLOCK_TRANSMIT = 1031;
	public static final int STATE_ENC_PINBLOCK_TRANSMIT_RESULT = 1032;
	public static final int STATE_PBOC_END_TRANSMIT = 1033;
	public static final int STATE_PBOC_END_TRANSMIT_RESULT = 1034;
	public static final int STATE_GET_REVERSAL_TRANSMIT = 1035;
	public static final int STATE_GET_REVERSAL_TRANSMIT_RESULT = 1036;
	public static final int STATE_DEL_REVERSAL_TRANSMIT = 1037;
	public static final int STATE_DEL_REVERSAL_TRANSMIT_RESULT = 1038;
	public static final int STATE_SET_TAC_TRANSMIT = 1039;
	public static final int STATE_SET_TAC_TRANSMIT_RESULT = 1040;
	public static final int STATE_SET_TRADEINFO_TRANSMIT = 1041;
	public static final int STATE_SET_TRADEINFO_TRANSMIT_RESULT = 1042;
	public static final int STATE_GET_PIN_STATE_TRANSMIT = 1043;
	public static final int STATE_GET_PIN_STATE_TRANSMIT_RESULT = 1044;
	public static final int STATE_LOAD_MAINKEY_TRANSMIT = 1045;
	public static final int STATE_LOAD_MAINKEY_TRANSMIT_RESULT = 1046;
	public static final int STATE_LOAD_WORKKEY_TRANSMIT = 1047;
	public static final int STATE_LOAD_WORKKEY_TRANSMIT_RESULT = 1048;
	public static final int STATE_CALCMAC_TRANSMIT = 1049;
	public static final int STATE_CALCMAC_TRANSMIT_RESULT = 1050;
	public static final int STATE_VERIFYMAC_TRANSMIT = 1051;
	public static final int STATE_VERIFYMAC_TRANSMIT_RESULT = 1052;
	public static final int STATE_WRITE_USERINFO = 1053;
	public static final int STATE_WRITE_USERINFO_RESULT = 1054;
	public static final int STATE_READ_USERINFO = 1055;
	public static final int STATE_READ_USERINFO_RESULT = 1056;
	public static final int STATE_GET_IC_CARDNUM = 1057;
	public static final int STATE_GET_IC_CARDNUM_RESULT = 1058;
	public static final int STATE_WRITE_DEVICEINFO = 1059;
	public static final int STATE_WRITE_DEVICEINFO_RESULT = 1060;
	public static final int STATE_UPDATE_HARDWARE = 1061;
	public static final int STATE_UPDATE_HARDWARE_RESULT = 1062;
	public static final int STATE_SCAN_SUCCESS = 1063;
	public static final int STATE_SCAN_OVER = 1064;
	// IC卡刷卡结果
	public static final int STATE_DETECTEDCARD = 1067;
	public static final int STATE_OUTTIME = 1068;
	public static final int STATENEEDICCARD = 1069;

	public static final int STATEPRESSCANCEL = 1070;

	/**
	 * Has the same text as TRADE_VALUE_SUCCESS, so an equals comparison cannot tell the two apart.
	 */
	public static final String TRADE_STATE_TAG = "0000";

	/**
	 * Result strings count up from "0000" for success to "0005", each exactly four digits.
	 */
	public static final String TRADE_VALUE_SUCCESS = "0000";
	public static final String TRADE_VALUE_EXCEPTION_ERROR = "0001";
	public static final String TRADE_VALUE_EXCEPTION_OUTTIME = "0002";
	public static final String TRADE_VALUE_EXCEPTION_CARD = "0003";
	public static final String TRADE_VALUE_EXCEPTION_NOCONNECT = "0004";
	public static final String TRADE_VALUE_EXCEPTION_SWIPER_IC = "0005";

	/**
	 * The suffix in each name is the hex code of the character, for example '/' is 0x2F, '?' is
	 * 0x3F and 'O' is 0x4F.
	 */
	public static final char IndicatingBit_2F = '/';
	public static final char IndicatingBit_3F = '?';
	public static final char IndicatingBit_4F = 'O';

	public static final char START_CHAR_1_4C = 'L';

	public static final char OrderId_1_1A = '\u001a';
	public static final char OrderId_1_1C = '\u001c';
	public static final char OrderId_1_1D = '\u001d';
	public static final char OrderId_1_1E = '\u001e';
	public static final char OrderId_1_D1 = 'Ñ';
	public static final char OrderId_1_F1 = 'ñ';

	public static final char START_CHAR_2_4B = 'K';

	/**
	 * Java reads these escapes as octal, not hex. '\10' is 8 (0x08), '\20' is 16 (0x10), '\22' is
	 * 18 (0x12) and '\32' is 26 (0x1A). A new entry needs its hex value converted to octal first.
	 */
	public static final char OrderId_2_00 = '\00';
	public static final char OrderId_2_01 = '\01';
	public static final char OrderId_2_02 = '\02';
	public static final char OrderId_2_03 = '\03';
	public static final char OrderId_2_04 = '\04';
	public static final char OrderId_2_05 = '\05';
	public static final char OrderId_2_06 = '\06';
	public static final char OrderId_2_07 = '\07';
	public static final char OrderId_2_08 = '\10';
	public static final char OrderId_2_09 = '\11';
	public static final char OrderId_2_10 = '\20';
	public static final char OrderId_2_12 = '\22';
	public static final char OrderId_2_1A = '\32';
	public static final char OrderId_2_5A = 'Z';
	public static final char OrderId_2_21 = '!';// 取IC卡序列号
	public static final char OrderId_2_22 = '"';// 获取支付类型

	/**
	 * These are octal escapes as well. For example '\223' is 147, which is 0x93, and '\142' is 98,
	 * which is 0x62.
	 */
	public static final char APDU_SW1_93 = '\223';
	public static final char APDU_SW1_62 = '\142';
	public static final char APDU_SW1_90 = '\220';
	public static final char APDU_SW1_63 = '\143';
	public static final char APDU_SW1_6D = '\155';
	public static final char APDU_SW1_69 = '\151';
	public static final char APDU_SW1_6E = '\156';
	public static final char APDU_SW1_65 = '\145';
	public static final char APDU_SW1_6F = '\157';
	public static final char APDU_SW1_94 = '\224';
	public static final char APDU_SW1_67 = '\147';
	public static final char APDU_SW1_6A = '\152';

	/**
	 * '\207' is octal 135, which is 0x87. APDU_SW2_03 and APDU_SW2_00 hold the same values as
	 * OrderEndTAG and OrderId_2_00.
	 */
	public static final char APDU_SW2_87 = '\207';
	public static final char APDU_SW2_03 = '\03';
	public static final char APDU_SW2_81 = '\201';
	public static final char APDU_SW2_82 = '\202';
	public static final char APDU_SW2_85 = '\205';
	public static final char APDU_SW2_86 = '\206';
	public static final char APDU_SW2_00 = '\00';
	public static final char APDU_SW2_83 = '\203';

	/**
	 * The preference file name and its two key names are non-final and can be changed at run time.
	 */
	public static String SYSPREFERENCE = "com.zaldalia.p27";
	public static String SYSPREFERENCE_TIME = "signtime";
	public static String SYSPREFERENCE_60_2 = "region_60_2";

	public static final int TOTime = 15;

	/**
	 * Has the same value, 0x03, as OrderId_2_03 and APDU_SW2_03.
	 */
	public static final char OrderEndTAG = '\03';

	public static final char TAG_DEAL_PSW = '@';
	/**
	 * Octal '\200' is 128, which is 0x80 and lies outside 7-bit ASCII.
	 */
	public static final char TAG_DEAL_MAC = '\200';

	// 分段包长度
	public static final int PARTPAKAGELEN = 256;

	/**
	 * The flag and the three state characters are non-final. The cast gives 255 for the first
	 * character, then 0 and 1.
	 */
	public static boolean PosIsNotInit = false;
	public static char PosInitStateFF = (char) 0xFF;
	public static char PosInitState00 = (char) 0x00;
	public static char PosInitState01 = (char) 0x01;

	/**
	 * 需要播放音频的硬件平台
	 */
	private static final String playNeedStop = ",ZTE N881E,CoolPad8020+,HUAWEI D2-2010,";

	/**
	 * 没有自动适配经过测试的硬件平台
	 */
	private static final String rValue0Str = ",GT-N7000,SCH-I699,GT-S5831i,HUAWEI G700-T00,HTC T329t,Lenovo K860i,ZTE N5,8720,Lenovo S898t,K-Touch U86,8150D,HTC 606w,GT-I9308,SCH-N719,SM-N9008V,";

	/**
	 * 自动适配后，值为1的硬件平台
	 */
	private static final String rValue1Str = ",HUAWEI D2-2010,ZTE U950,HUAWEI A199,HUAWEI P6-U06,";

	/**
	 * A non-final static starting at 0, shared by every user in the process.
	 */
	public static int MESSAGE_SSC = 0;
}
