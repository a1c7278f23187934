/*
 * Binds NewsInfo items to rows with a title, a time and content, using the list_newscenter_item
 * layout. New rows cache their three TextViews in a ViewHolder set as the view tag, so recycled
 * rows only have their text rebound.
 */
package cn.com.zenmevex.cloud.listadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.bean.NewsInfo;

import java.util.ArrayList;
import java.util.List;

public class MoneyToCardAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The initial empty list is replaced by the caller's list in the constructor, and the adapter
	 * reads that list directly.
	 */
	private List<NewsInfo> dataList = new ArrayList<NewsInfo>();

	public MoneyToCardAdapter(Context ctx, List<NewsInfo> list) {
		this.context = ctx;
		this.dataList = list;
	}

	public int getCount() {
		return dataList.size();
	}

	public Object getItem(int index) {
		return dataList.get(index);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * getNewsTitle, getNewsTime and getNewsContent must be non-null, since toString is called on
	 * each.
	 */
	public View getView(int index, View cView, ViewGroup parent) {
		ViewHolder mHolder;
		if (cView == null) {
			mHolder = new ViewHolder();
			cView = LayoutInflater.from(context).inflate(
					R.layout.list_newscenter_item, null);
			mHolder.titleStr = (TextView) cView.findViewById(R.id.tv_newstitle);
			mHolder.timeStr = (TextView) cView.findViewById(R.id.tv_newstime);
			mHolder.messageStr = (TextView) cView
					.findViewById(R.id.tv_newsmessage);
			cView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) cView.getTag();
		}
		NewsInfo mItem = dataList.get(index);
		mHolder.titleStr.setText(mItem.getNewsTitle().toString());
		mHolder.timeStr.setText(mItem.getNewsTime().toString());
		mHolder.messageStr.setText(mItem.getNewsContent().toString());
		return cView;
	}

	static class ViewHolder {
		TextView titleStr;
		TextView timeStr;
		TextView messageStr;
	}

}
