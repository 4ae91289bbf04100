/*
 * Runs the screen that creates a new address or edits an existing one. initView reads the intent
 * extras, fills the form in update mode, and asks the controller for the region tree starting at
 * root code "000000". The public initCity builds parallel nested lists of region codes and names,
 * and showPickerView passes them to a three-level picker. The picker callback stores the chosen
 * province, city and district names and codes, and saveAddress checks the form and sends an
 * AddAddress body to the controller's add or update call. Touch and lifecycle overrides call super
 * and then notify the monitoring agent.
 */
package com.midanor.dtaddress.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.callaria.apm.mobile.agent.android.background.ApplicationStateMonitor;
import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.instrumentation.Instrumented;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.midanor.dtaddress.R;
import com.midanor.dtaddress.controller.EditAddressController;
import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.utils.RegExUtil;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtdataengine.bean.CityLocationInfo;
import com.midanor.dtdataengine.body.AddAddress;

import java.util.ArrayList;

@Instrumented
public class EditAddressActivity extends BaseActivity implements View.OnClickListener{

    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvBack;
    private TextView tvRight;
    private EditText etUserName;
    private EditText etPhone;
    private TextView tvShengShiXian;
    private LinearLayout rlShengShiXian;
    private EditText etStreet;
    private LinearLayout rlStreet;
    private EditText postCode;
    private EditText etAddress;
    private AppCompatCheckBox mySwitch;
    /**
     * Mode taken from the "classname" extra. "updateAddress" fills the form and "addAddress" shows
     * the placeholder, while saveAddress treats any value other than "addAddress" as an update.
     */
    private String addOrUpdateAddr;
    private String addressId;
    /**
     * Holds 1 for a default address and 0 otherwise. It is loaded from the extras, kept in step
     * with the checkbox by its listener, and sent as the string "0" or "1".
     */
    private int isDefault;
    private EditAddressController mEditAddressController;
    private AddAddress mAddAddress;
    /**
     * These three codes are static, so every instance of this activity shares them; getIntentData
     * and the picker callback both overwrite them.
     */
    private static String provinceCode;
    private static String cityCode;
    private static String regionCode;
    private String userName;
    private String userPhone;
    private String province;
    private String city;
    private String district;
    private String userStreet;
    private String userPostcode;
    private String userAddress;
    private OptionsPickerView mCityPicker;
    /**
     * Parallel picker data built by initCity: index i is a province, [i][j] a city in it, and
     * [i][j][k] a district in that city. Code lists and name lists have the same shape, so one set
     * of picker indexes reads both.
     */
    private ArrayList<String> mListProvinceCode = new ArrayList<>();
    private ArrayList<String> mListProvinceName = new ArrayList<>();
    private ArrayList<ArrayList<String>> mListCityCode = new ArrayList<>();
    private ArrayList<ArrayList<String>> mListCityName = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> mListAreaCode = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> mListAreaName = new ArrayList<>();

    @Override
    public int initLayout() {
        return R.layout.dtaddress_activity_edit_address;
    }

    @Override
    protected void findView() {
        ivBack = (ImageView) findViewById(R.id.iv_left);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvBack = (TextView) findViewById(R.id.tv_rightOfLeft);
        tvRight = (TextView) findViewById(R.id.tv_right);
        etUserName = (EditText) findViewById(R.id.et_user_name);
        etPhone = (EditText) findViewById(R.id.et_phone);
        tvShengShiXian = (TextView) findViewById(R.id.tv_sheng_shi_xian);
        rlShengShiXian = (LinearLayout) findViewById(R.id.rl_sheng_shi_xian);
        etStreet = (EditText) findViewById(R.id.et_street);
        rlStreet = (LinearLayout) findViewById(R.id.rl_street);
        postCode = (EditText) findViewById(R.id.tv_postcode);
        etAddress = (EditText) findViewById(R.id.et_address);
        mySwitch = (AppCompatCheckBox) findViewById(R.id.mySwitch);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("保存");
        // Must run before the prefill below, because it loads the user and region fields that the
        // update branch writes into the views.
        getIntentData();
        mAddAddress = new AddAddress();
        if ("updateAddress".equals(addOrUpdateAddr)){
            tvTitle.setText("修改地址");
            etUserName.setText(userName);
            etPhone.setText(userPhone);
            tvShengShiXian.setTextColor(Color.parseColor("#333333"));
            tvShengShiXian.setText(province + city + district);
            etStreet.setText(userStreet);
            postCode.setText(userPostcode);
            etAddress.setText(userAddress);
            // Only the value 1 checks the box; 0 or any other number leaves it unchecked.
            if (1 == isDefault){
                mySwitch.setChecked(true);
            }else {
                mySwitch.setChecked(false);
            }
        }else if ("addAddress".equals(addOrUpdateAddr)){
            tvShengShiXian.setTextColor(Color.parseColor("#999999"));
            tvShengShiXian.setText("请选择");
            tvTitle.setText("新增地址");
        }
        etUserName.setSelected(true);
        mEditAddressController = new EditAddressController(this);
        // The picker cannot open until the controller's answer has filled the lists through
        // initCity, because the lists start empty and showPickerView only shows when one of them
        // has entries.
        mEditAddressController.getAllCity("000000");
    }

    @Override
    protected void initListener() {
        // Mirrors the checkbox into isDefault, so saveAddress sends the latest toggle state rather
        // than the value from the extras.
        mySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    isDefault = 1;
                }else {
                    isDefault = 0;
                }
            }
        });
        rlShengShiXian.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The click is reported and tracing started before the branch, and exitMethod runs after
        // it whichever view was clicked.
        ClickViewStateMonitor.getInstance().onViewClick(v);
        UserTraceMachine.startTracing("com/midanor/dtaddress/activity/EditAddressActivity", this);
        UserTraceMachine.enterMethod("com/midanor/dtaddress/activity/EditAddressActivity#onClick", null);
        int viewId = v.getId();
        // The back text and the back icon both close the screen without saving.
        if (viewId == R.id.tv_rightOfLeft || viewId == R.id.iv_left){
            this.finish();
        }else if (viewId == R.id.rl_sheng_shi_xian){
            showPickerView();
        }else if (viewId == R.id.tv_right){
            saveAddress();
        }
        UserTraceMachine.exitMethod();
    }

    private void saveAddress(){
        // Re-reads the five text fields on each save, while the province, city and district values
        // come only from the extras or the picker.
        userName = etUserName.getText().toString();
        userPhone = etPhone.getText().toString();
        userStreet = etStreet.getText().toString();
        userPostcode = postCode.getText().toString();
        userAddress = etAddress.getText().toString();
        // Among the region values only province is required, so a picker choice with an empty city
        // or district still passes this check.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(userPhone) || TextUtils.isEmpty(userStreet)
                || TextUtils.isEmpty(province) || TextUtils.isEmpty(userPostcode) || TextUtils.isEmpty(userAddress)) {
            Tools.showToast("您的地址输入不全，请仔细检查");
        }else if (userAddress.length() < 5) {
            Tools.showToast("详细地址不要少于5个字符");
        }else if (userAddress.length() > 120) {
            Tools.showToast("详细地址不要多于120个字符");
        }else if (!RegExUtil.isPhoneNumber(userPhone)){
            Tools.showToast("您输入的手机号格式不对，请重新输入");
        }else if (!RegExUtil.isPostCode(userPostcode)){
            Tools.showToast("您输入的邮编格式不对，请重新输入");
        }else {
            // The token falls back to "" when no access_token is stored.
            mAddAddress.setToken(SharedPreferencesUtil.getString("access_token",""));
            mAddAddress.setReceiverName(userName);
            mAddAddress.setMobile(userPhone);
            mAddAddress.setZipCode(userPostcode);
            mAddAddress.setDetails(userAddress);
            mAddAddress.setProvince(province);
            mAddAddress.setProvinceCode(provinceCode);
            mAddAddress.setCity(city);
            mAddAddress.setCityCode(cityCode);
            mAddAddress.setDistrict(district);
            mAddAddress.setDistrictCode(regionCode);
            mAddAddress.setStreet(userStreet);
            mAddAddress.setIsDefault("" + isDefault);
            // The id is set only on the update path, so an add request carries no address id.
            if ("addAddress".equals(addOrUpdateAddr)){
                mEditAddressController.addAddress(mAddAddress);
            }else {
                mAddAddress.setId(addressId);
                mEditAddressController.updateAddress(mAddAddress);
            }
        }
    }

    public void getIntentData(){
        // With no intent or no extras every field keeps its current value. Otherwise a missing key
        // gives a null string, and isDefault falls back to 0.
        if (getIntent() != null && getIntent().getExtras() != null){
            Bundle bundle = getIntent().getExtras();
            addOrUpdateAddr = bundle.getString("classname");
            addressId = bundle.getString("address_id");
            userName = bundle.getString("user_name");
            userPhone = bundle.getString("user_phone");
            province = bundle.getString("province");
            provinceCode = bundle.getString("provinceCode");
            city = bundle.getString("city");
            cityCode = bundle.getString("cityCode");
            district = bundle.getString("district");
            // The "districtCode" extra is stored in regionCode, the field that is later sent as
            // the district code.
            regionCode = bundle.getString("districtCode");
            userStreet = bundle.getString("user_street");
            userPostcode = bundle.getString("user_postcode");
            userAddress = bundle.getString("user_address");
            isDefault = bundle.getInt("isDefault",0);
        }
    }

    private void showPickerView() {
        // Hides the soft keyboard first, if it is showing, so it does not cover the picker.
        if (Tools.isShow(this)) {
            Tools.hideSoft(this);
        }
        // A new picker is built on every click, with outside taps set not to cancel it.
        mCityPicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // All six values are cleared first, so a selection with fewer levels does not keep
                // an older city or district.
                province = "";
                provinceCode = "";
                city = "";
                cityCode = "";
                district = "";
                regionCode = "";
                // A negative index means that level has no selection, and an empty province list
                // leaves the province blank. For example, options 2, 0, 3 take province index 2,
                // city 0 of that province and district 3 of that city.
                if (options1 < 0 || mListProvinceName.size() <= 0) {
                } else {
                    province = mListProvinceName.get(options1);
                    provinceCode = mListProvinceCode.get(options1);
                }
                if (options1 < 0 || options2 < 0) {
                } else {
                    // A city entry is kept as is unless Tools.isEmpty flags it, in which case ""
                    // is stored. The same rule applies to the city code.
                    city = Tools.isEmpty(mListCityName.get(options1).get(options2)) ? "" : mListCityName.get(options1).get(options2);
                    cityCode = Tools.isEmpty(mListCityCode.get(options1).get(options2)) ? "" : mListCityCode.get(options1).get(options2);
                }
                if (options1 < 0 || options2 < 0 || options3 < 0) {
                } else {
                    // The district name and code follow the same rule, read one level deeper at
                    // [options1][options2][options3].
                    district = Tools.isEmpty(mListAreaName.get(options1).get(options2).get(options3)) ? "" : mListAreaName.get(options1).get(options2).get(options3);
                    regionCode = Tools.isEmpty(mListAreaCode.get(options1).get(options2).get(options3)) ? "" : mListAreaCode.get(options1).get(options2).get(options3);
                }
                // Switches from the grey placeholder colour to dark text and shows the joined
                // names.
                tvShengShiXian.setTextColor(Color.parseColor("#333333"));
                tvShengShiXian.setText(province + city + district);
            }
        }).setTitleText("城市选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .setOutSideCancelable(false)
                .build();
        // Opens only after region data exists. In practice initCity fills all three lists in one
        // call.
        if (!mListProvinceName.isEmpty() || !mListCityName.isEmpty() || !mListAreaName.isEmpty()){
            mCityPicker.setPicker(mListProvinceName, mListCityName, mListAreaName);
            mCityPicker.show();
        }
    }

    @Override
    public void onBackPressed() {
        // Closes an open picker, then still passes the back press to the superclass.
        if (mCityPicker != null && mCityPicker.isShowing()) {
            mCityPicker.dismiss();
        }
        super.onBackPressed();
    }

    public void initCity(CityLocationInfo CityInfo){
        // Builds the lists only once: when province names are already present, later calls change
        // nothing.
        if (mListProvinceName.size() <= 0){
            mListProvinceCode.clear();
            mListCityCode.clear();
            mListAreaCode.clear();
            mListProvinceName.clear();
            mListCityName.clear();
            mListAreaName.clear();

            // First pass: collects each top-level child's code and name into new lists, which then
            // replace the province fields.
            ArrayList<String> ProvinceCodeList = new ArrayList<>();
            ArrayList<String> ProvinceNameList = new ArrayList<>();
            for (int i = 0; i < CityInfo.getData().getChildren().size(); i++){
                String ProvinceCode = CityInfo.getData().getChildren().get(i).getCode();
                String ProvinceName = CityInfo.getData().getChildren().get(i).getText();
                ProvinceCodeList.add(ProvinceCode);
                ProvinceNameList.add(ProvinceName);
            }
            mListProvinceCode = ProvinceCodeList;
            mListProvinceName = ProvinceNameList;

            // Second pass over the same provinces, appending one city list and one per-city
            // district list each time, so outer index i matches the province lists.
            for (int i =0; i < CityInfo.getData().getChildren().size(); i++){
                ArrayList<String> CityCodeList = new ArrayList<>();
                ArrayList<String> CityNameList = new ArrayList<>();
                ArrayList<ArrayList<String>> Province_AreaCodeList = new ArrayList<>();
                ArrayList<ArrayList<String>> Province_AreaNameList = new ArrayList<>();
                // A province without children gets one "" city and one empty district list, so
                // index [i][0] still exists for the picker.
                if (CityInfo.getData().getChildren().get(i).getChildren() != null) {
                    for (int j = 0; j < CityInfo.getData().getChildren().get(i).getChildren().size(); j++) {
                        String CityCode = CityInfo.getData().getChildren().get(i).getChildren().get(j).getCode();
                        String CityName = CityInfo.getData().getChildren().get(i).getChildren().get(j).getText();
                        CityCodeList.add(CityCode);
                        CityNameList.add(CityName);
                        ArrayList<String> City_AreaCodeList = new ArrayList<>();
                        ArrayList<String> City_AreaNameList = new ArrayList<>();
                        // A city without children gets a single "" district. For example, cities
                        // [A, B] where only A has districts a1 and a2 give district names [[a1,
                        // a2], [""]].
                        if (CityInfo.getData().getChildren().get(i).getChildren().get(j).getChildren() != null) {
                            for (int k = 0; k < CityInfo.getData().getChildren().get(i).getChildren().get(j).getChildren().size(); k++) {
                                String AreaCode = CityInfo.getData().getChildren().get(i).getChildren().get(j).getChildren().get(k).getCode();
                                String AreaName = CityInfo.getData().getChildren().get(i).getChildren().get(j).getChildren().get(k).getText();
                                City_AreaCodeList.add(AreaCode);
                                City_AreaNameList.add(AreaName);
                            }
                        }else {
                            City_AreaCodeList.add("");
                            City_AreaNameList.add("");
                        }
                        Province_AreaCodeList.add(City_AreaCodeList);
                        Province_AreaNameList.add(City_AreaNameList);
                    }
                }else {
                    CityCodeList.add("");
                    CityNameList.add("");
                    Province_AreaCodeList.add(new ArrayList<String>());
                    Province_AreaNameList.add(new ArrayList<String>());
                }
                mListCityCode.add(CityCodeList);
                mListCityName.add(CityNameList);
                mListAreaCode.add(Province_AreaCodeList);
                mListAreaName.add(Province_AreaNameList);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Super handles the event first, and its result is returned unchanged after the monitor is
        // told.
        boolean dispatchTouchEvent = super.dispatchTouchEvent(ev);
        ApplicationStateMonitor.getInstance().activityDispatchTouchEvent(this, ev);
        return dispatchTouchEvent;
    }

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
