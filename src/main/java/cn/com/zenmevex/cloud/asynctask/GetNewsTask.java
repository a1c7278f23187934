/*
 * Fetches a set of news items for the device's phone number and hands them to a callback.
 * doInBackground builds a signed form map and posts it through RequestUtils to the news URL. It
 * then parses each entry of the response's data array into a NewsInfo and passes the finished list
 * to the static DataBackInterface. The callback is shared by every instance, so
 * setDataBackInterface has to be called before the task runs. The returned string is the raw
 * response, or the JSON error message if parsing fails.
 */
package cn.com.zenmevex.cloud.asynctask;

import android.app.Activity;
import android.content.Context;

import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.bean.NewsInfo;
import cn.com.zenmevex.cloud.config.AppConfig;
import cn.com.zenmevex.cloud.config.SysInfo;
import cn.com.zenmevex.cloud.util.CryptUtils;
import cn.com.zenmevex.cloud.util.RequestUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取新闻的异步请求
 */

public class GetNewsTask extends BaseTask {
	private Context mContext;
	private RequestUtils requestUtils;
	private NewsInfo mNewsInfo;
	private Activity mActivity;
	/**
	 * Static, so every instance sends these same fixed start and end values, both in the form and
	 * inside the signature.
	 */
	private static String startStr ="1";
	private static String endStr ="10";
	private String phoneNumber;

	private Map<String, String> map;
	private String url = "http://gw.payment-gateway.example" + AppConfig.PATHURL_GETNEWS
			+ "?appId=APP_ID_PLACEHOLDER&version=2.2.1";
	private List<NewsInfo> newsList;

	public interface DataBackInterface{
		void back(List<NewsInfo> newsList);
	}
	/**
	 * Static: a later setDataBackInterface call replaces the callback for all instances, including
	 * a task that is already running.
	 */
	private static DataBackInterface mDataBackInterface;


	public GetNewsTask(Activity act,Context context) {
		super(act);
		mContext = context;
		mActivity = act;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Void... params) {
		phoneNumber = SysInfo.getInfo().getPhoneNumber(mContext);
		String resultString = null;
		map = new HashMap<String, String>();
		map.put("merch_user", phoneNumber);
		map.put("start", startStr);
		map.put("end", endStr);
		// The signature hashes the fields in key order, with a fixed suffix appended. For phone
		// number P the hashed text is "end=10merch_user=" + P + "start=1" followed by that suffix,
		// so changing any sent field means changing this string as well.
		map.put("Md5Sign",
				CryptUtils.encryptToMD5("end="
						+ endStr + "merch_user=" + phoneNumber
						+ "start=" + startStr
						+ "MD5_SALT_PLACEHOLDER"));
		System.out.println("newsurl" + url);
		requestUtils = new RequestUtils();
		resultString = requestUtils.PostRequest_NoImage(url, map);
		try {
			JSONObject jo = new JSONObject(resultString);
			String ReturnCode = jo.getString("ReturnCode");
			String ReturnMsg = jo.getString("ReturnMsg");
			System.out.println("ReturnCode:" + ReturnCode + "ReturnMsg"
					+ ReturnMsg);
			// A missing key here or in any entry below throws JSONException, which skips the
			// callback entirely. Otherwise the list, which may be empty, is passed to the callback
			// from within doInBackground, on the worker thread.
			JSONArray data = jo.getJSONArray("data");
			newsList = new ArrayList<NewsInfo>();
			for (int i = 0; i < data.length(); i++) {
				JSONObject jo_data = (JSONObject) data.get(i);
				String title = jo_data.getString("title");
				String time = jo_data.getString("time");
				String content = jo_data.getString("content");
				System.out.println("内容：" + title + time + content);
				mNewsInfo = new NewsInfo();
				mNewsInfo.setNewsTitle(title);
				mNewsInfo.setNewsTime(time);
				mNewsInfo.setNewsContent(content);
				newsList.add(mNewsInfo);
			}
			/** 将获取到的数据通过回调接口传出 */
			mDataBackInterface.back(newsList);
		} catch (JSONException e) {
			e.printStackTrace();
			// On a parse failure the returned string becomes the exception message instead of the
			// raw response.
			resultString = e.getMessage();
		}



		return resultString;
	}

	/** 设置接收新闻数据的回调接口
	 * @param datainterface
	 */
	public static void setDataBackInterface(DataBackInterface datainterface) {
		mDataBackInterface = datainterface;
	}


	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		/** 获取新闻列表控件 */
		mActivity.findViewById(R.id.lv_freshlist);
	}

}
