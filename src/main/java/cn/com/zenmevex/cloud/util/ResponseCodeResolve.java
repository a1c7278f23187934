/*
 * Turns a two-character transaction response code into a Chinese message for display, prefixed
 * with the code in square brackets. The class holds no state, and its single static method
 * compares the input against a fixed if/else chain. It returns on the first match, or a generic
 * "unknown error" text when nothing matches. Because every branch produces some string, callers
 * always get a message back, even for null or unexpected input.
 */
package cn.com.zenmevex.cloud.util;

/**
 * Has only the static lookup and no fields, so calls never depend on one another or on call order.
 */
public class ResponseCodeResolve {

	/**
	 * Returns "[" + responseCode + "]" plus the matched text; for example "51" yields
	 * "[51]交易失败，可用余额不足" (insufficient balance). The code is matched exactly as given, with no
	 * trimming, so " 51" or "510" falls through to the unknown-code message.
	 */
	public static String getResponseString(String responseCode) {
		// Every branch assigns this exactly once, so it is always set by the time of the return.
		String mess;
		// The constant sits on the left of each comparison, so a null code makes every
		// equals/equalsIgnoreCase return false instead of throwing. A null therefore reaches the
		// final else branch.
		if ("00".equals(responseCode)) {
			mess = "交易成功！";
		} else if ("01".equals(responseCode)) {
			mess = "交易失败，请持卡人与发卡银行联系";
		} else if ("02".equals(responseCode)) {
			mess = "交易失败，请持卡人与发卡银行联系,请不要重复操作";
		} else if ("03".equals(responseCode)) {
			mess = "交易失败，商户未登记，请联系维护人员，请不要重复操作";
		} else if ("04".equals(responseCode)) {
			mess = "此卡为无效卡";
		} else if ("05".equals(responseCode)) {
			mess = "交易失败，持卡人认证失败";
		} else if ("10".equals(responseCode) || "11".equals(responseCode)) {
			mess = "交易失败，请联系发卡行，请不要重复操作";
		} else if ("12".equals(responseCode)) {
			mess = "无效交易，请联系维护人员，请不要重复操作";
		} else if ("13".equals(responseCode)) {
			mess = "交易失败，无效金额";
		} else if ("14".equals(responseCode)) {
			mess = "交易失败，无效卡号，请联系发卡行，请不要重复操作";
		} else if ("15".equals(responseCode)) {
			mess = "此卡不能手里，请联系维护人员，请不要重复操作";
		} else if ("16".equals(responseCode)) {
			// Not every non-"00" code is a failure: this code, A2/A4/A5/A6, Y1 and Y3 all map to
			// texts beginning with "交易成功" (transaction succeeded).
			mess = "交易成功，更新三磁信息成功";
		} else if ("21".equals(responseCode)) {
			mess = "交易失败，该卡未初始化或未睡眠卡";
		} else if ("22".equals(responseCode)) {
			mess = "交易失败，操作有误，或超出交易允许天数";
		} else if ("25".equals(responseCode)) {
			mess = "没有原始交易，请联系发卡方";
		} else if ("30".equals(responseCode)) {
			mess = "交易失败，请重试";
		} else if ("34".equals(responseCode)) {
			mess = "作弊卡，请没收卡片";
		} else if ("38".equals(responseCode)) {
			mess = "交易失败，密码错误次数超限，请与发卡方联系";
		} else if ("40".equals(responseCode)) {
			mess = "交易失败，发卡方不支持的交易";
		} else if ("41".equals(responseCode)) {
			mess = "此卡已经挂失";
		} else if ("43".equals(responseCode)) {
			mess = "此卡被没收或被窃卡，请联系发卡方";
		} else if ("51".equals(responseCode)) {
			mess = "交易失败，可用余额不足";
		} else if ("54".equals(responseCode)) {
			mess = "交易失败，该卡已过期";
		} else if ("55".equals(responseCode)) {
			mess = "交易失败，密码错，若密码错误次数超过银行规定，该卡将被锁定";
		} else if ("57".equals(responseCode)) {
			mess = "交易失败，不允许此卡交易";
		} else if ("58".equals(responseCode)) {
			mess = "交易失败，发卡方不允许该卡在本终端进行此交易";
		} else if ("59".equals(responseCode)) {
			mess = "交易失败，卡片校验错";
		} else if ("61".equals(responseCode)) {
			mess = "交易失败，交易金额超限";
		} else if ("62".equals(responseCode)) {
			mess = "交易失败，受限制的卡";
		} else if ("64".equals(responseCode)) {
			mess = "交易失败，交易金额与原交易不匹配";
		} else if ("65".equals(responseCode)) {
			mess = "交易失败，超出取款次数限制";
		} else if ("68".equals(responseCode)) {
			mess = "交易失败，交易超时，请重试";
		} else if ("75".equals(responseCode)) {
			mess = "交易失败，密码错误次数超限，请联系发卡行回复密码，请不要重复操作";
		} else if ("77".equalsIgnoreCase(responseCode)) {
			mess = "交易失败，请先做签到";
		} else if ("90".equals(responseCode)) {
			mess = "交易失败，系统日切，请稍后重试";
		} else if ("91".equals(responseCode)) {
			mess = "交易失败，发卡方状态不正常，请稍后重试";
		} else if ("92".equals(responseCode)) {
			mess = "交易失败，发卡方线路异常，请稍后重试";
		} else if ("94".equals(responseCode)) {
			mess = "交易失败，重复交易，请联系维护人员解决，请不要重复操作";
		} else if ("96".equals(responseCode)) {
			mess = "拒绝，交换中心异常，请稍后重试";
		} else if ("97".equals(responseCode)) {
			mess = "交易失败，终端号未登记";
		} else if ("98".equals(responseCode)) {
			mess = "交易失败，发卡方超时";
		} else if ("99".equals(responseCode)) {
			mess = "交易失败，PIN格式错误，请重新签到";
		} else if ("A0".equalsIgnoreCase(responseCode)) {
			mess = "交易失败，MAC鉴别错误";
		} else if ("A1".equalsIgnoreCase(responseCode)) {
			mess = "交易失败，转账货币不一致";
		} else if ("A2".equalsIgnoreCase(responseCode)
				|| "A4".equalsIgnoreCase(responseCode)
				|| "A5".equalsIgnoreCase(responseCode)
				|| "A6".equalsIgnoreCase(responseCode)) {
			mess = "交易成功，请向资金转入行确认";
		} else if ("A3".equalsIgnoreCase(responseCode)) {
			mess = "交易失败，资金到账行账号不正确";
		} else if ("A7".equalsIgnoreCase(responseCode)) {
			mess = "交易失败，安全处理失败";
		} else if ("B1".equalsIgnoreCase(responseCode)) {
			mess = "交易失败，此业务无欠费";
		} else if ("C1".equalsIgnoreCase(responseCode)) {
			mess = "受理方状态非法";
		} else if ("D1".equalsIgnoreCase(responseCode)) {
			mess = "机构代码错误";
		} else if ("D2".equalsIgnoreCase(responseCode)) {
			mess = "日期错误";
		} else if ("D3".equalsIgnoreCase(responseCode)) {
			mess = "无效的文件类型";
		} else if ("D4".equalsIgnoreCase(responseCode)) {
			mess = "已经处理过的文件";
		} else if ("D5".equalsIgnoreCase(responseCode)) {
			mess = "无此文件";
		} else if ("D6".equalsIgnoreCase(responseCode)) {
			mess = "接受者不支持";
		} else if ("D7".equalsIgnoreCase(responseCode)) {
			mess = "文件锁定";
		} else if ("D8".equalsIgnoreCase(responseCode)) {
			mess = "未成功";
		} else if ("D9".equalsIgnoreCase(responseCode)) {
			mess = "文件长度不符";
		} else if ("DA".equalsIgnoreCase(responseCode)) {
			mess = "文件解压缩错";
		} else if ("DB".equalsIgnoreCase(responseCode)) {
			mess = "文件名称错";
		} else if ("DC".equalsIgnoreCase(responseCode)) {
			mess = "无法接收文件";
		} else if ("F1".equalsIgnoreCase(responseCode)) {
			mess = "记录格式不符合规范要求";
		} else if ("F2".equalsIgnoreCase(responseCode)) {
			mess = "与已有记录重复";
		} else if ("F3".equalsIgnoreCase(responseCode)) {
			mess = "要求进行操作的记录不存在";
		} else if ("F4".equalsIgnoreCase(responseCode)) {
			mess = "对记录的其他操作出错";
		} else if ("F5".equalsIgnoreCase(responseCode)) {
			mess = "批量交易中文件批量转联机超时，未能完成转换";
		} else if ("N1".equalsIgnoreCase(responseCode)) {
			mess = "未登折账目超限";
		} else if ("Y1".equalsIgnoreCase(responseCode)) {
			mess = "交易成功，脱机交易成功";
		} else if ("Y3".equalsIgnoreCase(responseCode)) {
			mess = "交易成功，不能联机交易，脱机交易成功";
		} else if ("Z1".equalsIgnoreCase(responseCode)) {
			mess = "交易失败，脱机交易失败";
		} else if ("Z3".equalsIgnoreCase(responseCode)) {
			mess = "交易失败，不能脱机交易，脱机交易失败";
		} else if ("H5".equalsIgnoreCase(responseCode)) {
			mess = "交易失败，业务尚未开通";
		} else if ("H7".equalsIgnoreCase(responseCode)
				|| "H8".equalsIgnoreCase(responseCode)
				|| "H9".equalsIgnoreCase(responseCode)
				|| "HA".equalsIgnoreCase(responseCode)
				|| "HB".equalsIgnoreCase(responseCode)
				|| "HC".equalsIgnoreCase(responseCode)
				|| "HD".equalsIgnoreCase(responseCode)
				|| "HE".equalsIgnoreCase(responseCode)
				|| "HH".equalsIgnoreCase(responseCode)
				|| "HI".equalsIgnoreCase(responseCode)
				|| "HM".equalsIgnoreCase(responseCode)
				|| "HN".equalsIgnoreCase(responseCode)
				|| "HO".equalsIgnoreCase(responseCode)
				|| "HS".equalsIgnoreCase(responseCode)
				|| "HT".equalsIgnoreCase(responseCode)
				|| "HU".equalsIgnoreCase(responseCode)
				|| "HV".equalsIgnoreCase(responseCode)
				|| "J1".equalsIgnoreCase(responseCode)
				|| "J2".equalsIgnoreCase(responseCode)
				|| "J3".equalsIgnoreCase(responseCode)
				|| "J4".equalsIgnoreCase(responseCode)
				|| "J5".equalsIgnoreCase(responseCode)
				|| "J6".equalsIgnoreCase(responseCode)) {
			mess = "交易失败，系统忙，请稍后再试";
		} else if ("HF".equalsIgnoreCase(responseCode)
				|| "HG".equalsIgnoreCase(responseCode)
				|| "HK".equalsIgnoreCase(responseCode)
				|| "HW".equalsIgnoreCase(responseCode)
				|| "HX".equalsIgnoreCase(responseCode)
				|| "HY".equalsIgnoreCase(responseCode)
				|| "HL".equalsIgnoreCase(responseCode)) {
			mess = "交易失败，无效交易";
		} else if ("HJ".equalsIgnoreCase(responseCode)) {
			mess = "交易失败，交易金额过大";
		} else if ("HR".equalsIgnoreCase(responseCode)) {
			mess = "交易失败，校验MAC错，请重新签到";
		} else if ("H3".equalsIgnoreCase(responseCode)) {
			mess = "交易失败，商户尚未注册";
		} else if ("H4".equalsIgnoreCase(responseCode)) {
			mess = "交易失败，商户已注销";
		} else if ("H6".equalsIgnoreCase(responseCode)) {
			mess = "交易失败，商户尚未开通此业务";
		} else if ("H0".equalsIgnoreCase(responseCode)) {
			mess = "交易失败，终端尚未注册";
		} else if ("H1".equalsIgnoreCase(responseCode)) {
			mess = "交易失败，终端尚未签到，请签到";
		} else if ("H2".equalsIgnoreCase(responseCode)) {
			mess = "交易失败，终端已停机";
		} else if ("HP".equalsIgnoreCase(responseCode)
				|| "HQ".equalsIgnoreCase(responseCode)) {
			mess = "交易失败，无效的银行卡";
		} else if ("J7".equalsIgnoreCase(responseCode)) {
			mess = "交易失败，大额交易超限";
		} else if ("J8".equalsIgnoreCase(responseCode)) {
			mess = "交易失败，单笔限额超限";
		} else if ("J9".equalsIgnoreCase(responseCode)) {
			mess = "交易失败，终端已停机";
		} else if ("JA".equalsIgnoreCase(responseCode)) {
			mess = "交易失败，终端受限";
		} else if ("JB".equalsIgnoreCase(responseCode)) {
			mess = "交易失败，商户黑名单";
		} else if ("JC".equalsIgnoreCase(responseCode)) {
			mess = "交易失败，银行卡黑名单";
		} else if ("JD".equalsIgnoreCase(responseCode)) {
			mess = "交易失败，法人黑名单";
		} else if ("JE".equalsIgnoreCase(responseCode)) {
			mess = "交易失败，终端黑名单";
		} else if ("JF".equalsIgnoreCase(responseCode)) {
			mess = "交易失败，先做批结算";
		} else if ("JG".equalsIgnoreCase(responseCode)) {
			mess = "终端机卡日累计超限";
		} else if ("JI".equalsIgnoreCase(responseCode)) {
			mess = "终端日累计限额超限";
		} else if ("JK".equalsIgnoreCase(responseCode)) {
			mess = "商户贷记卡日累计限额超限";
		} else if ("JM".equalsIgnoreCase(responseCode)) {
			mess = "商户日累计限额超限";
		} else if ("JH".equalsIgnoreCase(responseCode)
				|| "JJ".equalsIgnoreCase(responseCode)
				|| "JL".equalsIgnoreCase(responseCode)) {
			mess = "其他错误请联系客服";
		} else if ("45".equalsIgnoreCase(responseCode)) {
			mess = "请使用芯片交易";
		} else {
			mess = "发生未收录的未知错误，请联系工作人员";
		}
		// String concatenation turns a null code into the literal "null", so a null input returns
		// "[null]" followed by the unknown-error message.
		return "[" + responseCode + "]" + mess;
	}

}
