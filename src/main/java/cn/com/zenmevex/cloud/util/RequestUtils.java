/*
 * A blocking version of the encrypted POST. PostRequest_NoImage holds the calling thread until a
 * reply or a timeout, so on Android it must run off the main thread. It returns the decrypted body
 * on 200, the status code as text otherwise, or the exception message. Its working values live in
 * instance fields that each call overwrites, so one instance must not serve concurrent calls.
 */
package cn.com.zenmevex.cloud.util;

import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 
 *   该类的功能:此类为向服务器传递参数，通过HTTP访问到服务器 
 */
public class RequestUtils {
	// 向服务器请求的内容
		private	String requestParam=null;
		
		//服务器回传的字符串
		private String resultString=null;
				
		// 请求客户端
		private DefaultHttpClient httpClient=null;

		/**
		 * 向服务器提供post方式请求数据
		 * 发送json处理
		 */		
		public String PostRequest_NoImage(String urlType,final Map<String, String> params){
					// 生成新的json
				requestParam = Utils.setJson(params);
				requestParam = AES.encryptString1(requestParam, "AES_KEY_PLACEHOLDER");
				try {
					HttpPost post = new HttpPost(urlType);					
					StringEntity stringEntity = new StringEntity(requestParam, "UTF-8");
					post.setEntity(stringEntity);
					httpClient = new DefaultHttpClient();
		            // 设置请求超时（链接超时，读取超时）
					HttpParams httParams = httpClient.getParams();
		            // The connect and read timeouts are 5 seconds each, half of
		            // RequestServerImp's.
		            httParams.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
		            httParams.setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);					
					HttpResponse httpResponse = httpClient.execute(post);	//执行请求
					int statuCode = httpResponse.getStatusLine()
							.getStatusCode();//获取状态码
					// Any other status comes back as bare digits; for example, 500 returns "500".
					if (statuCode == HttpStatus.SC_OK) {
						resultString = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
						// 解密返回内容
						resultString = AES.decryptString1(resultString, "AES_KEY_PLACEHOLDER");
					} else 
					{
						//返回状态码
						resultString = statuCode+"";
					}
				} catch (Exception e) {
					// The message can be null, in which case the method returns null.
					resultString = e.getMessage();
				} finally {
					httpClient.getConnectionManager().shutdown();// 关闭连接
				}
			
			return resultString;
			
		}
}
