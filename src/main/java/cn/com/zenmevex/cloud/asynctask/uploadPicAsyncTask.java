/*
 * Posts a picture for a phone number to AppConfig.WEB_URL1 as a form request and reports the
 * outcome. doInBackground first connects to the same URL only to read the server's Date header
 * into AppConfig.currentTime. It then sends two form fields, a fixed "code" and a "content" string
 * holding phone, picture name and base64 data. The returned string follows one rule: null when
 * RSPCOD is "00", otherwise a message to toast and log. On success, onPostExecute sets
 * AppConfig.hasUploadPic when the component's class name is SuperAuthActivity2.
 */
package cn.com.zenmevex.cloud.asynctask;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.widget.Toast;

import cn.com.zenmevex.cloud.activity.AuthInfoActivity3;
import cn.com.zenmevex.cloud.config.AppConfig;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class uploadPicAsyncTask extends BaseTask {
	
	private static final String TAG = "RegisterAsyncTask2";
	private String phoneNumber;
	private Activity mActivity;
	private String picString;
	private String fileType;
	
	public uploadPicAsyncTask(AuthInfoActivity3 act, String phoneNumber,String picString,String fileType) {
		super(act);
		this.mActivity = act;
		this.phoneNumber = phoneNumber;
		this.picString = picString;
		this.fileType = fileType;
	}
	
	public Dialog dialog;
	
    	//执行网络操作之前执行  
        @Override  
        protected void onPreExecute(){  
            super.onPreExecute();  
            wheeldialog.show();
        } 
        
        @Override  
        protected String doInBackground(Void... voids) {   
                //从服务器响应头获取当前时间
                try {
                	URL url=new URL(AppConfig.WEB_URL1);
                    URLConnection uc=url.openConnection();
                    uc.connect();
                    // URLConnection.getDate returns 0 when the response has no Date header; that
                    // formats as the epoch in local time.
                    long ld=uc.getDate();
                    if (uc instanceof HttpURLConnection) {
                        ((HttpURLConnection) uc).disconnect();
                    }
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HHmmss");
                    Date date=new Date(ld);
                    String time=sdf.format(date);
                    // Dropping the space turns the "yyyyMMdd HHmmss" output into a 14-digit
                    // yyyyMMddHHmmss string.
                    AppConfig.currentTime = time.replaceAll(" ", "");
                    System.out.println("HTTP start time%%%%%%%%%%"+AppConfig.currentTime);
                 } catch (MalformedURLException e) {
                	
                	 // A failed time fetch is only printed; currentTime keeps its previous value
                	 // and the upload still goes ahead.
                	 e.printStackTrace();
                	 
			    } catch (IOException e) {
			    	
			    	 e.printStackTrace();
			    	 
			    }

                // fileType becomes the PICNAME sent to the server, with ".jpg" appended.
                fileType = fileType+".jpg";
            
		// content is a JSON-style object with single-quoted keys PHONENUMBER, PICNAME and PHOTOS.
		String requestParam = "{\'PHONENUMBER\':\'" + phoneNumber +"\',\'PICNAME\':\'" + fileType +"\',\'PHOTOS\':\'" +picString + "\'}";
		String url = AppConfig.WEB_URL1;
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("code", "199722"));
		parameters.add(new BasicNameValuePair("content", requestParam));
		HttpPost post = new HttpPost(url);
		System.out.println("upload pic request******"+requestParam.length());
		HttpEntity httpentity = null;
		HttpResponse response = null;
		// msg starts as the connection-error text and keeps it when an IOException is thrown,
		// because that catch leaves it unchanged.
		String msg = "网络连接出错，请检查您的网络";
		HttpClient client = new DefaultHttpClient();
		try {
			post.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
		
			response = client.execute(post);
			int status = response.getStatusLine().getStatusCode();
			if (status == 200) {
				httpentity = response.getEntity();
				String result = EntityUtils.toString(httpentity, "UTF-8");
				try {
					JSONObject jsonObj = new JSONObject(result);
					// getString throws JSONException when RSPCOD or RSPMSG is missing; that
					// exception's message becomes the returned text.
					String returnCode = jsonObj.getString("RSPCOD");
					if(returnCode.equals("00")){
						msg = null;
					}else{
						msg = jsonObj.getString("RSPMSG").toString();
					}
				} catch (JSONException e) {
					msg = e.getMessage();
				}
			}else{
				// Any status other than 200 is reported as a server error without reading the
				// body.
				msg = "服务器异常";
			}
			
		} catch (UnsupportedEncodingException e) {
			msg = e.getMessage();
		} catch (ClientProtocolException e) {
			msg = e.getMessage();
		} catch (IOException e) {
			
		} finally {
			// The client is created per call, so shutting its connection manager down here affects
			// only this request.
			client.getConnectionManager().shutdown();
		}
		
		return msg;
	}
	
	
	@Override  
	 protected void onPostExecute(String msg){  
		        super.onPostExecute(msg);  
		        wheeldialog.dismiss();
		        if(msg!=null){
		        	 Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
		        	 Log.e(TAG, msg);
		        }else{
		        	String activityName = (String) mActivity.getComponentName().toString();
		        	// getComponentName().toString() has the form
		        	// ComponentInfo{package/package.ClassName}; taking from after the last dot and
		        	// dropping the closing brace leaves ClassName.
		        	activityName = activityName.substring(activityName.lastIndexOf('.') + 1, activityName.length() - 1);
		    		if(activityName.equals("SuperAuthActivity2")){
		    			AppConfig.hasUploadPic =true;
		    		}
		        }
	 }
}
