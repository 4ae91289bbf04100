/*
 * Answers a location request from the page with one position fix. get configures a high-accuracy,
 * single-shot client that also resolves the address, then starts it. The listener stops and
 * destroys that client on its first callback. A good fix goes through GPSUtil.gcj02_To_Gps84 and
 * is sent as a LocationResult inside a SuccessResult, while its unconverted coordinates are saved
 * to shared preferences. An error code or a null fix is answered with ResultCallBack's fail
 * string.
 */
package com.midanor.dthybridlib.device;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dthybridlib.internal.jsbridge.BridgeWebView;
import com.midanor.dthybridlib.internal.jsbridge.CallBackFunction;
import com.midanor.dthybridlib.internal.result.SuccessResult;
import com.midanor.dthybridlib.internal.utils.GPSUtil;
import com.midanor.dthybridlib.internal.utils.ResultCallBack;

/**
 * 输出地点（定位）
 */
public class Location {

    private Context mContext;
    private BridgeWebView mBridgeWebView;
    private CallBackFunction mCallBackFunction;

    public Location(BridgeWebView bridgeWebView, Context context) {
        mBridgeWebView = bridgeWebView;
        mContext = context;
    }

    /**
     * 获取地理位置的当前位置，注意，调用时需要在手机系统中打开对应的权限
     *
     * @param data 无
     * @return 回调信息 @link({HybridProtocol#getLocation} ) }
     */
    public void get(String data, CallBackFunction function) {
        // Stored, but the listener below replies through the captured function parameter, not this
        // field.
        mCallBackFunction = function;
        //声明AMapLocationClient类对象
        AMapLocationClient mLocationClient = new AMapLocationClient(mContext);
        //声明AMapLocationClientOption对象
        AMapLocationClientOption option = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //获取一次定位结果
        option.setOnceLocation(true);
        option.setOnceLocation(true);
        //设置返回地址信息
        option.setNeedAddress(true);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(option);
        //启动定位
        mLocationClient.startLocation();
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                mLocationClient.stopLocation();
                mLocationClient.onDestroy();
                // Error code 0 is the only case treated as a valid fix; any other code is reported
                // back with its code and info text.
                if (aMapLocation != null) {
                    if (aMapLocation.getErrorCode() == 0) {
                        String detailAddress = aMapLocation.getAddress();
                        String cityName = aMapLocation.getCity();
                        String region = aMapLocation.getDistrict();
                        double latitude = aMapLocation.getLatitude();
                        double longitude = aMapLocation.getLongitude();
                        // The returned array is read as latitude at index 0 and longitude at index
                        // 1, matching the LocationResult constructor order.
                        double[] newGps = GPSUtil.gcj02_To_Gps84(latitude, longitude);
                        LocationResult locationResult = new LocationResult(newGps[0], newGps[1], detailAddress, cityName, region);
                        function.onCallBack(new SuccessResult(locationResult).toJson());
                        // Saved after the reply and from the raw values, not the converted ones,
                        // as strings built by concatenation, so the stored coordinates can differ
                        // from what the page received.
                        SharedPreferencesUtil.putString("LONGITUDE", longitude + "");
                        SharedPreferencesUtil.putString("LATITUDE", latitude + "");
                    } else {
                        String errText = "location Error, ErrCode:"
                                + aMapLocation.getErrorCode() + ", errInfo:"
                                + aMapLocation.getErrorInfo();
                        function.onCallBack(new ResultCallBack().onFailResult(errText));
                    }
                } else {
                    function.onCallBack(new ResultCallBack().onFailResult("失败"));
                }

            }
        });
    }

    /**
     * Holder for one fix handed to SuccessResult; its latitude and longitude are the converted
     * values.
     */
    static class LocationResult {
        private double latitude;   //当前位置的纬度
        private double longitude;  //当前位置的经度
        private String detailAddress;  //具体地址
        private String cityName;
        private String region;

        LocationResult(double latitude, double longitude, String detailAddress, String cityName, String region) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.detailAddress = detailAddress;
            this.cityName = cityName;
            this.region = region;
        }
    }
}
