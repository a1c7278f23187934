/*
 * AuthInfoActivity2 with its own layout and name; initArea does nothing and areaError returns
 * null, so the area never blocks this step.
 */
package cn.com.zenmevex.cloud.activity;

import cn.com.zenmevex.cloud.R;

/**
 * 已有商户绑定认证第二步：结算银行及支行、结算账户，提交后结束认证。
 * 页面逻辑同AuthInfoActivity2，只是不选所在地区。
 */
public class AlreadyHadAuthActivity2 extends AuthInfoActivity2 {

	@Override
	protected int layoutId() {
		return R.layout.activity_already_auth2;
	}

	@Override
	protected String from() {
		return "AlreadyHadAuthActivity2";
	}

	@Override
	protected void initArea() {
		// 本页没有所在地区
	}

	@Override
	protected String areaError() {
		return null;
	}
}
