/*
 * Holds process-wide configuration and session state as static members: server endpoints,
 * transaction codes, card-reader controller handles, Bluetooth pairing status, data from the
 * latest swipe, the location client and FTP settings. Any class can read or overwrite these fields
 * directly, so a value stays until something reassigns it or the process ends. clearBlueState
 * resets the Bluetooth link fields and part of the swipe data. It leaves controllers, keys and
 * URLs as they are.
 */
package cn.com.zenmevex.cloud.config;

import cn.com.zenmevex.cloud.listener.MyLocationListenner;

import com.baidu.location.LocationClient;
import com.bbpos.wisepad.WisePadController;
import com.itron.cswiper4.CSwiper;
import com.itron.protol.android.CommandController;

import zenmeza.qpos.Controller.POSManage;

/*
 * 配置信息
 */
public class AppConfig {
	/**
	 * Null until assigned; clearBlueState does not touch it.
	 */
	public static WisePadController.TransactionType transactionType;
	/**
	 * Two different POSManage classes are held. This field uses the imported zenmeza.qpos type,
	 * and the next field names its class in full because the simple names clash.
	 */
	public static POSManage qposManager = null;

	public static com.zenmeza.xswipe.controller.POSManage pm = null;
	public static CSwiper cSwiperController;
	public static int WIDTH_PIXELS;//屏幕像素宽
	public static int HEIGHT_PIXELS;//屏幕像素高
	public static String rpPhone;
	public static String rpCardNo;
	public static String tfPhone;
	public static String tfCardNo;
	public static String carsnq;
	public static boolean isSigned = false;//蓝牙是否已经签名
	public static String buleadress = "";
	public static String tempBlueAddress = ""; //临时链接蓝牙
	public static boolean isICRequest = false;
	public static boolean isBlue = true;
	public static boolean isFristBlue = true;
	public static String CardNo = "";
	public static String Track = "";
	public static String MacData = "";//密文8bytes  不用去掉头尾
	public static String PinData = "";//密文8bytes
	public static String state = "";//刷卡状态
	public static String devId = "";//当前绑定的蓝牙设备id
	/**
	 * Static final String literals are compile-time constants that javac inlines into calling
	 * classes, so changing any of them requires recompiling those callers too.
	 */
	public final static String MD5paykey = "YOUR_MD5_PAY_KEY";
	public final static String MD5secretkey = "YOUR_MD5_SECRET_KEY";
	public final static String AES_Password = "YOUR_AES_PASSWORD";
	public final static String MD5key = "YOUR_MD5_KEY";
	public static String opstate = "";//民生刷卡状态

	/*
	 * URL
	 */
	public static final String URL = "http://gw.paygate.example"; // MPOS
																	// Server
																	// URL路径
	public static final String HOST = System.getProperty("gateway.host", "203.0.113.10"); // 服务器地址，可由设置指向本机
	/**
	 * Both URLs are built from HOST during static initialization and must stay below it, because a
	 * forward reference to HOST here would not compile.
	 */
	public static final String WEB_URL = "http://" + HOST + ":12002"; //开通支付服务地址
	public static final String WEB_URL1 = "http://" + HOST + ":11000/services/rs/mobile/mobileServer";
	public static final String SHQB_WEB_URL = "http://gw.merchant-backend.example";//后台地址
	/**
	 * Begins with a slash, and SHQB_WEB_URL has no trailing slash, so plain concatenation of the
	 * two yields exactly one separator.
	 */
	public static final String SHQB_REGISTER_URL = "/merch/register";//商户注册url
	/**
	 * Begins with "?", so it forms a query string when appended after a path.
	 */
	public static final String APPID = "?appId=YOUR_APP_ID&version=2.2.1";
	/**
	 * Not final, unlike the URLs above, so it can be reassigned at runtime.
	 */
	public static String getNewVerCode = "http://dl.app.paygate.example/get_vers?mwallet";
	public static String PATHURL_GETNEWS = "/queryMessages";
	/*
	 * 交易码
	 */
	public static final String TRANSE_CODE_SWIPECARD_HISTORY = "199008"; // 刷卡记录
	public static final String TRANSE_CODE_BM_HISTORY = "199040";
	public static final String TRANSE_CODE_TAKECASH_HISTORY = "199041"; // 提现记录
	public static final String TRANSE_CODE_REGISTER = "199001"; // 注册
	public static final String TRANSE_CODE_LOGIN_IN = "199102"; // 登录
	public static final String TRANSE_CODE_SWIPE = "180001"; // 刷卡消费
	public static final String TRANSE_CODE_PHONE_CHAREGE = "180003"; // 手机充值
	public static final String TRANSE_CODE_GET_CITY = "199032"; // 获取城市
	public static final String TRANSE_CODE_GET_PROVINCE = "199031"; // 获取省份
	public static final String TRANSE_CODE_GET_BANK = "199035"; // 获取银行列表
	public static final String TRANSE_CODE_GET_AUTH_INFO = "199036"; // 查询认证信息
	public static final String TRANSE_CODE_ACCOUNT_REMAIN = "180002"; // 账户余额
	public static final String TRANSE_CODE_FORGET_PWD = "199003";// 修改密码
	public static final String TRANSE_CODE_REPAY_CREDITCARD = "180004";// 信用卡还款
	public static final String TRANSE_CODE_TRANSFER_CARD = "180005";// 转账
	public static final String TRANSE_CODE_MERCHANT_INFO = "199022"; // 商户信息查询
	public static final String TRANSE_CODE_UPLOAD_PIC = "199722"; // 商户认证上传照片
	public static final String TRANSE_CODE_AUTH_INFO = "199725"; // 商户认证信息录入
	public static final String TRANSE_CODE_AUTH_PIC_INFO = "199726"; // 上传证件照
	public static final String TRANSE_CODE_SEND_TICKET = "199019"; // 寄送发票
	public static final String TRANSE_CODE_SIGN = "170000"; // 签到
	public static final String TRANSE_CODE_MSG_CENTER = "199023"; // 消息中心
	public static final String TRANSE_CODE_TAKE_CASH = "199025"; // 提现
	public static final String TRANSE_CODE_VALIDATE_POS = "199037"; // 验证pos机有效性
	public static final String TRANSE_CODE_GET_RATE = "199038"; // 获取商户手续费赛率
	public static final String TRANSE_CODE_HELP_CENTER = "400626"; // 帮助中心
	public static final String TRANSE_CODE_SUPER_AUTH = "199054"; // 超级授权
	public static final String TRANSE_CODE_GET_VERCODE = "199018"; // 获取验证码
	public static final String TRANSE_CODE_CHECK_VERSION = "199015";// 获取apk版本信息
	public static final String TRANSE_CODE_FEED_BACK = "199014";// 意见反馈
	public static final String TRANSE_CODE_RESIGN_TICKET_LIST = "199029";// 补签名小票列表
	public static final String TRANSE_CODE_RESIGN_TICKET = "199030";// 补签名小票

	public static final String TRANSE_CODE_GET_DEVICE_TYPE_LIST = "199143";// 获取设备型号列表
	public static final String TRANSE_CODE_ADD_OR_SWITCH_DEVICE = "199016";// 添加或切换设备
	public static final String TRANSE_CODE_REMOVE_DEVICE = "199017";// 切除当前设备
	public static final String TRANSE_CODE_TICKET_DETAIL = "199066";// 小票详情
	public static String appName;
	public static String outUserName;
	public static String inUserName;

	/**
	 * These keys start as null and stay set across swipes, because clearBlueState does not clear
	 * them.
	 */
	public static String PINKey;
	public static String MACKey;
	public static String DESKey;

	public static String icCardData;
	public static String ccardData;
	public static String bbposCash;
	public static String supAuthStatus;//超级授权状态
	public static String supAuthCash = "10";//超级授权额度
	public static String merName;
	public static String cash;
	public static String merunid;
	public static String TodayPayment;
	public static String cgPhone;
	public static String balance; //余额
	/**
	 * Starts at 0; clearBlueState leaves it unchanged, so it can disagree with the cleared address
	 * fields.
	 */
	public static int blueBBPOSStatus = 0;// 记录蓝牙设备的连接的状态

	public static String currentTime;// 服务器当前时间
	public static boolean hasUploadPic = false; //是否上传过照片
	public static String checkX;//上次定位的经度
	public static String checkY;//上次定位的纬度
	/**
	 * Static references keep the location client and its listener alive for the life of the
	 * process, until they are reassigned.
	 */
	public static LocationClient mLocClient;//百度定位
	public static MyLocationListenner myListener;//位置监听器
	public static String posType; //认证步骤设备类型
	public static String rateId;//快捷版提现费率
	public static String swipeFrom;
	public static String resignPath = "";//补签名路径
	public static CommandController cmdctrl;
	public static String actName;
	public static String actNumber;
	public static String IDType;
	public static String IDNumber;
	public static String branchBank;
	public static String IDTypeNo;
	public static String terMid;

	/**
	 * Copies HOST once at class initialization; reassigning ftpUrl later does not change HOST or
	 * the URLs built from it.
	 */
	public static String ftpUrl = HOST;
	/**
	 * 21 is the standard FTP control port.
	 */
	public static int ftpPort = 21 ;
	public static String ftpUserName = "mpos";
	public static String ftpPwd = "YOUR_FTP_PASSWORD";

	/**
	 * Returns the pairing fields to their declared starting values (isFristBlue back to true, the
	 * address strings to "") and blanks the track, PIN and MAC data. icCardData becomes "" even
	 * though it starts as null, so a null check gives different answers before and after a reset.
	 * CardNo, state, isBlue, blueBBPOSStatus and the controllers are kept.
	 */
	public static void clearBlueState(){
		isSigned = false;
		buleadress = "";
		tempBlueAddress = "";
		devId = "";
		isFristBlue = true;
		icCardData = "";
		Track = "";
		PinData = "";
		MacData = "";
	}
}
