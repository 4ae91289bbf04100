/*
 * Runs one of two lookups, chosen in initView: an AMap one-shot position fix or an asynchronous
 * keyword search around a point. It turns what comes back into JSON place objects through place().
 * showPlaces stores those objects in mPlaces in the same order as the list rows, so a tapped
 * position indexes straight into it. Every outcome ends in answer(), which takes the static
 * Hybrid.mCallBackFunction, clears it and finishes the screen.
 */
package com.midanor.dthybridlib.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dthybridlib.R;
import com.midanor.dthybridlib.internal.jsbridge.CallBackFunction;
import com.midanor.dthybridlib.internal.result.CancelResult;
import com.midanor.dthybridlib.internal.result.FailResult;
import com.midanor.dthybridlib.internal.result.SuccessResult;
import com.midanor.dthybridlib.internal.utils.Hybrid;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The place picker of biz.map.locate and biz.map.search. Without extras it fixes the device's
 * position once; with "search", "latitude" and "longitude" it looks for that keyword within
 * "scope" metres (3 km when not given) of the point. The user taps one of the places found, which
 * answers Hybrid.mCallBackFunction with latitude, longitude, address, province, city, adName,
 * snippet, cityCode, adCode and title; a failed fix or search answers its error, and going back
 * answers a cancel.
 */
public class LocationMapActivity extends BaseActivity implements AMapLocationListener, PoiSearch.OnPoiSearchListener {

    /**
     * Radius in metres used when the intent has no "scope" int extra.
     */
    private static final int SEARCH_RADIUS = 3000;
    private TextView tvState;
    private ListView lvPlaces;
    /**
     * Created only in position mode; it stays null in search mode, which onDestory checks.
     */
    private AMapLocationClient mLocationClient;
    /**
     * Row data in list order, appended by showPlaces and read by position on a tap.
     */
    private final List<JSONObject> mPlaces = new ArrayList<>();

    @Override
    protected int initLayout() {
        return R.layout.dthybrid_activity_location_map;
    }

    @Override
    protected void findView() {
        tvState = (TextView) findViewById(R.id.tv_location_state);
        lvPlaces = (ListView) findViewById(R.id.lv_location_places);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // A present "search" extra, even an empty one, selects search mode; only null selects the
        // position fix.
        String search = getIntent().getStringExtra("search");
        if (search == null) {
            // Built on the application context, so the client holds no reference to this activity.
            mLocationClient = new AMapLocationClient(getApplicationContext());
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // A once-only fix makes the listener fire a single time. needAddress fills the
            // address, province, city and codes that are read below.
            option.setOnceLocation(true);
            option.setNeedAddress(true);
            mLocationClient.setLocationOption(option);
            mLocationClient.setLocationListener(this);
            mLocationClient.startLocation();
        } else {
            // Missing coordinates fall back to 0, 0, so a search without them is bounded around
            // that point.
            LatLonPoint center = new LatLonPoint(getIntent().getDoubleExtra("latitude", 0),
                    getIntent().getDoubleExtra("longitude", 0));
            // An empty type and city leave the query unrestricted by category or city; the bound
            // set next limits it instead.
            PoiSearch poiSearch = new PoiSearch(this, new PoiSearch.Query(search, "", ""));
            // With no "scope" the radius is SEARCH_RADIUS, 3000 m; a scope of 500 narrows it to
            // 500 m.
            poiSearch.setBound(new PoiSearch.SearchBound(center, getIntent().getIntExtra("scope", SEARCH_RADIUS)));
            poiSearch.setOnPoiSearchListener(this);
            poiSearch.searchPOIAsyn();
        }
    }

    @Override
    protected void initListener() {
        lvPlaces.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Answers the JSON object built for the row, not the text that is displayed.
                answer(new SuccessResult(mPlaces.get(position)).toJson());
            }
        });
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // A nonzero error code means no fix. The error is answered and the screen closes before
        // any row is shown.
        if (location.getErrorCode() != 0) {
            answer(new FailResult("location Error, ErrCode:" + location.getErrorCode() + ", errInfo:"
                    + location.getErrorInfo()).toJson());
            return;
        }
        // The title falls back to the address when the fix carries no place name; a null or empty
        // name gives the address as the title.
        String title = location.getPoiName() == null || location.getPoiName().isEmpty()
                ? location.getAddress() : location.getPoiName();
        // A fix yields exactly one row. The street goes into the snippet key and the district into
        // adName.
        showPlaces(place(location.getLatitude(), location.getLongitude(), location.getAddress(),
                location.getProvince(), location.getCity(), location.getDistrict(), location.getStreet(),
                location.getCityCode(), location.getAdCode(), title));
    }

    @Override
    public void onPoiSearched(PoiResult result, int errorCode) {
        // Any other code, or a null result, is answered as a failure that carries the code.
        if (errorCode != 1000 || result == null) {
            answer(new FailResult("search Error, ErrCode:" + errorCode).toJson());
            return;
        }
        List<JSONObject> places = new ArrayList<>();
        // The POI's snippet fills both the address key and the snippet key.
        for (PoiItem item : result.getPois()) {
            places.add(place(item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude(),
                    item.getSnippet(), item.getProvinceName(), item.getCityName(), item.getAdName(),
                    item.getSnippet(), item.getCityCode(), item.getAdCode(), item.getTitle()));
        }
        // An empty result shows no rows, and the state text becomes visible.
        showPlaces(places.toArray(new JSONObject[0]));
    }

    @Override
    public void onPoiItemSearched(PoiItem item, int errorCode) {
    }

    /**
     * Builds the JSON shape answered to the page. put can only throw here for a NaN or infinite
     * coordinate, and that is turned into an unchecked exception rather than an answer.
     */
    private static JSONObject place(double latitude, double longitude, String address, String province,
                                    String city, String adName, String snippet, String cityCode,
                                    String adCode, String title) {
        JSONObject place = new JSONObject();
        try {
            place.put("latitude", latitude);
            place.put("longitude", longitude);
            place.put("address", address);
            place.put("province", province);
            place.put("city", city);
            place.put("adName", adName);
            place.put("snippet", snippet);
            place.put("cityCode", cityCode);
            place.put("adCode", adCode);
            place.put("title", title);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return place;
    }

    private void showPlaces(JSONObject... places) {
        List<String> titles = new ArrayList<>();
        for (JSONObject place : places) {
            mPlaces.add(place);
            // Each row shows the title above the address; optString turns a missing value into an
            // empty string.
            titles.add(place.optString("title") + "\n" + place.optString("address"));
        }
        tvState.setVisibility(places.length == 0 ? View.VISIBLE : View.GONE);
        lvPlaces.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
    }

    @Override
    public void onBackPressed() {
        // Back answers a cancel instead of taking the default back step; the screen still closes
        // through answer's finish().
        answer(new CancelResult().toJson());
    }

    private void answer(String result) {
        // The callback is taken and cleared before it runs. A second answer from the same screen,
        // such as back after a tap, therefore finds null and only finishes.
        CallBackFunction callback = Hybrid.mCallBackFunction;
        Hybrid.mCallBackFunction = null;
        if (callback != null) {
            callback.onCallBack(result);
        }
        finish();
    }

    @Override
    public void onDestory() {
        // Stops and releases the client only in position mode, where it exists.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
    }
}
