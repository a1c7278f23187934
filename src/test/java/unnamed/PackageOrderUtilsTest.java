package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The P27 frame as BlueManager builds it with PackageOrderUtils and reads a reply of the same
 * shape back: 'L' 'K', length, indicator, command, sequence, TLV data, 0x03, LRC.
 */
@RunWith(RobolectricTestRunner.class)
public class PackageOrderUtilsTest {

	/** The Bluetooth link: keeps the frame sent and answers it with status and TLV data. */
	private static final class Link extends BleConnectManager {
		byte[] sent;
		String status = "00";
		boolean garbled;

		@Override
		public byte[] sendOrder(byte[] frame, int timeoutSeconds) {
			sent = frame;
			byte[] data = {(byte) status.charAt(0), (byte) status.charAt(1), 0x01, 0x06, 0x00, 0x00, 0x01, 0x00, 0x00, 0x10};
			byte[] reply = PackageOrderUtils.buildPackage('L', 'K', '/', (char) frame[5], (char) frame[6],
					(char) frame[7], data, '\u0003');
			if (garbled) {
				reply[14] ^= 0x01; // a value byte: only the LRC tells
			}
			return reply;
		}
	}

	@Test
	public void batchAndVoucherReadFromTheReaderAndAGarbledOrRefusedReply() {
		// The manager is the app's one instance: what a card test left in it is put back after.
		BlueManager kept = BlueManager.instance;
		android.content.Context keptContext = BlueManager.appContext;
		DeviceStateListener keptListener = kept == null ? null : kept.scanListener;
		BlueManager manager = BlueManager.getInstance(RuntimeEnvironment.getApplication(), null);
		BleConnectManager before = manager.nonBleDevice;
		Link link = new Link();
		manager.nonBleDevice = link;
		try {
			Map<String, String> read = manager.getBatchAndSerial("03");
			byte seq = link.sent[7];
			assertArrayEquals(new byte[] {'L', 'K', 0x00, 0x07, '/', 0x1e, 0x08, seq, 0x01, 0x01, 0x03, 0x03,
					(byte) (0x07 ^ '/' ^ 0x1e ^ 0x08 ^ seq ^ 0x01 ^ 0x01 ^ 0x03 ^ 0x03)}, link.sent);
			assertEquals("0000", read.get("0000"));
			assertEquals("000001000010", read.get("01"));

			link.garbled = true;
			assertEquals("0001", manager.getBatchAndSerial("03").get("0000"));
			link.garbled = false;
			link.status = "07";
			assertEquals("0002", manager.getBatchAndSerial("03").get("0000"));
			assertNotEquals("each command its own sequence", seq, link.sent[7]);
		} finally {
			manager.nonBleDevice = before;
			manager.scanListener = keptListener;
			BlueManager.appContext = keptContext;
			BlueManager.instance = kept;
		}
	}
}
