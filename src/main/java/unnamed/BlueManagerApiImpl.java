/*
 * Implements BlueManagerApi by passing each call unchanged to one static BlueService; exchangeData
 * maps to writeAndAwaitResponse and returns its bytes as is.
 */
package unnamed;

import android.content.Context;

import com.zaldalia.p27.lib.bluetooth4.BlueService;

import java.util.List;

/**
 * BlueManager接口的实现
 *
 */
public class BlueManagerApiImpl implements BlueManagerApi {
	// 静态服务实例，每次构造时重新创建
	private static BlueService dcBlueService;

	/**
	 * Because the field is static, building another instance switches every earlier instance over
	 * to the newly created service as well.
	 */
	public BlueManagerApiImpl(Context context) {
		dcBlueService = new BlueService(context);
	}

	// 停止扫描
	@Override
	public void stopScan() {
		dcBlueService.stopScan();
	}

	// 设置监听器
	@Override
	public void setListener(DcBleListener dcBleListener) {
		dcBlueService.setCallback(dcBleListener);
	}

	// 连接设备
	@Override
	public void connect(String deviceAddress) {
		dcBlueService.connectDevice(deviceAddress);
	}

	// 开启扫描
	@Override
	public void startScan(List<String> nameFilterList, long timeout) {
		dcBlueService.startScan(nameFilterList, timeout);
	}

	// 交换数据
	@Override
	public byte[] exchangeData(byte[] cmd, int timeout) {
		// The timeout is passed on unchanged; its unit and the result when no reply comes are
		// decided by BlueService.
		return dcBlueService.writeAndAwaitResponse(cmd, timeout);
	}

	@Override
	public void disconnect(String devAddress) {
		dcBlueService.disconnectDevice(devAddress);
	}
}
