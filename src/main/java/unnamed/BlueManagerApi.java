/*
 * Contract for name-filtered scanning with a timeout, connecting and disconnecting by device
 * address, and sending a command to get reply bytes.
 */
package unnamed;

import java.util.List;

/**
 * 使用Interface的方式添加扫描协议
 *
 */
public interface BlueManagerApi {
	// 开启扫描
	void startScan(List<String> nameFilterList, long timeout);
	void stopScan();
	// 设置监听器
	void setListener(DcBleListener listener);
	// 连接设备
	void connect(String devAddress);
	// 断开连接
	void disconnect(String devAddress);
	// 交换数据
	byte[] exchangeData(byte[] cmd, int timeout);
}
