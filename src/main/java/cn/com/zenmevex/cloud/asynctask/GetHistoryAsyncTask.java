/*
 * Loads one kind of transaction history for HistoryActivity and feeds it to the activity's list
 * view. The constructor's flag picks the transaction code and, for the "199040" code, a TXNTYP
 * letter. doInBackground form-posts the phone number with them and stores the parsed list in the
 * activity's list field. onPostExecute passes that list to setAdapter when the result is null, or
 * shows the message otherwise.
 */
package cn.com.zenmevex.cloud.asynctask;

import cn.com.zenmevex.cloud.config.AppConfig;
import android.app.ProgressDialog;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.com.zenmevex.cloud.activity.HistoryActivity;
import cn.com.zenmevex.cloud.util.SystemContext;
import cn.com.zenmevex.cloud.util.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class GetHistoryAsyncTask extends BaseTask {

	private HistoryActivity mActivity;
	private ProgressDialog dialog;
	private static final String TAG = "Day2DayAsyncTask";

	private boolean showDialog;
	
	private int flag;
	private String TRANCODE;
	private String historyType;
	public GetHistoryAsyncTask(HistoryActivity activity,int flag) {
		super(activity);
		mActivity = activity;
		this.flag = flag;
		
		
		// Flag 1 sends "199041" without TXNTYP; flags 2, 3 and 4 send "199040" with C, P or T, and
		// any other flag sends "199040" with historyType left null.
		if(flag==1){
			TRANCODE = "199041";
		}else {
			TRANCODE = "199040";
			if(flag==2){
				historyType = "C";
			}else if(flag==3){
				historyType = "P";
			}else if(flag==4){
				historyType = "T";
			}
		}
	}

	/**
	 * No progress dialog is shown for this task.
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Void... params) {
		String url = AppConfig.WEB_URL1;
		String result = null;

		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("PHONENUMBER", SystemContext.getInstance(mActivity)
				.getPhoneNum());
		if(TRANCODE.equals("199040")){
			map.put("TXNTYP", historyType);
		}
		String json = Utils.setJson(map);

		List<NameValuePair> qparams = new ArrayList<NameValuePair>();
		qparams.add(new BasicNameValuePair("code", TRANCODE));
		qparams.add(new BasicNameValuePair("content", json));
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(qparams, HTTP.UTF_8));
			HttpResponse response = client.execute(post);
			if (response.getStatusLine().getStatusCode() == 200) {
				String apiServiceResult = EntityUtils.toString(
						response.getEntity(), HTTP.UTF_8);

				JSONObject object = new JSONObject(apiServiceResult);
				String rspCode = object.getString("RSPCOD").toString();
				if (rspCode.equals("00")) {
					mActivity.list = Utils.getJsonArray(object);
					// An empty list is reported as a message, so setAdapter is only reached with a
					// non-empty list.
					if (mActivity.list.size() == 0) {
						result = "暂无历史信息";
					}
				} else {
					result = object.getString("RSPMSG").toString();
				}
			} else {
				result = "服务器异常";
			}
		} catch (ClientProtocolException e) {
			Log.e(TAG, e.getMessage());
			result = e.getMessage();
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			// Network failures get a fixed message rather than the exception's own text.
			result = "网络连接出错，请检查您的网络";
		} catch (Exception e) {
			result = e.getMessage();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		
		// the dialog is never assigned in this task
		if (dialog != null) {
			dialog.dismiss();
		}
		// Both visibility changes run before the result is checked, so the list view is shown and
		// the no-data text hidden even when a toast reports an error.
		mActivity.lv.setVisibility(View.VISIBLE);
		mActivity.noDataText.setVisibility(View.INVISIBLE);
		if (result != null) {
			Toast.makeText(activity, result, Toast.LENGTH_LONG).show();
			Log.e(TAG, result);
		} else {
			mActivity.setAdapter(mActivity.list);
		}
	}
}
