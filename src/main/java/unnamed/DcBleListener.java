/*
 * Receives each DcBle result; implementers branch on its action code.
 */
package unnamed;

import com.zaldalia.p27.lib.bluetooth4.DcBle;

/**
 * 监听服务，用于接收连接情况
 *
 */
public interface DcBleListener {
	void onComplete(DcBle dcBle);
}
