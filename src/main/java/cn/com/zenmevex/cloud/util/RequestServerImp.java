/*
 * Sends POST requests on new threads and reports the results to a DataListener. Login,
 * GetHistorGetMoneyData, GetTodayMoneyData and RequestServer all pass straight to
 * getDataFromServer_Post. That method turns the map into JSON, encrypts it with AES under a fixed
 * key string, posts it to urlType, and decrypts a 200 reply before calling DataSuccess.
 * getDataFromServer_NoParams posts an empty body and hands back the reply unchanged. Both call
 * NetFailture on the caller's thread when the network is down, and every other callback runs on
 * the worker thread.
 */
package cn.com.zenmevex.cloud.util;

import cn.com.zenmevex.cloud.config.AppConfig;
import cn.com.zenmevex.cloud.listener.DataListener;
import cn.com.zenmevex.cloud.mwallet.MyApplication;

import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 向服务器请求的实现
 */
public class RequestServerImp {

	/**
	 * 登录
	 * 
	 * @param listener
	 *            回调
	 * @param urlType
	 *            对应URL
	 * @param jsonParam
	 *            参数
	 * @param interTag
	 *            接口标记
	 */
	public void Login(DataListener listener, String urlType,
			Map<String, String> jsonParam, String interTag) {
		// interTag is passed back unchanged, so one listener can tell which request replied.
		getDataFromServer_Post(listener, urlType, jsonParam, interTag);
	}

	/**
	 * 历史增值交易金额
	 * 
	 * @param listener
	 * @param jsonParam
	 * @param interTag
	 */
	public void GetHistorGetMoneyData(DataListener listener, String urlType,
			Map<String, String> jsonParam, String interTag) {
		getDataFromServer_Post(listener, urlType, jsonParam, interTag);
	}

	/**
	 * 今日增值交易金额
	 * 
	 * @param listener
	 * @param jsonParam
	 * @param interTag
	 */
	public void GetTodayMoneyData(DataListener listener, String urlType,
			Map<String, String> jsonParam, String interTag) {
		getDataFromServer_Post(listener, urlType, jsonParam, interTag);
	}

	/**
	 * 万能请求
	 * 
	 * @param listener
	 *            回调
	 * @param jsonParam
	 *            参数
	 * @param urlType
	 *            对应URL
	 * @param interTag
	 *            接口标记
	 */
	public void RequestServer(DataListener listener, String urlType,
			Map<String, String> jsonParam, String interTag) {
		getDataFromServer_Post(listener, urlType, jsonParam, interTag);
	}

	/**
	 * 向服务器提供post方式请求数据
	 */
	private void getDataFromServer_Post(final DataListener listener,
			final String urlType, final Map<String, String> params,
			final String interTag) {

		// Connectivity is checked on the calling thread; when it fails, no thread is started and
		// NetFailture runs immediately.
		if (Utils.networkIsAvailable(MyApplication.getContext())) {
			new Thread() {
				private HttpPost post;

				public void run() {
					// 生成新的json
					String requestParam = Utils.setJson(params);
					DefaultHttpClient httpClient = null;
					requestParam = AES.encryptString1(requestParam,
							"AES_KEY_PLACEHOLDER");
					try {
						post = new HttpPost(urlType);
						StringEntity stringEntity = new StringEntity(
								requestParam, "UTF-8");
						post.setEntity(stringEntity);
						httpClient = new DefaultHttpClient();
						// 设置请求超时（链接超时，读取超时）
						HttpParams httParams = httpClient.getParams();
						// Allows 10 seconds to connect and 10 seconds per socket read, so a slow
						// reply can take longer than 10 seconds in total.
						httParams.setParameter(
								CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
						httParams.setParameter(CoreConnectionPNames.SO_TIMEOUT,
								10000);
						HttpResponse httpResponse = httpClient.execute(post);// 执行请求
						int statuCode = httpResponse.getStatusLine()
								.getStatusCode();// 获取状态码
						// A non-200 reply body goes to DataFailture without decryption.
						if (statuCode == HttpStatus.SC_OK) {
							String resultString = EntityUtils.toString(
									httpResponse.getEntity(), "UTF-8");
							// 解密返回内容
							resultString = AES.decryptString1(resultString,
									"AES_KEY_PLACEHOLDER");
							// DataSuccess runs inside the try, so an exception it throws is caught
							// and reported as DataFailture with the same tag.
							listener.DataSuccess(resultString, interTag);

						} else {
							listener.DataFailture(EntityUtils.toString(
									httpResponse.getEntity(), "UTF-8"), interTag);
						}
					} catch (Exception e) {
						// Network, timeout, encoding and AES errors all collapse into this one
						// fixed message.
						listener.DataFailture("服务器异常", interTag);
					} finally {
						// Each request creates its own client and shuts down its connection
						// manager here.
						if (httpClient != null) {
							httpClient.getConnectionManager().shutdown();
						}
					}
				}
			}.start();
		} else {
			listener.NetFailture();
		}
	}

	/***
	 * 无参post请求，返回json
	 * 
	 * @param listener
	 *            监听
	 * @param interTag
	 *            ==tag
	 */
	public void getDataFromServer_NoParams(final DataListener listener,
			final String urlType, final String interTag) {
		if (Utils.networkIsAvailable(MyApplication.getContext())) {
			new Thread() {
				public void run() {
					HttpClient httpClient = null;
					try {
						HttpPost post = new HttpPost(urlType);
						httpClient = new DefaultHttpClient();

						HttpParams params = httpClient.getParams();
						params.setParameter(
								CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
						params.setParameter(CoreConnectionPNames.SO_TIMEOUT,
								10000);

						HttpResponse response = httpClient.execute(post);// 发送HTTP
						// post请求
						int resultCode = response.getStatusLine()
								.getStatusCode();// 服务器返回的HTTP状态代码
						if (resultCode == HttpStatus.SC_OK) {
							// 返回结果
							String resultString = EntityUtils.toString(
									response.getEntity(), "UTF-8");
							listener.DataSuccess(resultString, interTag);
						} else {

							// The status code is joined to the body with no separator; for
							// example, 404 and "Not Found" give "404Not Found".
							listener.DataFailture(resultCode + EntityUtils.toString(
									response.getEntity(), "UTF-8"),
									interTag);
						}
					} catch (Exception e) {
						// getMessage() can be null, so the listener may receive null.
						listener.DataFailture(e.getMessage(), interTag);
					} finally {
						if (httpClient != null) {
							httpClient.getConnectionManager().shutdown();
						}
					}
				};
			}.start();
		} else {
			listener.NetFailture();
		}
	}
}
