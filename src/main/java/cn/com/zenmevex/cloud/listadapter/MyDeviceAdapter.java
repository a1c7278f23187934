/*
 * Binds device records, each a map of string fields, to rows that show a picture, type code,
 * terminal and serial numbers, a status label and an activation control, and tracks one selected
 * row. The selected row is first chosen by matching the terminal number saved in SysInfo, and
 * afterwards by setSelected. Each time the selected row is drawn, its state, terminal number,
 * serial number and type code are written back to SysInfo. Activation goes through a confirm
 * dialog to the SureActivateInetrface callback, after the HInterface connection is disconnected.
 */
package cn.com.zenmevex.cloud.listadapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.adapter.HInterface;
import cn.com.zenmevex.cloud.bean.SureActivateInetrface;
import cn.com.zenmevex.cloud.config.SysInfo;
import cn.com.zalrefen.mydialog.DialogCallBack;
import cn.com.zalrefen.mydialog.MyAlertDialog;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;
import java.util.Map;

public class MyDeviceAdapter extends BaseAdapter{
	private Activity act;
	private List<Map<String, String>>data;
	private DisplayImageOptions options;
	private HInterface deviceConnection;
	private MyAlertDialog myAlertDialog;
	private SureActivateInetrface inetrface;
	/**
	 * Overwritten with the state of whichever row was drawn last; the SysInfo write for the
	 * selected row reads it right after it is set for that row.
	 */
	private String state="";
	/**
	 * Compared with "MyDevicesActivity" and "DevicePopWindow" to decide how rows that have an
	 * activation code behave.
	 */
	private String from = "";
	/**
	 * Lets the saved terminal number pick the selected row only once; after the first match,
	 * selection follows the selected field alone.
	 */
	private Boolean isFriet = true;//是否是第一次进入
	
	public MyDeviceAdapter(Activity act,List<Map<String, String>>data,SureActivateInetrface inetrface,String from,HInterface deviceConnection) {
		this.act = act;
		this.data = data;
		this.inetrface = inetrface;
		this.from = from;
		this.deviceConnection = deviceConnection;
		// Loaded device pictures are kept in the memory cache only.
		this.options = new DisplayImageOptions.Builder()
	    .cacheInMemory()
		.build();
		listContainer = LayoutInflater.from(act); 
	}
	
	/**
	 * Marks a row as selected and redraws; that redraw is what pushes the row's fields into
	 * SysInfo in getView.
	 */
	public void setSelected(int selected) {
		this.selected = selected;// 标记     位置编号  
		notifyDataSetChanged();  //通知界面重新绘制   
	}
	
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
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
	 /**
	  * -1 means no row is selected, so no position matches until the first terminal-number match
	  * or a setSelected call.
	  */
	 private int selected = -1;// 点击选择
	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Log.i("123", "position+"+position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.my_devices_adapter, null);
			holder = new ViewHolder();
			holder.pic=(ImageView) convertView.findViewById(R.id.device_pic);//设备信息
			holder.deviceName = (TextView) convertView.findViewById(R.id.deviceName);
			holder.terminalNumber = (TextView) convertView.findViewById(R.id.zdh);
			holder.state = (TextView) convertView.findViewById(R.id.state);
			holder.activationCode = (TextView) convertView.findViewById(R.id.activation_code);
			holder.isChoose = (RadioButton) convertView.findViewById(R.id.is_choose);
			holder.SnNumber = (TextView) convertView.findViewById(R.id.sn_number);
			convertView.setTag(holder); // 有一个setTag和getTag方法，存放的是任意类型的对象
		}else{
			holder = (ViewHolder) convertView.getTag(); // 有一个setTag和getTag方法，存放的是任意类型的对象
		}
		//设备图片
		imageLoader.init(ImageLoaderConfiguration.createDefault(act));
		// The record's image_url value is appended to a fixed host prefix to form the address that
		// is loaded.
		imageLoader.displayImage("http://gw.example"+data.get(position).get("image_url"), holder.pic,options);
		//设备名称
		holder.deviceName.setText(data.get(position).get("type_code"));
		//终端号
		holder.terminalNumber.setText("终端号: "+data.get(position).get("term_no"));
		//序列号
		holder.SnNumber.setText("序列号: "+data.get(position).get("device_sn"));
		//设备状态
		state = data.get(position).get("state");
		// Only the seven listed state codes set a label; any other code leaves the label text as
		// it was.
		if("60000".equals(state)){
			holder.state.setText("开通待审核");
		}else if("60012".equals(state)){
			holder.state.setText("开通驳回");
		}else if("60001".equals(state)){
			holder.state.setText("已生效");
		}else if("60020".equals(state)){
			holder.state.setText("变更待审核");
		}else if("60022".equals(state)){
			holder.state.setText("变更驳回");
		}else if("60042".equals(state)){
			holder.state.setText("已停用");
		}else if("60099".equals(state)){
			holder.state.setText("已失效");
		}
		//激活
		if(!"".equals(data.get(position).get("active_code"))){
			// Reached when active_code is not empty; depending on term_type and from, the code
			// then becomes a button, is hidden, or is shown as text.
			holder.activationCode.setVisibility(View.VISIBLE);
			// Term type "1" opened from MyDevicesActivity shows a clickable "激活" label instead of
			// the code itself.
			if("1".equals(data.get(position).get("term_type"))&&from.equals("MyDevicesActivity")){
				holder.activationCode.setText("激活");
				holder.activationCode.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {	
						// The current device connection is dropped before the confirm dialog
						// appears, whichever button the user then presses.
						deviceConnection.disconnectDevice();
						myAlertDialog = new MyAlertDialog(act);
						myAlertDialog.setTextPositiveButton("确定");
						myAlertDialog.setTextNegativeButton("取消");
						myAlertDialog.setMsg("是否激活这个设备?\n"+"激活码："+data.get(position).get("active_code"));
						myAlertDialog.setCallback(new DialogCallBack() {
							@Override
							public void onClick(int type) {
								// The dialog closes on every callback; only type 48 goes on to
								// pass the row's serial number, terminal number and activation
								// code to foundDevice.
								myAlertDialog.dismiss();
								switch (type) {
								case 48:
									inetrface.foundDevice(data.get(position).get("device_sn"),data.get(position).get("term_no"), data.get(position).get("active_code"));
									break;
								default:
									break;
								}
							}
						});
						myAlertDialog.show();
					}
				});
			}else if("1".equals(data.get(position).get("term_type"))&&from.equals("DevicePopWindow")){
				holder.activationCode.setVisibility(View.GONE);
			}else{
				// Every other case displays the activation code itself as text.
				holder.activationCode.setText("激活码: "+data.get(position).get("active_code"));
			}
		}else{
			holder.activationCode.setVisibility(View.GONE);
		}
	 
		// Cleared first so a recycled row does not keep a check from the row it showed before.
		holder.isChoose.setChecked(false);
		
		//选中状态
		if(data.get(position).get("term_no").equals(SysInfo.getInfo().getTerminalNumber(act))&&isFriet){
			// On the first pass, the row whose term_no equals the terminal number saved in SysInfo
			// is checked and becomes selected; for example, a match at position 2 sets selected to
			// 2 and drops the flag.
			isFriet = false;
			holder.isChoose.setChecked(true);
			selected = position;
		}else if(position==selected){
			// Later draws of the selected row save its fields in SysInfo, so the stored device
			// follows the user's choice; the draw that made the first match skips this step.
			SysInfo.getInfo().putDeviceState(act, state);
			SysInfo.getInfo().putTerminalNumber(act, data.get(position).get("term_no"));
			SysInfo.getInfo().putSNNumber(act, data.get(position).get("device_sn"));
			SysInfo.getInfo().putTypeCode(act, data.get(position).get("type_code"));
			holder.isChoose.setChecked(true);
		}else{
			holder.isChoose.setChecked(false);
		}
		
		return convertView;
	}
	
	/**
	 * Created once in the constructor from the activity and used to inflate each new row.
	 */
	LayoutInflater listContainer;// 视图容器
	
	/**
	 * Caches a row's child views in its tag so that recycled rows skip findViewById.
	 */
	static class ViewHolder {
		public TextView deviceName;
		public TextView terminalNumber;
		public TextView state;
		public TextView activationCode;
		public RadioButton isChoose;
		public ImageView pic;
		public TextView SnNumber;
	}
}
