/*
 * Drives BLE work through a bound DeviceService: the constructor binds that service with a
 * BleServiceConnection and registers nine broadcast receivers, each for one DeviceService action,
 * on the static context. Scan, connect and disconnect calls go to deviceCommand, and some outcomes
 * go as DcBle objects to the DcBleListener given to setCallback. writeAndAwaitResponse sends a
 * command in 20-byte packets and then blocks on readLock, while handleData gathers incoming chunks
 * into one reply framed by 'L','K' and a two-byte length, and wakes that wait. The static
 * accessors let other classes read and set the timing, lock and callback state this exchange
 * shares.
 */
package com.zaldalia.p27.lib.bluetooth4;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.RemoteException;

import com.zaldalia.p27.lib.util.DCCharUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.BlueServiceBinder;
import unnamed.BlueConnectionListener;
import unnamed.LocalDeviceErrorReceiver;
import unnamed.ServiceDiscoveryListener;
import unnamed.RssiReceiver;
import unnamed.StopScanReceiver;
import unnamed.DcBleListener;
import unnamed.ErrorCallback;
import unnamed.GattUuids;
import unnamed.ConnectionTimeoutTask;
import unnamed.CharacteristicChangedReceiver;
import unnamed.CharacteristicReadReceiver;
import unnamed.CharacteristicWriteReceiver;
import unnamed.DeviceFoundCallback;
import unnamed.BleServiceConnection;

/**
 * 类描述：把BleService放到后台工作
 */
@SuppressLint("NewApi")
public class BlueService extends Service {

    private static final String logTag = BlueService.class.getSimpleName();
    public static Context context;
    /**
     * Static, so every instance shares one map, and each new scan started by startScan empties it.
     */
    public static Map<String, BluetoothDevice> devicesByAddress = new HashMap<String, BluetoothDevice>();

    public BleServiceConnection serviceConnection;//用来连接和绑定service
    public IDeviceCommand deviceCommand;//用来让命令执行service
	public DeviceFoundCallback connectionStateReceiver;
    public StopScanReceiver scanResultReceiver;
	public ServiceDiscoveryListener writeResultReceiver;
	public BlueConnectionListener notifyReceiver;
    public RssiReceiver dataReceiver;
	public CharacteristicChangedReceiver errorReceiver;
    public CharacteristicReadReceiver bondReceiver;
	public CharacteristicWriteReceiver disconnectReceiver;
	public ErrorCallback mtuReceiver;

    public BluetoothDevice connectedDevice;
    public boolean scanning = false;
	public boolean initialized = false;
    public static boolean disconnectBeforeConnect = false;

    /**
     * Static starting size of the receive buffer; handleData grows it by 1024 and
     * writeAndAwaitResponse sets it back to 3072 before each command.
     */
    private static int bufferSize = 3072;
    private byte[] response = null;

	private Object readLock = new Object();
	private Object writeLock = new Object();
	/**
	 * Built with this instance and started on its own thread by writeAndAwaitResponse only while
	 * threadStarted is false.
	 */
	private Runnable writeRunnable = new ConnectionTimeoutTask(this);
	private boolean threadStarted = false;
	private long lastAccessTime = 0;
	private long writeStartTime = 0;
	private int writeTimeout;

	private int dataLength = 0;
    private int expectedLength = 0 ; // 数据的期望长度(除过lk和包头)
	private int receivedLength = 0 ; // 接收的数据总长度(包含lk和包头)
	private byte[] receiveBuffer = new byte[bufferSize];

    private boolean serviceBound = false;

	private DcBleListener callback;
    private final IBinder binder = new BlueServiceBinder(this);


    /**
     * Stores c in the static context, so the most recently built instance decides which context
     * binds the service and registers the receivers; binding starts at once.
     */
    public BlueService(Context c) {
        context = c;
		initializeDeviceService();
	}

	// 供外部回调类访问私有状态
	public static void setLastAccessTime(BlueService service, long time) {
		service.lastAccessTime = time;
	}

	public static boolean isThreadStarted(BlueService service) {
		return service.threadStarted;
	}

	public static long getLastAccessTime(BlueService service) {
		return service.lastAccessTime;
	}

	public static long getWriteStartTime(BlueService service) {
		return service.writeStartTime;
	}

	public static String getLogTag() {
		return logTag;
	}

	public static int getWriteTimeout(BlueService service) {
		return service.writeTimeout;
	}

	public static Object getReadLock(BlueService service) {
		return service.readLock;
	}

	public static DcBleListener getCallback(BlueService service) {
		return service.callback;
	}

	public static Object getWriteLock(BlueService service) {
		return service.writeLock;
	}

	/**
	 * 注册接收器
	 */
	protected void registerActionReceiver(BroadcastReceiver actionBroadcastReceiver, String action){
		IntentFilter filter = new IntentFilter();
		filter.addAction(action);
		context.registerReceiver(actionBroadcastReceiver, filter);
	}

	/**
	 * 绑定蓝牙服务
	 */
	public void initializeDeviceService() {
		DCCharUtils.showLogD(logTag, "initializeDeviceService...");
		serviceConnection = new BleServiceConnection(this, null);
		Intent serviceIntent = new Intent(context, DeviceService.class);
		boolean ret = context.bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);
		// Set to true whatever bindService returned; ret is only logged.
		serviceBound = true;
		DCCharUtils.showLogD(logTag, "bindService ret::" + ret);
		connectionStateReceiver = new DeviceFoundCallback(this, null);
		// Each receiver gets its own filter holding one action, so each receiver is registered for
		// exactly one DeviceService action.
		registerActionReceiver(connectionStateReceiver, DeviceService.h);

		scanResultReceiver = new StopScanReceiver(this, null);
		registerActionReceiver(scanResultReceiver, DeviceService.f);

		writeResultReceiver = new ServiceDiscoveryListener(this, null);
		registerActionReceiver(writeResultReceiver, DeviceService.l);

		notifyReceiver = new BlueConnectionListener(this, null);
		registerActionReceiver(notifyReceiver, DeviceService.k);

		dataReceiver = new RssiReceiver(this, null);
		registerActionReceiver(dataReceiver, DeviceService.s);

		errorReceiver = new CharacteristicChangedReceiver(this, null);
		registerActionReceiver(errorReceiver, DeviceService.o);

		bondReceiver = new CharacteristicReadReceiver(this, null);
		registerActionReceiver(bondReceiver, DeviceService.m);

		disconnectReceiver = new CharacteristicWriteReceiver(this, null);
		registerActionReceiver(disconnectReceiver, DeviceService.n);

		mtuReceiver = new LocalDeviceErrorReceiver(this, null);
		registerActionReceiver(mtuReceiver, DeviceService.j);

	}

    public void setCallback(DcBleListener cb) {
        callback = cb;
    }

    // ----------------- 往后是封装的业务操作

    /**
     * 扫描bluetooth LE设备
     * @param macAddressList 设备mac地址集合
     * @param scanTimeout 设备扫描最大时长
     */
	public void startScan(List<String> macAddressList, long scanTimeout) {
		try {
			// A call made while a scan is running is ignored and sends no callback.
			if (!scanning) {
				devicesByAddress.clear();
				if (deviceCommand == null) {
					//mService没有初始化完成
					DCCharUtils.showLogE(logTag, "mService is null...");
					DcBle dcBle = new DcBle();
					dcBle.setAction(10);
					dcBle.setMsg("绑定服务失败");
					dcBle.setStatus(124);

					// Reports action 10, status 124 through the callback instead of scanning.
					this.callback.onComplete(dcBle);
				} else {
					scanning = true;
					String[] addressArray = null;
					// A null or empty list leaves addressArray null, and null is what scanDevices
					// receives.
					if (macAddressList!=null && !macAddressList.isEmpty()) {
						int n = macAddressList.size();
						addressArray = new String[n];
						for (int i = 0; i < n; i++) addressArray[i] = macAddressList.get(i);
					}
					deviceCommand.scanDevices(addressArray, (int) scanTimeout);
				}
			}
		} catch (RemoteException e) {
			// Clearing the flag after a failed remote call lets a later startScan try again.
			scanning = false;
			e.printStackTrace();
		}
	}

    /**
     * 停止扫描ble设备
     */
	public void stopScan() {
		try {
			if (scanning) {
				// The flag is cleared before the remote call, so it stays false even if
				// stopDeviceScan throws.
				scanning = false;
				deviceCommand.stopDeviceScan();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void connectDevice(String mac) {
		try {
			int connectionState = deviceCommand.getConnectionState(mac);
			// State 2 with the same address as connectedDevice counts as already connected: no
			// connect is sent and action 6 "InitOk" is reported with that device's address and
			// name.
			if (connectionState == 2 && connectedDevice != null && mac.equals(connectedDevice.getAddress())) {
				DcBle dcBle = new DcBle();
				dcBle.setAction(6);
				dcBle.setMsg("InitOk");
				DcBleDevice device = new DcBleDevice();
				device.setAddress(connectedDevice.getAddress());
				device.setDeviceName(connectedDevice.getName());
				dcBle.setBiz(device);

				this.callback.onComplete(dcBle);
			} else if (connectionState != 1) {
				DCCharUtils.showLogD(logTag, "mService.connectDevice...");
				if (disconnectBeforeConnect && connectedDevice != null) {
					deviceCommand.disconnectDevice(connectedDevice.getAddress());
				}
				deviceCommand.connectDevice(mac, 30000L);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

    public void disconnectDevice(String address) {
        try {
            if(scanning) {
                scanning = false;
                deviceCommand.stopDeviceScan();
            }
            // The remote disconnect is sent only when disconnectBeforeConnect is set; otherwise
            // this call just stops a running scan and clears serviceBound.
            if(disconnectBeforeConnect) {
                deviceCommand.disconnectDevice(address);
            }
            if (serviceConnection != null && serviceBound) {
                serviceBound = false;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
	}

    /**
     * Appends each chunk to receiveBuffer at offset receivedLength - dataLength, so chunks must
     * arrive in order; an empty chunk changes nothing.
     */
    public void handleData(byte[] value) {
		DCCharUtils.showLogD(logTag, "handleData>>>value::" + DCCharUtils.showResult16Str(value));
        //value是本次一次接收到的所有数据
		dataLength = value.length;
		if(dataLength > 0) {
			//receivedLength是总接收的数据长度
			receivedLength += dataLength;
			//如果总长度超出最大缓存，则加长缓存区range
			if(receivedLength > bufferSize) {
				byte[] tmpBuff1 = new byte[bufferSize];
				System.arraycopy(receiveBuffer, 0, tmpBuff1, 0, tmpBuff1.length);
				bufferSize += 1024;
				byte[] tmpBuff2 = new byte[bufferSize];
				receiveBuffer = tmpBuff2;
				System.arraycopy(tmpBuff1, 0, receiveBuffer, 0, tmpBuff1.length);
			}
			//将本次数据追加到receiveBuffer
			System.arraycopy(value, 0, receiveBuffer, receivedLength - dataLength, dataLength);
			//只有总长度达到5时候
			if(receivedLength >= 5) {
			    //如果期望长度为0，从receiveBuffer中取
				if(expectedLength == 0) {
                    byte pre1 = receiveBuffer[0];
                    byte pre2 = receiveBuffer[1];
                    if(DCCharUtils.byte2char(pre1) == 'L' && DCCharUtils.byte2char(pre2) == 'K') {
                        byte lh = receiveBuffer[2];
                        byte ll = receiveBuffer[3];
                        DCCharUtils.showLogD(logTag, "lenH::" + (int) DCCharUtils.byte2char(lh) + ">>>lenL::" + (int) DCCharUtils.byte2char(ll));
                        // High byte shifted left 8 plus low byte, each through byte2char: length
                        // bytes 0x01, 0x02 give 258.
                        expectedLength = (DCCharUtils.byte2char(lh) << 8) + DCCharUtils.byte2char(ll);
						DCCharUtils.showLogD(logTag, "dataLen::" + expectedLength);
                    } else {
                        // A buffer not starting with 'L','K' is dropped by zeroing both counters,
                        // so the next chunk is written from index 0.
                        expectedLength = 0;
                        receivedLength = 0;
                    }
                }
                //总长度达到期望长度加6时，表示数据接收完整
				if(receivedLength >= expectedLength + 6) {
                    response = new byte[receivedLength];
                    System.arraycopy(receiveBuffer, 0, response, 0, response.length);
					expectedLength = 0;
					receivedLength = 0;
                    // Wakes writeAndAwaitResponse; while that method is still sending packets it
                    // holds readLock, so this block waits until readLock.wait releases the lock.
                    synchronized (readLock) {
                        readLock.notifyAll();
                    }
                }
			}
		}

    }


    /**
     * 数据分包让终端把数据发送给蓝牙模块，然后进入等待状态，等待蓝牙模块反馈相应的数据
     * @param value 是需要发送的指令
     * @param writeTimeout 是需要发送指令之后，等待蓝牙模块通知的超时时间
     * @return 返回返回的数据
     */
    public byte[] writeAndAwaitResponse(byte[] value, int writeTimeout) {
        // Cleared first, so a null return also means no whole reply arrived before the wait ended.
        response = null;
        if (connectedDevice == null) {
            return null;
        }
		try {
            this.writeTimeout = writeTimeout;
            // readLock stays held through all packet writes and is only released by readLock.wait
            // below.
            synchronized (readLock) {
                writeStartTime = System.currentTimeMillis();
                //重置本次接收的状态
                dataLength = 0;
                expectedLength = 0;
                receivedLength = 0;
                //3K一个缓冲池
                bufferSize = 3*1024;
                receiveBuffer = new byte[bufferSize];
                int valueLen = value.length;
                // Ceiling of valueLen / 20: a 45-byte command gives n = 3, sent as 20, 20 and 5
                // bytes; an empty command sends nothing.
                int n = valueLen / 20;
                if(valueLen % 20 != 0) n++;
                byte[] pkgBuff;
                int k = 0;
                for(int i = 0; i < n; i++) {
                    if(i == n - 1) {
                        pkgBuff = new byte[valueLen - k];
                        System.arraycopy(value, k, pkgBuff, 0, pkgBuff.length);
                    } else {
                        pkgBuff = new byte[20];
                        System.arraycopy(value, k, pkgBuff, 0, pkgBuff.length);
                        k += 20;
                    }
                    // After each packet the thread waits on writeLock, so the next packet is
                    // written only after something calls notify on writeLock.
                    synchronized (writeLock) {
                        // 以多次写入的方式发送
                        deviceCommand.writeCharacteristicByteArray(connectedDevice.getAddress(),
                                GattUuids.serviceUuidText, GattUuids.writeUuidText, pkgBuff);
						// 在写入命令之后，同步等待writeLock被唤醒
                        writeLock.wait();
                    }
                }
                // The timing thread is started only when none is marked running; threadStarted is
                // reset after the reply wait ends.
                if(!threadStarted) {
                    threadStarted = true;

                    new Thread(writeRunnable).start();
                }
                //等待数据返回通知
                readLock.wait();
                threadStarted = false;
            }
        } catch (RemoteException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return response;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returns the same BlueServiceBinder built with this instance for every bind.
		return binder;
	}

}
