/*
 * Shows a user's bound devices, each a map with IMAGEPATH, DEVICENO and ISFIRST, as rows with a
 * picture, the device number, an unbind button and a primary-device marker. In editable mode each
 * row shows a radio button, checked when ISFIRST is "1". Checking one radio button unchecks those
 * of the other on-screen rows and records its position in checkedIndex. Outside editable mode, the
 * marker button appears only on ISFIRST "1" rows. Images load through the shared ImageLoader with
 * rounded corners and fade in the first time each URI completes.
 */
package cn.com.zenmevex.cloud.listadapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.activity.MyDevicesActivity;
import cn.com.zenmevex.cloud.util.ResourceUtil;
import cn.com.zenmevex.cloud.util.SystemContext;
import cn.com.zenmevex.cloud.util.Utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MyDeviceListAdapter extends BaseAdapter {

	public List<Map<String, String>> mList;
	private MyDevicesActivity mActivity;
	private ListView mLv;
	private DisplayImageOptions options;
	/**
	 * Position of the last radio button the user checked; it starts at 0 and only the check
	 * listener updates it.
	 */
	public int checkedIndex = 0;
	
	/**
	 * Chooses between radio-button selection mode and the read-only marker display in getView.
	 */
	public boolean editable;
	
	/**
	 * Holds the row built by the latest getView call; each call replaces it before returning it.
	 */
	private View view;

	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	public ImageLoader imageLoader = ImageLoader.getInstance();
	
	@SuppressWarnings("deprecation")
	public MyDeviceListAdapter(MyDevicesActivity activity,
			List<Map<String, String>> list, ListView lv, boolean editable) {
		this.mActivity = activity;
		this.mList = list;
		this.mLv = lv;
		this.editable = editable;
		// The loader is initialised with the default configuration before any row asks it for an
		// image.
		imageLoader.init(ImageLoaderConfiguration.createDefault(mActivity));
		
		// Images are cached in memory and on disk and drawn with corners rounded by 10 pixels.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory()
		.cacheOnDisc().displayer(new RoundedBitmapDisplayer(10))
		.build();
	}

	public List<Map<String, String>> getList(){
		return this.mList;
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mList.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// 每次都重新创建条目视图
		if (true) {
			holder = new ViewHolder();
			view = mActivity.getLayoutInflater().inflate(
					ResourceUtil.getIdByName(mActivity, "layout", "item_my_device"), null);
			holder.name = (TextView) view.findViewById(ResourceUtil.getIdByName(mActivity, "id", "termId"));
			holder.radioBtn = (RadioButton) view.findViewById(ResourceUtil.getIdByName(mActivity, "id", "radioButton"));
			holder.firstBtn = (Button) view.findViewById(ResourceUtil.getIdByName(mActivity, "id", "isFisrtButton"));
			holder.img = (ImageView) view.findViewById(ResourceUtil.getIdByName(mActivity, "id", "typeImg"));
			holder.removeBtn = (Button) view.findViewById(ResourceUtil.getIdByName(mActivity, "id", "removeBtn"));
			view.setTag(holder);
		} else {
			holder = (ViewHolder)view.getTag();
		}
		
		String imgPath = mList.get(position).get("IMAGEPATH");
		// The image view is tagged with its path before loading starts.
		holder.img.setTag(imgPath);
		imageLoader.displayImage(imgPath, holder.img, options,animateFirstListener);
				
		holder.name.setText(mList.get(position).get("DEVICENO"));
		final String isFirst = mList.get(position).get("ISFIRST");
		// Rows with ISFIRST "0" get the unbind label and a click handler; any other value shows
		// the orange "不可解绑" label with no handler.
		if(isFirst.equals("0")){
			holder.removeBtn.setText("解除绑定");
			holder.removeBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Builds an ordered map of the stored phone number and the row's device
					// number, turns it into a JSON string with Utils.setJson and prints it;
					// nothing else is done with the string here.
					LinkedHashMap<String, Object> jsonMap = new LinkedHashMap<String, Object>();
					jsonMap.put("PHONENUMBER", SystemContext.getInstance(mActivity).getPhoneNum());
					jsonMap.put("DEVICENO", mList.get(position).get("DEVICENO").toString());
					final String reqParam = Utils.setJson(jsonMap);
					
					System.out.println("remove json*******"+reqParam);
				}
			});
		}else {
			holder.removeBtn.setTextColor(mActivity.getResources().getColor(R.color.forget_pwd_orange));
			holder.removeBtn.setText("不可解绑");
		}
		if(editable){
			holder.firstBtn.setVisibility(View.GONE);
			holder.radioBtn.setVisibility(View.VISIBLE);
			// Kept non-focusable so the radio button does not take focus from the list row.
			holder.radioBtn.setFocusable(false);
			if(isFirst.equals("1")){
				holder.radioBtn.setChecked(true);
			}else{
				holder.radioBtn.setChecked(false);
			}
			holder.radioBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked){
						checkedIndex = position;
						// For example, with first visible position 4 and checkedIndex 6, i = 5
						// maps to child 1 and i = 7 to child 3; rows scrolled off screen give null
						// and are skipped.
						for(int i=0;i<mList.size();i++){
							if(i != checkedIndex){
								// getChildAt counts visible rows from the first one on screen, so
								// the first visible position is subtracted from i.
								View view = mLv.getChildAt(i - mLv.getFirstVisiblePosition());
								if(null != view){
									RadioButton rb = (RadioButton)view.findViewById(ResourceUtil.getIdByName(mActivity, "id", "radioButton"));
									if(null != rb){
										rb.setChecked(false);
									}
								}
							}
						}
					}
				}
			});
			
			
		}else {
			// Only ISFIRST "1" rows show the marker button; radio buttons stay hidden in this
			// mode.
			if(isFirst.equals("1")){
				holder.firstBtn.setVisibility(View.VISIBLE);
				holder.radioBtn.setVisibility(View.GONE);
			}else {
				holder.firstBtn.setVisibility(View.GONE);
				holder.radioBtn.setVisibility(View.GONE);
			}
		}
		
		
		return view;
	}

	public final class ViewHolder {
		public TextView name;
		public RadioButton radioBtn;
		public Button firstBtn,removeBtn;
		public ImageView img;
	}
	
	/**
	 * Fades each image in over 500 ms only the first time its URI finishes loading. The URI list
	 * is static and synchronized, so every adapter and loader thread shares it, and nothing here
	 * removes entries.
	 */
	public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		public static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
