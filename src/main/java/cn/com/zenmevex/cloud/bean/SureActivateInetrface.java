/*
 * Callback that reports a found device by its address, name and terminal number.
 */
package cn.com.zenmevex.cloud.bean;

public interface SureActivateInetrface {

	 void foundDevice(String address, String name, String terminalNumber);

}
