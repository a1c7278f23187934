/*
 * Lists Bluetooth devices from one of two sources, a DeviceBean list or a DeviceInfo list, picked
 * by which constructor is called. The flag field records that choice, and count, item and view
 * lookups all branch on it and read only the matching list. getView reuses rows through a
 * ViewHolder stored as the view tag. It fills name and address for both sources, and bond state
 * and RSSI only for DeviceBean rows.
 */
package cn.com.zenmevex.cloud.listadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.util.ResourceUtil;

import com.itron.android.bluetooth.DeviceInfo;

import zenmeza.qpos.PosBlueTooth.DeviceBean;

import java.util.ArrayList;
import java.util.List;

public class BlueDeviceListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<DeviceBean> mList;

	private List<DeviceInfo> mListBlue;
	/**
	 * True after the DeviceBean constructor and false after the DeviceInfo one; the list that was
	 * not given stays null, so flag must always match the list that was set.
	 */
	private boolean flag;

	public BlueDeviceListAdapter(Context _Context, ArrayList<DeviceBean> _List) {
		mContext = _Context;
		mList = _List;
		flag = true;

	}

	public BlueDeviceListAdapter(Context _Context, List<DeviceInfo> _List) {
		mContext = _Context;
		mListBlue = _List;
		flag = false;

	}

	public int getCount() {
		return flag ? mList.size() : mListBlue.size();
	}

	public Object getItem(int position) {
		return flag ? mList.get(position) : mListBlue.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * The four TextViews are found by resource name through ResourceUtil and cached in the holder,
	 * so a recycled convertView skips those lookups.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater.from(mContext).inflate(
					ResourceUtil.getIdByName(mContext.getApplicationContext(),
							"layout", "device_item"), null);
			View fridge = LayoutInflater.from(mContext).inflate(
					R.layout.device_item, null);
			holder = new ViewHolder();
			holder.device_name = (TextView) fridge.findViewById(ResourceUtil
					.getIdByName(mContext.getApplicationContext(), "id",
							"device_name"));
			holder.device_address = (TextView) fridge.findViewById(ResourceUtil
					.getIdByName(mContext.getApplicationContext(), "id",
							"device_address"));
			holder.device_bonded = (TextView) fridge.findViewById(ResourceUtil
					.getIdByName(mContext.getApplicationContext(), "id",
							"device_bonded"));
			holder.device_rssi = (TextView) fridge.findViewById(ResourceUtil
					.getIdByName(mContext.getApplicationContext(), "id",
							"device_rssi"));

			fridge.setTag(holder);
			convertView = fridge;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The DeviceInfo branch never sets the bonded and RSSI views, so a recycled row keeps
		// whatever text those two views last showed.
		if (flag) {
			// Appending "" turns a null name into the text "null" rather than passing null to
			// setText.
			holder.device_name.setText(mList.get(position).getName() + "");
			holder.device_address
					.setText(mList.get(position).getAddress() + "");
			// Bond state 12 shows "paired" (已匹配), 11 "pairing" (正在匹配), 10 "not paired" (未匹配), and
			// any other value "unknown state" (未知状态).
			if (mList.get(position).getBondState() == 12) {
				holder.device_bonded.setText("已匹配");
			} else if (mList.get(position).getBondState() == 11) {
				holder.device_bonded.setText("正在匹配");
			} else if (mList.get(position).getBondState() == 10) {
				holder.device_bonded.setText("未匹配");
			} else {
				holder.device_bonded.setText("未知状态");
			}
			holder.device_rssi.setText("RSSI：" + mList.get(position).getRssi());
		} else {
			holder.device_name.setText(mListBlue.get(position).name + "");
			holder.device_address.setText(mListBlue.get(position).identifier
					+ "");
		}

		return convertView;
	}

	private static class ViewHolder {
		TextView device_name;
		TextView device_address;
		TextView device_bonded;
		TextView device_rssi;

	}
}
