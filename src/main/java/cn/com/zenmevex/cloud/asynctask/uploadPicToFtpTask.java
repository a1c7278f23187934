/*
 * Stores an image file on the FTP server under baseDir/yyyyMM/dd, with an extra phone-number
 * folder when from is "AuthInfoActivity3", then continues the flow that started it. from
 * "ShowSignatureActivity" selects the "sign" folder and reports progress through the handler. On
 * success it also records the stored path in that activity's map and starts SignatureAsyncTask or
 * FinshResignTicketAsyncTask. Any other from value uses the "auth" folder, the wheel dialog and a
 * toast on failure. The year-month and day come from AppConfig.resignPath when it is non-empty,
 * else from AppConfig.currentTime, which doInBackground first refreshes from the Date header of
 * AppConfig.WEB_URL1. A null result means the file was stored; otherwise the result is the failure
 * text.
 */
package cn.com.zenmevex.cloud.asynctask;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.NetworkOnMainThreadException;
import android.widget.Toast;

import cn.com.zenmevex.cloud.activity.ShowSignatureActivity;
import cn.com.zenmevex.cloud.config.AppConfig;
import cn.com.zenmevex.cloud.util.SignatureView;
import cn.com.zenmevex.cloud.util.SystemContext;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

public class uploadPicToFtpTask extends BaseTask {
	
	private Activity mActivity;
	private String filePath;
	private String fileName;
	private String from;
	private String baseDir;
	private String yearMonthDir;
	private String dayDir;
	private Handler mHandler;
	private String phoneDir;
	
	
	/**
	 * handler is kept only for signature callers and fileName only for the others; for signatures,
	 * doInBackground builds fileName itself.
	 */
	public uploadPicToFtpTask(Activity act,String from,String filePath,String fileName,Handler handler) {
		super(act);
		this.mActivity = act;
		this.from = from;
		if(from.equals("ShowSignatureActivity")){
			baseDir = "sign";
			mHandler = handler;
		}else{
			baseDir = "auth";
			this.fileName = fileName;
		}
		this.filePath = filePath;
	}
	
    //执行网络操作之前执行  
    @Override  
    protected void onPreExecute(){  
        super.onPreExecute();  
        // The signature flow signals progress with a "dealing" message on the handler instead of
        // the wheel dialog.
        if(from.equals("ShowSignatureActivity")){
        	Message msg = new Message();
  			msg.obj = "dealing";
  			mHandler.sendMessage(msg);
  			
        }else{
        	 wheeldialog.show();
        }
        
    } 
    
	@Override
	protected String doInBackground(Void... voids) {
		
		//从服务器响应头获取当前时间
        try {
        	URL url=new URL(AppConfig.WEB_URL1);
            URLConnection uc=url.openConnection();
            uc.connect();
            long ld=uc.getDate();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HHmmss");
            Date date=new Date(ld);
            String time=sdf.format(date);
            // For the 14-digit value, substring(0, 6) below gives yyyyMM and substring(6, 8) gives
            // dd.
            AppConfig.currentTime = time.replaceAll(" ", "");
         } catch (MalformedURLException e) {
        	
        	 e.printStackTrace();
        	 
	    } catch (IOException e) {
	    	
	    	 e.printStackTrace();
	    	 
	    }
		
		
		String returnStr = null;
		FTPClient ftpClient = null;
		
		
		ftpClient = new FTPClient();
		
		
        
        //获取store文件的年月日
        String year;
        // resignPath is read by fixed offsets: characters 5–10 give the year-month, 12–13 the day
        // and everything from 15 the file name. It must therefore be at least 15 characters long.
        // These offsets fit a path shaped like the ELESIGNA value written below,
        // sign/yyyyMM/dd/name.
        if (!AppConfig.resignPath.equals("")) {
        	year = AppConfig.resignPath.substring(5, 11);
		}else {
			year = AppConfig.currentTime.substring(0, 6);
		}
		
		yearMonthDir = year;
		
        if (!AppConfig.resignPath.equals("")) {
        	dayDir = AppConfig.resignPath.substring(12, 14);
		}else {
			dayDir = AppConfig.currentTime.substring(6, 8);
		}
		
	
		
		// phoneDir is set only for a new upload; it names the per-phone folder and forms part of a
		// new signature's file name.
		if (AppConfig.resignPath.equals("")) {
			phoneDir = SystemContext.getInstance(mActivity).getPhoneNum();
		}
		
		try {
			ftpClient.connect(AppConfig.ftpUrl,AppConfig.ftpPort);
			boolean serverBoo = ftpClient.login(AppConfig.ftpUserName,AppConfig.ftpPwd ); 
			int reply = ftpClient.getReplyCode();
			if (!serverBoo || !FTPReply.isPositiveCompletion(reply)) {
				returnStr = "签名图片保存失败";
			} else {
				// Each level is entered, or else created and then entered, so that storeFile
				// writes into the deepest folder.
				if(!ftpClient.changeWorkingDirectory(baseDir)){
					ftpClient.makeDirectory(baseDir);
					ftpClient.changeWorkingDirectory(baseDir);
				}
				if(!ftpClient.changeWorkingDirectory(yearMonthDir)){
					ftpClient.makeDirectory(yearMonthDir);
					ftpClient.changeWorkingDirectory(yearMonthDir);
				}
				if(!ftpClient.changeWorkingDirectory(dayDir)){
					ftpClient.makeDirectory(dayDir);
					ftpClient.changeWorkingDirectory(dayDir);
				}
				
				// Only the AuthInfoActivity3 flow adds the per-phone folder.
				if (from.equals("AuthInfoActivity3")) {
				if(!ftpClient.changeWorkingDirectory(phoneDir)){
					ftpClient.makeDirectory(phoneDir);
					ftpClient.changeWorkingDirectory(phoneDir);
				}
				}
				ftpClient.setBufferSize(5000);
				ftpClient.setControlEncoding("UTF-8");
	            ftpClient.enterLocalPassiveMode();
	            // 2 is Commons Net's binary file type, so image bytes go through without
	            // line-ending conversion; passive mode makes the client open the data connection.
	            ftpClient.setFileType(2);
	            FileInputStream fis = new FileInputStream(filePath);
	            // 存储文件
	            if(from.equals("ShowSignatureActivity")){
	            	if (AppConfig.resignPath.equals("")) {
	            		// A new signature is named <currentTime>_<phone>.png, while a resign
	            		// reuses the name taken from resignPath.
	            		fileName = AppConfig.currentTime+"_"+phoneDir+".png";
					}else {
						fileName = AppConfig.resignPath.substring(15);
					}
				}else{
					fileName = fileName+".jpg";
				}
	            
	            
				boolean stored;
				try {
					// The stream is closed even if storeFile throws; that IOException then reaches
					// the outer catch.
					stored = ftpClient.storeFile(fileName, fis);
				} finally {
					fis.close();
				}
				// Only a successful signature store records its relative path under ELESIGNA, and
				// the follow-up task receives that map.
				if (!stored) {
					returnStr = "签名图片保存失败";
				} else if (from.equals("ShowSignatureActivity")) {
					((ShowSignatureActivity) mActivity).map.put("ELESIGNA", baseDir+"/"+yearMonthDir+"/"+dayDir+"/"+fileName);
				}
				
			}
		} catch (IOException e1) {
			e1.printStackTrace();
			returnStr = "签名图片保存失败";
		}finally{
			try {
				// Runs after every outcome; a failed disconnect turns even a successful store into
				// the failure text.
				ftpClient.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
				returnStr = "签名图片保存失败";
			}
		}
		return returnStr;
		

	}


    @Override  
    protected void onPostExecute(String returnStr){ 
    	super.onPostExecute(returnStr);
    	
    	URL url;
		try {
			url = new URL(AppConfig.WEB_URL1);
			URLConnection uc=url.openConnection();
	        uc.connect();
	        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HHmmss");
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NetworkOnMainThreadException e) {
			e.printStackTrace();
		}
	        
    	if (from.equals("ShowSignatureActivity")) {
    		// The signature flow resets SignatureView.paintCount whether the store succeeded or
    		// not.
    		SignatureView.paintCount = 0;
    		
    		if (returnStr!=null) {
    			// On failure the activity finishes with RESULT_OK and the extras result=false,
    			// signatured=true and the message.
    			Intent data = new Intent();
    			data.putExtra("result", false);
    			data.putExtra("signatured", true);
            	data.putExtra("msg", returnStr);
            	activity.setResult(Activity.RESULT_OK,data);
            	activity.finish();
            	
            } else {
            	
            	// An empty resignPath means a new signature, sent through SignatureAsyncTask;
            	// otherwise the resign task runs and resignPath is cleared so that the next
            	// signature counts as new.
            	if (AppConfig.resignPath.equals("")) {
                    SignatureAsyncTask task = new SignatureAsyncTask(mActivity,((ShowSignatureActivity)mActivity).map,((ShowSignatureActivity)mActivity).handler);
                    task.execute();
				}else {
					FinshResignTicketAsyncTask task = new FinshResignTicketAsyncTask(mActivity, ((ShowSignatureActivity)mActivity).map,((ShowSignatureActivity)mActivity).handler);
			        task.execute();
			        AppConfig.resignPath = "";
				}
            }
    		
		} else {
			wheeldialog.dismiss();
			// The non-signature path also clears resignPath, and toasts only when the store
			// failed.
			AppConfig.resignPath = "";
	        if(returnStr!=null){
	        	Toast.makeText( activity, returnStr, Toast.LENGTH_LONG).show();
	        }
		}
    }

            
}
