package cn.com.zenmevex.cloud.activity;

import android.widget.PopupWindow;

/**
 * 刷卡页的设备选择弹窗。设备列表现由DeviceListDialog显示，这里只剩SwipeCardActivity里未使用的字段类型。
 */
public class DevicePopWindow extends PopupWindow {
}
