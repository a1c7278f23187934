/*
 * Shows NewsInfo items as rows of title, time and content text, reusing the list_newscenter_item
 * layout. New rows are inflated from the stored context and their views cached in a ViewHolder
 * tag. Recycled rows reuse that holder and are rebound for the item at their position.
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

/**
 * 工作money
 *
 */
public class WorkMoneyAdapter extends BaseAdapter {
	
	private Context context;
	private List<NewsInfo>dataList = new ArrayList<NewsInfo>();
	
	public WorkMoneyAdapter(Context context,List<NewsInfo>dataList){
		this.context = context;
		// The passed list is kept as it is, replacing the empty default; it must not be null,
		// because getCount reads its size.
		this.dataList = dataList;
	}
	
	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_newscenter_item, null);
			mHolder.titleStr = (TextView) convertView.findViewById(R.id.tv_newstitle);
			mHolder.timeStr = (TextView) convertView.findViewById(R.id.tv_newstime);
			mHolder.messageStr = (TextView) convertView.findViewById(R.id.tv_newsmessage);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		// 设置显示值
		NewsInfo info = (NewsInfo) this.dataList.get(position);
		// toString is called on each getter's result, so items need all three fields set.
		mHolder.titleStr.setText(info.getNewsTitle().toString());
		mHolder.timeStr.setText(info.getNewsTime().toString());
		mHolder.messageStr.setText(info.getNewsContent().toString());
		return convertView;
	}

	/**
	 * 缓存空间句柄
	 */
	private static class ViewHolder {
		TextView titleStr;
		TextView timeStr;
		TextView messageStr;
	}

}
