package com.zenmeza.xswipe.utils;

/**
 * 帧校验：AudioController 在每条命令后附加两字节 CRC，并用同样的两字节核对应答的末两字节
 */
public class CRC16 {

	/**
	 * CRC-16/CCITT (polynomial 0x1021, initial value 0xFFFF) over the whole array, high byte
	 * first. The reader's own variant is not stated anywhere in the tree, so this choice must be
	 * checked against a device.
	 *
	 * @param data 要校验的数据
	 * @return 两字节校验值
	 */
	public static byte[] calcCrc(byte[] data) {
		int crc = 0xFFFF;
		for (byte b : data) {
			crc ^= (b & 0xff) << 8;
			for (int i = 0; i < 8; i++) {
				if ((crc & 0x8000) != 0) {
					crc = (crc << 1) ^ 0x1021;
				} else {
					crc <<= 1;
				}
			}
			crc &= 0xFFFF;
		}
		return new byte[] { (byte) (crc >> 8), (byte) crc };
	}
}
