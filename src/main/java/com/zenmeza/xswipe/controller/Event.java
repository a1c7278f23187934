package com.zenmeza.xswipe.controller;

/**
 * 事件出口：AudioController 用它把插拔与适配事件交给 POSManage
 */
public interface Event {
	/**
	 * @param what 事件号（8640 插入、8641 拔出、8648/8649 适配开始/结束）
	 * @param obj  事件数据
	 */
	void setEvent(int what, Object obj);
}
