/*
 * A background thread that reads chip data through AppConfig.pm and writes the results into
 * AppConfig static fields. It first requests the 55 data for AppConfig.cash, stamped with the
 * current yyMMdd date and HHmmss time. It then reads a second block and walks its length-prefixed
 * fields, storing two of them in AppConfig.carsnq and AppConfig.Track. A nonzero return code from
 * either call sends message 9 with the ErrorHint text to the handler. Malformed data ends the
 * thread with no message.
 */
package cn.com.zenmevex.cloud.util;

import android.os.Handler;

import cn.com.fmsh.util.FM_Bytes;
import cn.com.zenmevex.cloud.config.AppConfig;
import cn.com.zenmevex.cloud.listener.ErrorHint;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Get55DataThread extends Thread{
	
	private Handler mHandler;
	public Get55DataThread(Handler mHandler){
		this.mHandler = mHandler;
	}
	
	@Override
	public void run() {
		super.run();
		byte[] encryptFactor = new byte[8];
		String[] data55 = new String[1];
		String[] dataNo55 = new String[1];
		String[] tempdata = new String[3];
		
		//交易日期
		SimpleDateFormat dateFormat1 =
				new SimpleDateFormat("yyMMdd");
		Date date1 = new Date();
		String TTXNTMYEAR = dateFormat1.format(date1);//当前日期

		//交易时间
		SimpleDateFormat timeFormat =
				new SimpleDateFormat("HHmmss");
		Date date = new Date();
		String TTXNTM = timeFormat.format(date);//当前日期时间

		//获取IC卡55域
		int ret = AppConfig.pm.getIcCard55Data(AppConfig.cash, TTXNTMYEAR, TTXNTM, (byte) 0x02, data55);

		if(ret!=0){
			mHandler.sendMessage(mHandler.obtainMessage(9,ErrorHint.errorMap.get(ret)));
		}
		else
		{
			int i = data55[0].lastIndexOf("5F34");
			// Keeps only the text before the last "5F34". For example, "AB5F34CD" becomes "AB",
			// and a string without "5F34" is kept whole.
			AppConfig.icCardData = i >= 0 ? data55[0].substring(0, i) : data55[0];
			System.out.println("getIcCard55Data icCardData read");


			ret = AppConfig.pm.getBankIcCardNo55Data(encryptFactor, dataNo55);

			if(ret!=0){
				mHandler.sendMessage(mHandler.obtainMessage(9,ErrorHint.errorMap.get(ret)));
			}
			else
			{
				//刷卡：依次取出卡号、卡序列号和磁道数据（长度字节后跟数据）
				byte[] dataNo55byte = FM_Bytes.hexStringToBytes( dataNo55[0]);
				int index = dataNo55[0].indexOf("5A");
				if (dataNo55byte == null || index < 0) {
					return;
				}
				// index counts hex characters, so index/2 is the marker's byte offset and +1 is
				// the length byte after it. Example: index 4 gives start 3; with len 8, bytes 4 to
				// 11 are copied and the next start is 3+8+3=14.
				int start=(index/2)+1;
				if (!hasField(dataNo55byte, start)) {
					return;
				}
				int len=com.zenmeza.xswipe.utils.Utils.ByteToInt(dataNo55byte[start]);
				byte[] dayte=new byte[len];
				System.arraycopy(dataNo55byte,start+1,dayte,0,len);
				tempdata[0]= FM_Bytes.bytesToHexString(dayte).replaceAll("^f|F$","");

				start=start+len+3;
				if (!hasField(dataNo55byte, start)) {
					return;
				}
				len=com.zenmeza.xswipe.utils.Utils.ByteToInt(dataNo55byte[start]);
				byte[] dayte1=new byte[len];
				System.arraycopy(dataNo55byte,start+1,dayte1,0,len);
				tempdata[1]= FM_Bytes.bytesToHexString(dayte1);
				AppConfig.carsnq= tempdata[1];
				System.out.println("tempdata[1] read");

				// This step skips the data plus one more byte, one fewer than the previous step,
				// before reading the last length byte.
				start=start+len+2;
				if (!hasField(dataNo55byte, start)) {
					return;
				}
				len=com.zenmeza.xswipe.utils.Utils.ByteToInt(dataNo55byte[start]);
				byte[] dayte2=new byte[len];
				System.arraycopy(dataNo55byte,start+1,dayte2,0,len);
				tempdata[2]= FM_Bytes.bytesToHexString(dayte2);
				AppConfig.Track = tempdata[2];
			}

		}
	}

	/**
	 * Returns true only if start lies inside the array and the length value fits in the bytes
	 * after it, so the arraycopy calls that follow stay in bounds.
	 */
	private static boolean hasField(byte[] data, int start) {
		if (start < 0 || start >= data.length) {
			return false;
		}
		int len = com.zenmeza.xswipe.utils.Utils.ByteToInt(data[start]);
		return len >= 0 && len <= data.length - start - 1;
	}
}
