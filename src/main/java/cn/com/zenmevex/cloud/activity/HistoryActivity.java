/*
 * Shows a list of history records and filters them by the month and day typed into a search box.
 * onCreate binds the views and reads the "flag" extra, which chooses the title, the hint and the
 * date key used for filtering. onResume starts a GetHistoryAsyncTask on each return to the screen.
 * setAdapter shows a given list unfiltered, while onTextChanged rebuilds a filtered copy of the
 * public list field on each edit, but only once that field is non-null.
 */
package cn.com.zenmevex.cloud.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.asynctask.GetHistoryAsyncTask;
import cn.com.zenmevex.cloud.listadapter.HistoryAdapter;
import cn.com.zenmevex.cloud.mwallet.BaseActivity;
import cn.com.zenmevex.cloud.util.ResourceUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HistoryActivity extends BaseActivity implements TextWatcher,
		View.OnClickListener {

	private EditText searchDateTxt;
	private TextView titleTxt;
	public TextView noDataText;
	private Button cancelBtn;
	public ListView lv;
	public List<Map<String, String>> list;

	private String searchStr;
	private List<Map<String, String>> searchList;
	private HistoryAdapter adapter;
	private String dateStr;
	private int flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history);

		searchDateTxt = (EditText) findViewById(ResourceUtil.getIdByName(this,
				"id", "searchDate"));
		cancelBtn = (Button) findViewById(ResourceUtil.getIdByName(this, "id",
				"cancel_search"));
		lv = (ListView) findViewById(ResourceUtil
				.getIdByName(this, "id", "lv"));
		noDataText = (TextView) findViewById(ResourceUtil.getIdByName(this,
				"id", "noDataTxt"));
		searchDateTxt.addTextChangedListener(this);
		cancelBtn.setOnClickListener(this);
		titleTxt = (TextView) findViewById(ResourceUtil.getIdByName(this, "id",
				"history_title"));

		// getExtras() must not be null here; a flag outside 1 to 4 leaves the layout's own title
		// and hint.
		flag = getIntent().getExtras().getInt("flag");
		if (flag == 1) {
			titleTxt.setText("提款记录");
			searchDateTxt.setHint("按提款日期搜索，如0310");
		} else if (flag == 2) {
			titleTxt.setText("还款记录");
			searchDateTxt.setHint("按还款日期搜索，如0310");
		} else if (flag == 3) {
			titleTxt.setText("充值记录");
			searchDateTxt.setHint("按充值日期搜索，如0310");
		} else if (flag == 4) {
			titleTxt.setText("转账记录");
			searchDateTxt.setHint("按转账日期搜索，如0310");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new task is built each time because an AsyncTask instance can be executed only once.
		GetHistoryAsyncTask task = new GetHistoryAsyncTask(this, flag);
		task.execute();
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (list != null) {
			searchStr = s.toString();
			if (searchList != null) {
				searchList.clear();
			}

			searchList = new ArrayList<Map<String, String>>();
			for (int i = 0; i < list.size(); i++) {
				// Flag 1 records carry their date under CREATEDATETIME; every other flag uses
				// SYSDAT.
				if (flag == 1) {
					dateStr = list.get(i).get("CREATEDATETIME");
				} else {
					dateStr = list.get(i).get("SYSDAT");
				}

				SimpleDateFormat df = new SimpleDateFormat("yyyyMMddhhmmss");
				Date date = null;
				try {
					// A missing key leaves date null, and a parse failure is logged with date
					// still null, so the raw string is matched instead.
					if (dateStr != null) {
						date = df.parse(dateStr);
					}
				} catch (ParseException e) {
					Log.e("DaybookAdapter", e.getMessage());
				}

				// The formatted text starts with the eight-digit yyyyMMdd, so characters 4 to 8
				// are MMdd; searching "0310" or just "03" finds it.
				SimpleDateFormat dayformat = new SimpleDateFormat("yyyyMMdd E HH:mm",
						Locale.CHINA);
				// month and day (MMdd) of the record, matched against the search text
				String daystr = date != null ? dayformat.format(date).substring(4, 8)
						: dateStr != null ? dateStr : "";

				// This is a substring test, so an empty search matches every record, including
				// those with no date.
				if (daystr.indexOf(searchStr) != -1) {
					searchList.add(list.get(i));
				}
			}
			if (lv == null) {
				lv = (ListView) findViewById(ResourceUtil.getIdByName(this, "id",
						"lv"));
			}

			adapter = new HistoryAdapter(HistoryActivity.this, searchList, flag);
			lv.setAdapter(adapter);
		}
	}

	/**
	 * Null is ignored; lv is used without a check, so this must run after onCreate.
	 */
	public void setAdapter(List<Map<String, String>> list) {
		if (list != null) {
			adapter = new HistoryAdapter(HistoryActivity.this, list, flag);
			lv.setAdapter(adapter);
		}

	}

	@Override
	public void onClick(View v) {
		// Clearing the text fires onTextChanged with an empty string, which brings back the full
		// list.
		searchDateTxt.setText("");
	}

	public void back(View v) {
		finish();
	}
}
