/*
 * Connects to one address through the manager's classic or BLE device, chosen by
 * blueManager.isBle, and reports the classic outcome to scanListener. Exceptions are printed and
 * swallowed, so a throwing connect sends no callback.
 */
package unnamed;

import com.zaldalia.p27.lib.util.DCCharUtils;

class ConnectTask implements Runnable
{
    final BlueManager blueManager;
    ConnectTask(BlueManager bluemanager, String s, long l)
    {
        this.blueManager = bluemanager;
        deviceAddress = s;
        timeout = l;
    }

    @Override
    public void run()
    {
    	try {
    		if(!this.blueManager.isBle)
    		{
    			DCCharUtils.showLogD("BlueManager", "20160201-1838");
    			this.blueManager.nonBleDevice.connect(deviceAddress, BlueManager.appContext, timeout);

    			if(this.blueManager.nonBleDevice.isConnected())
    			{
    				DCCharUtils.showLogD("BlueManager", "连接"+deviceAddress+"成功2");
    				this.blueManager.isConnected = true;
    				this.blueManager.connectedDevice = this.blueManager.nonBleDevice.getDevice();
    				this.blueManager.scanListener.onDeviceStateChanged(1, this.blueManager.connectedDevice);
    			} else
    			{
                    this.blueManager.isConnected = false;
                    DCCharUtils.showLogD("BlueManager","连接"+deviceAddress+"失败");
                    // connectedDevice is not updated on failure, so state 0 carries whatever
                    // device was stored before, or null.
                    this.blueManager.scanListener.onDeviceStateChanged(0, this.blueManager.connectedDevice);
    			}
    		}else{
                // The BLE path ignores timeout and changes no manager state here.
                this.blueManager.bleDevice.connect(deviceAddress);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    private final String deviceAddress;
    private final long timeout;
}
