/*
 * Binds a list of TradeInfo records to rows showing trade type, trade time and trade sum followed
 * by " 元" (yuan). getView inflates getmoney_tradeitem only for a new row and caches its three
 * TextViews in a ViewHolder tag, so a reused row only has its text rebound.
 */
package cn.com.zenmevex.cloud.listadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.bean.TradeInfo;

import java.util.ArrayList;
import java.util.List;

public class GetMoneyAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The empty list is replaced in the constructor, so the adapter works on the caller's own
	 * list, and changes to it show after notifyDataSetChanged.
	 */
	private List<TradeInfo> dataList = new ArrayList<TradeInfo>();

	public GetMoneyAdapter(Context ctx, List<TradeInfo> list) {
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
	 * Each of the three getters must return non-null, since toString is called on the result.
	 */
	public View getView(int index, View cView, ViewGroup parent) {
		ViewHolder mHolder;
		if (cView == null) {
			mHolder = new ViewHolder();
			cView = LayoutInflater.from(context).inflate(
					R.layout.getmoney_tradeitem, null);
			mHolder.tradeType = (TextView) cView.findViewById(R.id.tv_tradetype);
			mHolder.traeTime = (TextView) cView.findViewById(R.id.tv_tradetime);
			mHolder.tradeSum = (TextView) cView.findViewById(R.id.tv_tradesum);
			cView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) cView.getTag();
		}
		TradeInfo mItem = dataList.get(index);
		mHolder.tradeType.setText(mItem.getTradeType().toString());
		mHolder.traeTime.setText(mItem.getTradeTime().toString());
		mHolder.tradeSum.setText(mItem.getTradeSum().toString() + " 元");
		return cView;
	}

	static class ViewHolder {
		TextView tradeType;
		TextView traeTime;
		TextView tradeSum;
	}

}
