/*
 * Lists terminal models, each a map with terminal_name and terminal_image_url, and marks one
 * choice with a radio button. setSelected stores the chosen position and calls
 * notifyDataSetChanged, so visible rows are rebound and only the row whose position equals
 * selected is checked. Each row's image is loaded by the shared ImageLoader singleton from a fixed
 * host prefix joined with the relative image URL.
 */
package cn.com.zenmevex.cloud.listadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.com.zenmevex.cloud.R;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;
import java.util.Map;

public class DevicesAdapter extends BaseAdapter {
	static class ViewHolder {
		public ImageView pic;
		public TextView deviceName;
		public RadioButton isChoose;
	}
	private ImageLoader imageLoader = ImageLoader.getInstance();

	private List<Map<String, String>> data;
	private Context context;
	private LayoutInflater listContainer;
	/**
	 * -1 means nothing is chosen, so no row is checked until setSelected is called.
	 */
	private int selected = -1;  

	public DevicesAdapter(Context context, List<Map<String, String>> paylist) {
		this.context = context;
		data = paylist;
		listContainer = LayoutInflater.from(context);
	}
	
	/** 设置机型*/
	public void setSelected(int position) {  
		selected = position;  
		notifyDataSetChanged();
    }  

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.queryterminaltype_item, null);
			viewHolder = new ViewHolder();
			viewHolder.pic = (ImageView) convertView.findViewById(R.id.devices_pic_type);
			viewHolder.deviceName  = (TextView) convertView.findViewById(R.id.devices_name_type);
			viewHolder.isChoose = (RadioButton) convertView.findViewById(R.id.devices_choose_type);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The checked state is set on every bind, because a recycled row may still be checked from
		// the position it showed before.
		viewHolder.isChoose.setChecked(false);
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		imageLoader.displayImage("http://gw.example" + data.get(position).get("terminal_image_url"), viewHolder.pic);
		viewHolder.deviceName.setText(data.get(position).get("terminal_name"));
		
		//position为 我们选中项的位置
		if(position == selected) {
			viewHolder.isChoose.setChecked(true);
		} else {
			viewHolder.isChoose.setChecked(false);
		}
			
		return convertView;
	}
}
