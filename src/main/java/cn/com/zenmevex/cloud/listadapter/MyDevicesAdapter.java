/*
 * Inflates device rows from the my_devices_adapter layout and caches their child views in a
 * ViewHolder stored as the row's tag, reusing convertView when the list supplies one. No record
 * fields are bound, so every row shows the layout's own content; the list only sets the row count.
 */
package cn.com.zenmevex.cloud.listadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.zenmevex.cloud.R;

import java.util.List;
import java.util.Map;

/**
 * 我的设备界面
 */
public class MyDevicesAdapter extends BaseAdapter{
	private Context context;
	private List<Map<String, String>>list;
	private LayoutInflater listContainer;
	
	public MyDevicesAdapter(Context context,List<Map<String, String>>list) {
		this.context = context;
		this.list = list;
		listContainer = LayoutInflater.from(context); 
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId return null and 0 for every position, so callers must read records
		// from the list they passed in.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.my_devices_adapter, null);
			holder = new ViewHolder();
			holder.pic=(ImageView) convertView.findViewById(R.id.device_pic);//设备信息
			holder.deviceName = (TextView) convertView.findViewById(R.id.deviceName);
			holder.terminalNumber = (TextView) convertView.findViewById(R.id.zdh);
			holder.state = (TextView) convertView.findViewById(R.id.state);
			holder.activationCode = (TextView) convertView.findViewById(R.id.activation_code);
			holder.isChoose = (ImageView) convertView.findViewById(R.id.is_choose);
			convertView.setTag(holder); // 有一个setTag和getTag方法，存放的是任意类型的对象
		}else{
			holder = (ViewHolder) convertView.getTag(); // 有一个setTag和getTag方法，存放的是任意类型的对象
		}
		return convertView;
	}
	
	/**
	 * Holds a row's child views so that a recycled row needs no new lookups.
	 */
	static class ViewHolder {
		public TextView deviceName;
		public TextView terminalNumber;
		public TextView state;
		public TextView activationCode;
		public ImageView isChoose;
		public ImageView pic;
	}
}
