/*
 * Uploads a base64 picture for a phone number to the gateway's authUserUpload endpoint off the UI
 * thread. On success it shows the chosen bitmap in the given ImageView, and on failure it shows a
 * toast. doInBackground builds an ordered map, adds an MD5 signature, serialises the map with
 * Utils.setJson, AES-encrypts it and posts the result; the reply is then decrypted and parsed as
 * JSON. The String it returns drives onPostExecute: null means ReturnCode "00", and any other
 * value is text to show. The inherited wheeldialog is shown before the request and dismissed after
 * it.
 */
package cn.com.zenmevex.cloud.asynctask;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.Toast;

import cn.com.zenmevex.cloud.activity.AuthInfoActivity3;
import cn.com.zenmevex.cloud.util.AES;
import cn.com.zenmevex.cloud.util.CryptUtils;
import cn.com.zenmevex.cloud.util.Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadPicturesAsyncTask extends BaseTask {

	private AuthInfoActivity3 mActivity;
	public ImageView pic;
	public Bitmap bitmap;
	private String phoneNumber;
	public ProgressDialog dialog;
	private String picString;
	private String fileType;
	
	/**
	 * Runs on the thread that creates the task, so the activity's picture popup is already closed
	 * before the upload starts.
	 */
	public UploadPicturesAsyncTask(AuthInfoActivity3 act, String phoneNumber,String picBase64,String fileType,ImageView pic,Bitmap bitmap) {
		super(act);
		this.mActivity = act;
		this.phoneNumber = phoneNumber;
		picString = picBase64;
		this.fileType = fileType;
		this.pic = pic;
		this.bitmap = bitmap;
		if (this.mActivity.selectPicPopupWindow != null) {
			this.mActivity.selectPicPopupWindow.dismiss();
		}
	}
	
    @Override  
    protected String doInBackground(Void... voids)
    {
    	String requestParam1 = null;

		// LinkedHashMap keeps insertion order, so iterating it yields merch_user, image, img_type
		// and then Md5Sign.
		LinkedHashMap<String, String> map1 = new LinkedHashMap<String, String>();
		map1.put("merch_user", phoneNumber);
		map1.put("image", picString);
		map1.put("img_type", fileType);
		// 签名串：按参数名排序拼接后加签名密钥
		String userSign = "img_type="+fileType+"merch_user="+phoneNumber+"YOUR_SIGN_KEY";
		// The signed text has no separator between pairs: fileType "1" and phone "5551234" give
		// "img_type=1merch_user=5551234" followed by the key. The image itself is not part of the
		// signed text.
		String md5Str = CryptUtils.encryptToMD5(userSign);
		map1.put("Md5Sign", md5Str);
		String requestParam = Utils.setJson(map1);
		// The same AES key encrypts this body and decrypts the reply below.
		requestParam1 = AES.encryptString1(requestParam, "YOUR_AES_KEY_16B");

    	String msg = null;
		String serverUrl = "http://gw.pay.example/authUserUpload";
		// appId and version travel in the query string; only the body is encrypted.
		HttpPost post = new HttpPost(serverUrl+"?appId=YOUR_APP_ID&version=2.2.1");
		HttpEntity httpentity = null;
		HttpResponse response = null;
		HttpClient client = new DefaultHttpClient();
		try {
			StringEntity postingString = new StringEntity(requestParam1,"UTF-8");
			post.setEntity(postingString);
			response = client.execute(post);
			StatusLine stauts = response.getStatusLine();
			int status = stauts.getStatusCode();
			// Only an exact 200 goes on to decryption; any other status returns the generic
			// network-error text.
			if (status == 200) {
				httpentity = response.getEntity();
				String result = EntityUtils.toString(httpentity, "UTF-8");
				String o = AES.decryptString1(result, "YOUR_AES_KEY_16B");
				System.out.println("上传图片返回："+o);
				// Text that is not JSON, or a missing ReturnCode or ReturnMsg, throws
				// JSONException and is reported as the same network error.
				JSONObject jsonObj = new JSONObject(o);
				String returnCode = jsonObj.get("ReturnCode").toString();
				if(returnCode.equals("00")){
					msg = null;
				}else{
					msg = jsonObj.getString("ReturnMsg").toString();
				}
			}else{
				msg = "网络错误";;
			}
		} catch (UnsupportedEncodingException e) {
			msg = "网络错误";
		} catch (ClientProtocolException e) {
			msg = "网络错误";
		} catch (IOException e) {
			msg = "网络错误";
		} catch (JSONException e) {
			msg = "网络错误";
		} finally {
			// Shuts the per-task client down whether the request succeeded or threw.
			client.getConnectionManager().shutdown();
		}
		return msg;
    }  
    
    //执行网络操作之前执行  
    @Override  
    protected void onPreExecute(){  
        super.onPreExecute();  
        wheeldialog.show();
    } 
    
    
    //执行网络操作之后执行  
    @Override  
    protected void onPostExecute(String msg)  
    {  
        super.onPostExecute(msg);  
        wheeldialog.dismiss();
        // A null msg means the server accepted the image, so the bitmap is displayed only then.
        if(msg != null){
        	Toast.makeText(mActivity, msg, Toast.LENGTH_LONG).show();
        }else{
        	pic.setImageBitmap(bitmap);
        }
    }  
}
