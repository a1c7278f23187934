package cn.com.zenmevex.cloud;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;

import java.io.IOException;
import java.io.PipedOutputStream;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import reader.P27Reader;

/**
 * The phone's part of the Bluetooth link to a card reader stand-in (stubs/reader): the reader is a
 * bonded device named by its serial on Robolectric's Bluetooth adapter, answers a discovery, and an
 * RFCOMM socket to its address has its streams joined to the reader. Tests using it run with
 * {@code @Config(shadows = ReaderHost.Device.class)} and call {@link #plug} first.
 */
public final class ReaderHost {
	private static final Map<String, P27Reader> READERS = new ConcurrentHashMap<>();

	private ReaderHost() {
	}

	/** Robolectric's BluetoothDevice, whose RFCOMM sockets reach the reader at that address. */
	@Implements(BluetoothDevice.class)
	public static class Device extends ShadowBluetoothDevice {
		@RealObject
		private BluetoothDevice real;

		@Implementation
		protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) throws IOException {
			return socket(real.getAddress());
		}

		@Override
		@Implementation
		protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
			return socket(real.getAddress());
		}
	}

	/** A new socket to the reader at address, its two streams joined to it. */
	private static BluetoothSocket socket(String address) throws IOException {
		P27Reader reader = READERS.get(address);
		if (reader == null) {
			throw new IOException("no device at " + address);
		}
		BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
		ShadowBluetoothSocket s = (ShadowBluetoothSocket) Shadow.extract(socket);
		s.setOutputStream(new PipedOutputStream() {
			@Override
			public void write(int b) {
				reader.fromPhone(new byte[] {(byte) b}, 0, 1);
			}

			@Override
			public void write(byte[] b, int off, int len) {
				reader.fromPhone(b, off, len);
			}

			@Override
			public void flush() {
			}

			private boolean closed;

			/** The app closes the link: the phone's Bluetooth stack broadcasts that the device dropped. */
			@Override
			public void close() {
				if (!closed) {
					closed = true;
					Intent dropped = new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED);
					dropped.putExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address));
					RuntimeEnvironment.getApplication().sendBroadcast(dropped);
				}
			}
		});
		reader.link(s.getInputStreamFeeder());
		return socket;
	}

	/**
	 * A fresh app process with Bluetooth on and this reader switched on, bonded, at address: the
	 * reader library's process-wide singletons start empty, as when the app starts.
	 */
	public static BluetoothDevice plug(P27Reader reader, String address) {
		READERS.clear();
		clearStatic("cn.com.zenmevex.cloud.adapter.HAutoSelFactory", "hw_qTest");
		clearStatic("cn.com.zenmevex.cloud.adapter.DynamiPosImplement", "m_dcswiperController");
		clearStatic("com.zaldalia.p27.lib.inter.CDCSwiperController", "cdcSwiperController");
		clearStatic("unnamed.BlueManager", "instance");
		READERS.put(address, reader);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice device = adapter.getRemoteDevice(address);
		ShadowBluetoothDevice d = (ShadowBluetoothDevice) Shadow.extract(device);
		d.setName(reader.serial());
		d.setBondState(BluetoothDevice.BOND_BONDED);
		Set<BluetoothDevice> bonded = new HashSet<>();
		bonded.add(device);
		shadowOf(adapter).setBondedDevices(bonded);
		return device;
	}

	/**
	 * If the phone is discovering, the readers in range answer and the discovery ends, as the
	 * Bluetooth stack would broadcast it; returns whether it did.
	 */
	public static boolean answerDiscovery() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (!adapter.isDiscovering()) {
			return false;
		}
		for (String address : READERS.keySet()) {
			BluetoothDevice device = adapter.getRemoteDevice(address);
			Intent found = new Intent(BluetoothDevice.ACTION_FOUND);
			found.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
			found.putExtra(BluetoothDevice.EXTRA_NAME, device.getName());
			RuntimeEnvironment.getApplication().sendBroadcast(found);
		}
		adapter.cancelDiscovery();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		return true;
	}

	private static void clearStatic(String cls, String field) {
		try {
			Field f = Class.forName(cls).getDeclaredField(field);
			f.setAccessible(true);
			f.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(cls + "." + field, e);
		}
	}
}
