/*
 * Sends map requests from the web page to LocationMapActivity. locate and search store the
 * caller's callback in the static Hybrid.mCallBackFunction and then start that activity; search
 * first packs its query into intent extras. PoiLocationReceiver is the return path for a chosen
 * place: it turns the broadcast's extras into a JSON object and passes a success or failure string
 * to the instance field mCallBackFunction. None of the methods here are abstract, so a subclass
 * only has to supply the constructor.
 */
package com.midanor.dthybridlib.biz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.callaria.apm.mobile.agent.android.instrumentation.Instrumented;
import com.callaria.apm.mobile.agent.android.instrumentation.JSONObjectInstrumentation;
import com.midanor.dthybridlib.activity.LocationMapActivity;
import com.midanor.dthybridlib.internal.jsbridge.BridgeWebView;
import com.midanor.dthybridlib.internal.jsbridge.CallBackFunction;
import com.midanor.dthybridlib.internal.result.FailResult;
import com.midanor.dthybridlib.internal.result.SuccessResult;
import com.midanor.dthybridlib.internal.utils.Hybrid;
import com.midanor.dthybridlib.internal.utils.ResultCallBack;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public abstract class BaseMap {
    protected Context mContext;
    protected BridgeWebView mBridgeWebView;
    /**
     * Read by PoiLocationReceiver when it reports a place; locate and search put their callbacks
     * in Hybrid.mCallBackFunction instead of here.
     */
    protected CallBackFunction mCallBackFunction;

    public BaseMap(BridgeWebView bridgeWebView,Context mContext){
        this.mContext=mContext;
        this.mBridgeWebView=bridgeWebView;
    }

    /**
     * <b>功能描述：</b> 定位<br/>
     * 打开定位地图页面，结果通过Hybrid.mCallBackFunction回调
     */
    public void locate(String data, CallBackFunction function) {
        // The callback is stored before the activity starts, so the static slot already holds it
        // when the result comes back; a later locate or search call replaces it.
        Hybrid.mCallBackFunction=function;
        Intent intent=new Intent(mContext, LocationMapActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * <b>功能描述：</b> 搜索附近poi信息的接口<br/>
     * <b>参数描述：</b>options(Object json)<br>
     * 默认值 {
     * "longitude":"120.040458", //搜索点的经度
     * "latitude":"30.228324", //搜索点的纬度
     * "search":"餐厅",//搜索关键词
     * "scope":"3000",//可选，不传会默认使用3000
     * }
     * @param  data
     * @param  callBackFunction
     */
    public void search(String data, CallBackFunction callBackFunction){
        Hybrid.mCallBackFunction=callBackFunction;
        try {
            JSONObject jsonObject=JSONObjectInstrumentation.init(data);
            // Each key that is missing or not numeric falls back to its default, so the input "{}"
            // opens the map at latitude 30.228324 and longitude 120.040458, with scope 3000 and
            // keyword "餐厅".
            double latitude=jsonObject.optDouble("latitude",30.228324);
            double longitude=jsonObject.optDouble("longitude",120.040458);
            // optInt also converts numeric strings, so "scope":"500" yields 500.
            int scope=jsonObject.optInt("scope",3000);
            String search=jsonObject.optString("search","餐厅");
            Intent intent=new Intent(mContext, LocationMapActivity.class);
            Bundle bundle=new Bundle();
            bundle.putString("search",search);
            bundle.putDouble("latitude",latitude);
            bundle.putDouble("longitude",longitude);
            bundle.putInt("scope",scope);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        }catch (Exception e){
            // Any exception while parsing or starting the activity is reported at once to the
            // passed callback as a FailResult.
            e.printStackTrace();
            callBackFunction.onCallBack(new FailResult().toJson());
        }
    }

    /**
     * This is an inner class, so each receiver must be created from a BaseMap instance and replies
     * through that instance's mCallBackFunction.
     */
    @Instrumented
    public class PoiLocationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing coordinates become 0, and missing string extras below become null.
            double latitude=intent.getDoubleExtra("latitude",0);
            double longitude=intent.getDoubleExtra("longitude",0);
            String address=intent.getStringExtra("address");
            String province=intent.getStringExtra("province");
            String city=intent.getStringExtra("city");
            String adName=intent.getStringExtra("adName");
            String snippet=intent.getStringExtra("snippet");
            String cityCode=intent.getStringExtra("cityCode");
            String adCode=intent.getStringExtra("adCode");
            String title=intent.getStringExtra("title");
            JSONObject jsonObject=new JSONObject();
            try {
                // put with a null value removes the key, so absent extras are left out of the
                // JSON; a non-finite latitude or longitude throws JSONException and ends in the
                // failure branch.
                jsonObject.put("latitude",latitude);
                jsonObject.put("longitude",longitude);
                jsonObject.put("address",address);
                jsonObject.put("province",province);
                jsonObject.put("city",city);
                jsonObject.put("adName",adName);
                jsonObject.put("snippet",snippet);
                jsonObject.put("cityCode",cityCode);
                jsonObject.put("adCode",adCode);
                jsonObject.put("title",title);
                System.out.println(jsonObject.toString());
                mCallBackFunction.onCallBack(new SuccessResult(jsonObject).toJson());
            } catch (JSONException e) {
                e.printStackTrace();
                // Failure replies carry the fixed message "失败" rather than the exception text.
                String err =new ResultCallBack().onFailResult("失败");
                mCallBackFunction.onCallBack(err);
            }
        }
    }
}
