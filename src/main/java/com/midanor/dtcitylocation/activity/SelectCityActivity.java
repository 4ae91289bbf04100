/*
 * Loads the province tree once in initView. On success, initCities fills mCities, which
 * AreaAdapter shares, and opens a city through onLocationClick, which rebuilds the area list. Taps
 * on the province line, the whole-city line or an area all end in selectCity, which returns
 * RESULT_OK and closes the screen; only back leaves without a result. mCityPosition, set by
 * onLocationClick, tells the whole-city and area taps which city they belong to.
 */
package com.midanor.dtcitylocation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.callaria.apm.mobile.agent.android.background.ApplicationStateMonitor;
import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.instrumentation.Instrumented;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.midanor.annotation.Router;
import com.midanor.dtbase.app.App;
import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtcitylocation.R;
import com.midanor.dtcitylocation.adapter.AreaAdapter;
import com.midanor.dtdataengine.DataRepository;
import com.midanor.dtdataengine.bean.CityLocationInfo;
import com.midanor.dtdataengine.info.ErrorMessage;
import com.midanor.dtdataengine.info.ParamInfo;
import com.midanor.dtdataengine.inter.IRequestCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市：the whole province, one of its cities or one of a city's areas, from the server's
 * province, city and area tree. The cities are listed with AreaAdapter, the app's current city
 * highlighted; the chosen city's areas beside them. The choice goes back as the result extras locationName and
 * addressBookCityName/CountyName/CityId/CountyId (empty where not chosen). Opened by Home with the
 * located address (extra "address"), the choice also becomes the app's city.
 */
@Router("SelectCityActivity")
@Instrumented
public class SelectCityActivity extends BaseActivity implements View.OnClickListener, AreaAdapter.OnLocationClicklistener {

    /**
     * Code of the province node whose children become the city list; also passed to the request.
     */
    private static final String PROVINCE_ID = "410000";
    private static final String PROVINCE_NAME = "河南省";
    /**
     * Stored as cityCode when neither a city nor an area is chosen.
     */
    private static final String PROVINCE_CITY_CODE = "419900";

    private ImageView mIvBack;
    private TextView mTvBack;
    private TextView mTvTitle;
    private TextView mTvAddress;
    private TextView mTvProvince;
    private TextView mTvWholeCity;
    private ListView mLvCity;
    private ListView mLvArea;
    /**
     * The same list object is handed to AreaAdapter, so it is changed in place and followed by
     * notifyDataSetChanged, never replaced.
     */
    private List<CityLocationInfo.DataBean.ChildrenBeanXX.ChildrenBeanX> mCities = new ArrayList<>();
    /**
     * Kept in the same order as the strings in mAreaAdapter, so a row position in the area list
     * indexes this list.
     */
    private List<CityLocationInfo.DataBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean> mAreas = new ArrayList<>();
    private AreaAdapter mCityAdapter;
    private ArrayAdapter<String> mAreaAdapter;
    /**
     * -1 until the first city is opened; the whole-city tap is ignored while it stays -1.
     */
    private int mCityPosition = -1;

    @Override
    protected int initLayout() {
        return R.layout.dtcitylocation_activity_select_city;
    }

    @Override
    protected void findView() {
        mIvBack = (ImageView) findViewById(R.id.iv_left);
        mTvBack = (TextView) findViewById(R.id.tv_rightOfLeft);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvAddress = (TextView) findViewById(R.id.tv_current_address);
        mTvProvince = (TextView) findViewById(R.id.tv_province);
        mTvWholeCity = (TextView) findViewById(R.id.tv_whole_city);
        mLvCity = (ListView) findViewById(R.id.lv_city);
        mLvArea = (ListView) findViewById(R.id.lv_area);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        mTvTitle.setText("选择城市");
        String address = getIntent().getStringExtra("address");
        // With no address the line is hidden, though its text is still set.
        mTvAddress.setVisibility(Tools.isEmpty(address) ? View.GONE : View.VISIBLE);
        mTvAddress.setText("当前定位：" + address);
        mCityAdapter = new AreaAdapter(this, mCities);
        mLvCity.setAdapter(mCityAdapter);
        mAreaAdapter = new ArrayAdapter<>(this, R.layout.dtcitylocation_item_area);
        mLvArea.setAdapter(mAreaAdapter);
        DataRepository.sRemoteBusinessDataRepository.getLocation(PROVINCE_ID, new ParamInfo<>(true, new IRequestCallback<CityLocationInfo>() {
            @Override
            public void onFetchSuccess(CityLocationInfo info) {
                initCities(info);
            }

            @Override
            public void onFetchFail(ErrorMessage errorMessage) {
                // On failure the lists stay empty and mCityPosition stays -1, so only the province
                // line and back still act.
                Tools.showToast(errorMessage.getErrorDetail());
            }
        }, "city_location_" + PROVINCE_ID));
    }

    @Override
    protected void initListener() {
        mIvBack.setOnClickListener(this);
        mTvBack.setOnClickListener(this);
        mTvProvince.setOnClickListener(this);
        mTvWholeCity.setOnClickListener(this);
        mCityAdapter.setOnLocationClicklistener(this);
        mLvArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Areas are listed only after onLocationClick has set mCityPosition, so it points
                // at the city whose areas are shown.
                CityLocationInfo.DataBean.ChildrenBeanXX.ChildrenBeanX city = mCities.get(mCityPosition);
                selectCity(city.getText(), city.getCode(), mAreas.get(position).getText(), mAreas.get(position).getCode());
            }
        });
    }

    /** Lists the province's cities and opens the app's current city, or the first. */
    private void initCities(CityLocationInfo info) {
        mCities.clear();
        for (CityLocationInfo.DataBean.ChildrenBeanXX province : info.getData().getChildren()) {
            // Every node with the province code adds its cities, so the list keeps the server's
            // order.
            if (PROVINCE_ID.equals(province.getCode()) && province.getChildren() != null) {
                mCities.addAll(province.getChildren());
            }
        }
        int current = 0;
        String cityId = SharedPreferencesUtil.getString("city_id", "");
        // The saved city_id picks the city to open; with no match, or an empty id, the first city
        // opens. If the third city's code equals city_id, current is 2.
        for (int i = 0; i < mCities.size(); i++) {
            if (mCities.get(i).getCode().equals(cityId)) {
                current = i;
            }
        }
        mCityAdapter.notifyDataSetChanged();
        // An empty tree opens nothing, leaving mCityPosition at -1.
        if (!mCities.isEmpty()) {
            onLocationClick(current, mCities.get(current).getText());
        }
    }

    /** A tapped city is highlighted and its areas are listed. */
    @Override
    public void onLocationClick(int position, String selectedArea) {
        mCityPosition = position;
        mCityAdapter.setSelectedPosition(position);
        mCityAdapter.notifyDataSetChanged();
        // A city named X labels the whole-city line as "全X".
        mTvWholeCity.setText("全" + selectedArea);
        mAreas.clear();
        // ArrayAdapter refreshes its list on each clear and add, so no separate notify is needed
        // here.
        mAreaAdapter.clear();
        if (mCities.get(position).getChildren() != null) {
            mAreas.addAll(mCities.get(position).getChildren());
        }
        for (CityLocationInfo.DataBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean area : mAreas) {
            mAreaAdapter.add(area.getText());
        }
    }

    @Override
    public void onClick(View v) {
        ClickViewStateMonitor.getInstance().onViewClick(v);
        // The tracing calls bracket the handler. No branch returns, so exitMethod runs after each
        // one, finish included.
        UserTraceMachine.startTracing("com/midanor/dtcitylocation/activity/SelectCityActivity", this);
        UserTraceMachine.enterMethod("com/midanor/dtcitylocation/activity/SelectCityActivity#onClick", null);
        int id = v.getId();
        if (id == R.id.iv_left || id == R.id.tv_rightOfLeft) {
            finish();
        } else if (id == R.id.tv_province) {
            // All levels empty picks the whole province: locationName becomes PROVINCE_NAME and,
            // when opened from Home, cityCode becomes PROVINCE_CITY_CODE.
            selectCity("", "", "", "");
        } else if (id == R.id.tv_whole_city && mCityPosition >= 0) {
            CityLocationInfo.DataBean.ChildrenBeanXX.ChildrenBeanX city = mCities.get(mCityPosition);
            selectCity(city.getText(), city.getCode(), "", "");
        }
        UserTraceMachine.exitMethod();
    }

    /**
     * Hands the choice back; empty names and ids stand for a level not chosen. Home's choice is also
     * kept as the app's city (names, ids, the query code and the weather city).
     */
    private void selectCity(String cityName, String cityId, String countyName, String countyId) {
        // The most specific chosen name wins: area, else city, else PROVINCE_NAME. For
        // ("A","c1","","") it is "A".
        String locationName = !Tools.isEmpty(countyName) ? countyName : !Tools.isEmpty(cityName) ? cityName : PROVINCE_NAME;
        // hasExtra tests only for the key, so a launch from Home counts even when the address
        // value is null.
        if (getIntent().hasExtra("address")) {
            // Empty names and ids are stored as empty strings rather than removed, so a province
            // choice overwrites an earlier city.
            SharedPreferencesUtil.putString("city_name", cityName);
            SharedPreferencesUtil.putString("county_name", countyName);
            SharedPreferencesUtil.putString("city_id", cityId);
            SharedPreferencesUtil.putString("county_id", countyId);
            // The query code follows the same order: area id, else city id, else
            // PROVINCE_CITY_CODE.
            SharedPreferencesUtil.putString("cityCode", !Tools.isEmpty(countyId) ? countyId : !Tools.isEmpty(cityId) ? cityId : PROVINCE_CITY_CODE);
            SharedPreferencesUtil.putString("weather_city", Tools.isEmpty(cityName) ? PROVINCE_NAME : cityName);
            // The flag is raised only after all the values are stored.
            App.sIsCitycodeChanged = true;
        }
        Intent data = new Intent();
        data.putExtra("locationName", locationName);
        data.putExtra("addressBookCityName", cityName);
        data.putExtra("addressBookCountyName", countyName);
        data.putExtra("addressBookCityId", cityId);
        data.putExtra("addressBookCountyId", countyId);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Super runs first and its result is returned unchanged; the monitor only observes the
        // event.
        boolean dispatchTouchEvent = super.dispatchTouchEvent(event);
        ApplicationStateMonitor.getInstance().activityDispatchTouchEvent(this, event);
        return dispatchTouchEvent;
    }

    /**
     * Each lifecycle override calls super before reporting the activity to
     * ApplicationStateMonitor.
     */
    @Override
    public void onDestory() {
        super.onDestory();
        ApplicationStateMonitor.getInstance().activityDestory(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ApplicationStateMonitor.getInstance().activityPaused(this);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        ApplicationStateMonitor.getInstance().activityRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ApplicationStateMonitor.getInstance().activityResume(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        ApplicationStateMonitor.getInstance().activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStop(this);
    }
}
