/*
 * Shows transaction records, each a map of string fields, as list rows. getView reformats SYSDAT
 * from yyyyMMddHHmmss to yyyy-MM-dd HH:mm:ss and masks the middle of CRDNO. It splits the
 * formatted TXNAMT into a whole part and a cent part, and stores LOGNO as the tag of the row's
 * detail button. Rows are reused from convertView, but their views are looked up again by resource
 * name on every call.
 */
package cn.com.zenmevex.cloud.listadapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.util.ResourceUtil;

import com.itron.android.ftf.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DaybookAdapter extends BaseAdapter {
	private Activity mActivity;
	private List<Map<String, String>> mList;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

		}

	};

	public DaybookAdapter(Activity mActivity, List<Map<String, String>> mList) {

		this.mActivity = mActivity;
		this.mList = mList;

	}

	public List<Map<String, String>> getList() {
		return mList;
	}

	@Override
	public int getCount() {

		return mList.size();
	}

	@Override
	public Object getItem(int position) {

		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View item = null;
		if (convertView == null) {
			mActivity
					.getLayoutInflater()
					.inflate(
							ResourceUtil.getIdByName(mActivity,
									"layout", "item_daybook"), null);
			item = mActivity.getLayoutInflater().inflate(
					R.layout.item_daybook, null);
		} else {
			item = convertView;
		}

		// A missing SYSDAT leaves str_date null. A value that fails to parse is logged and shown
		// as the raw text.
		String readDate = mList.get(position).get("SYSDAT");
		String str_date = null;
		SimpleDateFormat sdf_first = new SimpleDateFormat("yyyyMMddHHmmss");
		Date date = null;
		try {
			if (readDate != null) {
				date = sdf_first.parse(readDate);
			}
		} catch (ParseException e1) {
			Log.e("DaybookAdapter", e1.getMessage());
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.CHINA);
		str_date = date != null ? sdf.format(date) : readDate;
		

		TextView elementTxt = (TextView) item
				.findViewById(ResourceUtil.getIdByName(
						mActivity, "id", "date"));
		elementTxt.setText(str_date);

		String cardno = mList.get(position).get("CRDNO");
		// CRDNO must be present, since a null value throws here.
		char[] cardNochar = cardno.toCharArray();
		// mask all but the first and last four digits
		for (int i = 4; i < cardno.length() - 4; i++) {
			// For a 16-digit number, indices 4 through 11 become '*'; a number of 8 digits or
			// fewer is shown unmasked.
			cardNochar[i] = '*';
		}
		String format_str = Util.FormatMoney(mList.get(position).get("TXNAMT"));
		// Drops the last character and any "RMB", then trims. The rest must contain a '.', because
		// split("\\.")[1] below throws otherwise; remaining text "12.50" shows cash "12." and cent
		// "50".
		String money_str = format_str.substring(0, format_str.length() - 1)
				.replace("RMB", "").trim();
		TextView noTxt = (TextView) item.findViewById(
				ResourceUtil.getIdByName(mActivity,
						"id", "cardno"));
		noTxt.setText(String.valueOf(cardNochar, 0, cardNochar.length));

		TextView cashText = (TextView) item
				.findViewById(ResourceUtil.getIdByName(
						mActivity, "id", "cash"));
		cashText.setText((money_str.split("\\."))[0] + ".");
		TextView centText = (TextView) item
				.findViewById(ResourceUtil.getIdByName(
						mActivity, "id", "cent"));
		centText.setText((money_str.split("\\."))[1]);

		TextView textTxt = (TextView) item
				.findViewById(ResourceUtil.getIdByName(
						mActivity, "id", "TXNSTS"));
		textTxt.setText("消费成功");
		Button textBtn = (Button) item.findViewById(ResourceUtil.getIdByName(
				mActivity, "id", "deal_detail"));

		// The click listener reads the record's LOGNO back from the clicked view's tag instead of
		// using the captured position.
		textBtn.setTag(mList.get(position).get("LOGNO"));
		textBtn.setVisibility(View.VISIBLE);
		textBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				v.getTag().toString();
			}
		});
		return item;
	}
}
