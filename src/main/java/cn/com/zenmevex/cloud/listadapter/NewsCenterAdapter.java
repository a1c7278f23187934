/*
 * Shows NewsInfo items as rows of title, time and content text in the list_newscenter_item layout.
 * getView reuses a recycled row when given one, taking its cached views from the tag, and always
 * rebinds all three texts from the item at that position.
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

public class NewsCenterAdapter extends BaseAdapter {
	/** listview数据数组 */
	private List<NewsInfo> dataList = new ArrayList<NewsInfo>();
	/** 上下文 */
	private Context context;
	/** listview创建工具 */
	private LayoutInflater mInflater;

	public NewsCenterAdapter(Context context, List<NewsInfo> dataList) {
		this.context = context;
		// The caller's list replaces the empty default, so changes the caller later makes to it
		// appear after notifyDataSetChanged.
		this.dataList = dataList;
		this.mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return dataList.size();
	}

	public Object getItem(int position) {
		return dataList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// 创建缓存类句柄
		ViewHolder mHolder;
		if (convertView == null) {
			// 实例化缓存类对象
			mHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.list_newscenter_item, null);
			// 初始化布局文件中的内容到句柄
			mHolder.titleStr = (TextView) convertView.findViewById(R.id.tv_newstitle);
			mHolder.timeStr = (TextView) convertView.findViewById(R.id.tv_newstime);
			mHolder.messageStr = (TextView) convertView.findViewById(R.id.tv_newsmessage);
			// 缓存控件
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		// 设置显示值
		NewsInfo info = (NewsInfo) this.dataList.get(position);
		// Each getter's result is turned into text with toString, so every item needs its title,
		// time and content set.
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
