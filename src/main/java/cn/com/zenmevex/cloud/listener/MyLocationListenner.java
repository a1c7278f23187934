/*
 * Writes each location fix into the static AppConfig fields, latitude into checkX and longitude
 * into checkY.
 */
package cn.com.zenmevex.cloud.listener;

import cn.com.zenmevex.cloud.config.AppConfig;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

/**
 * 监听函数，有更新位置的时候，将经纬度截取到小数点后两位，保存到AppConfig中
 */
public class MyLocationListenner implements BDLocationListener {
    @Override
    public void onReceiveLocation(BDLocation location) {
        // A null fix returns early and leaves the previous coordinates in place.
        if (location == null){
            return ;
        }
        String x = String.valueOf(location.getLatitude()) ;
		String y = String.valueOf(location.getLongitude()) ;
		
			// Truncates rather than rounds, so 39.919 gives "39.91"; Math.min keeps a short value
			// such as "39.9" whole instead of cutting past its end.
			x = x.substring(0, Math.min(x.length(), x.indexOf(".") + 3)) ;
			y = y.substring(0, Math.min(y.length(), y.indexOf(".") + 3)) ;
			AppConfig.checkX = x ;
			AppConfig.checkY = y ;
    }

    @Override
    public void onReceivePoi(BDLocation poiLocation) {
    }
}
