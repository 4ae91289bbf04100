/*
 * Runs the main tabbed screen. Four fragments (home, people, find, mine) sit in a pager that
 * cannot be swiped, so pages change only through the bottom RadioGroup via onCheckedChanged or
 * setCurrentViewPager. On creation it starts an update check, asks for location permission and
 * runs one AMap location fix. The fix is written to static fields and shared preferences, and a
 * handler message then offers a dialog to switch the stored city. Each resume applies pending
 * navigation flags held in App, asks the controller for badge states and refreshes the visible
 * fragment; the public setters below redraw tab icons or show the update prompt.
 */
package com.midanor.hngovernment.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.callaria.apm.mobile.agent.android.background.ApplicationStateMonitor;
import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.background.HandlerStateMonitor;
import com.callaria.apm.mobile.agent.android.instrumentation.Instrumented;
import com.callaria.apm.mobile.agent.android.usertracing.ActivityTraceMachine;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.midanor.annotation.Router;
import com.midanor.dtbase.app.App;
import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.base.BaseFragment;
import com.midanor.dtbase.utils.QMUIStatusBarHelper;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtdataengine.bean.CommonInfo;
import com.midanor.dtdataengine.bean.PeopleTagInfo;
import com.midanor.dtdataengine.bean.SpecialTagStatusInfo;
import com.midanor.dtdataengine.bean.SubjectInfo;
import com.midanor.dtdataengine.bean.VersionInfo;
import com.midanor.hngovernment.R;
import com.midanor.hngovernment.adapter.MainAdapter;
import com.midanor.hngovernment.controller.MainActivityController;
import com.midanor.hngovernment.controller.UpdateController;
import com.midanor.hngovernment.fragment.FindFragment;
import com.midanor.hngovernment.fragment.HomeFragment;
import com.midanor.hngovernment.fragment.MineFragment;
import com.midanor.hngovernment.fragment.PeopleFragment;
import com.midanor.hngovernment.utils.AlertDialogUtils;
import com.midanor.hngovernment.view.AuthorityGuideAlterDialog;
import com.midanor.hngovernment.view.LocationAlertDialog;
import com.midanor.dtbase.view.NoScrollViewPager;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.ArrayList;
import java.util.List;

@Instrumented
@Router("MainActivity")
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    private RadioGroup rg;
    private RadioButton rbHome;
    private RadioButton rbMine;
    private RadioButton rbWork;
    private RadioButton rbPeople;
    /**
     * Pager index chosen by the last tab check: 0 home, 1 people, 2 find, 3 mine, matching the
     * order built in initFragment.
     */
    private int position;
    private NoScrollViewPager mViewPager;
    /**
     * Pages in pager order; onResume, setForceRefresh and setCurrentViewPager index into it, so
     * the order set in initFragment must stay home, people, find, mine.
     */
    private List<BaseFragment> fragments;
    private BaseFragment mContent;
    private HomeFragment homeFragment;

    private FindFragment mFindFragment;
    private PeopleFragment mPeopleFragment;
    private boolean hasUnread;
    private MainActivityController mainActivityController;

    /**
     * Cached copy of the "cityCode" preference (default "419900"), reloaded only by initData and
     * setCityCode. Code that changes the preference must call setCityCode, or badge queries keep
     * using the old value.
     */
    private String cityCode;

    public AMapLocationClient mAMapLocationClient = null;
    public AMapLocationClientOption mAMapLocationClientOption = null;

    public AMapLocationListener mAMapLocationListener;
    /**
     * Results of the last successful location fix, written by the location listener and read by
     * showLocationDialog; they stay null until a fix succeeds.
     */
    public static String locaAddress,locaCountry, locaCityName,locaCityCode,locaProvinceCode, locaAdCode, locaDistrict,locaProvince;

    public static String deviceId = "";
    /**
     * City plus district of the last successful fix, returned by getAddress; null before one
     * arrives.
     */
    public String address;
    /**
     * True during the two-second window after the first back press; handler message 1 resets it.
     */
    private boolean isExit = false;
    private String mCurrentFragment;
    private UpdateController updateController;
    /**
     * Whether the find tab currently shows its tag icon; while true, selecting that tab opens page
     * 1 of FindFragment.
     */
    private boolean specialHasTag;

    @Override
    public int initLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void findView() {
        rg = (RadioGroup) findViewById(R.id.rg);
        rbHome = (RadioButton) findViewById(R.id.rb_home);
        rbMine = (RadioButton) findViewById(R.id.rb_mine);
        rbWork = (RadioButton) findViewById(R.id.rb_work);
        rbPeople = (RadioButton) findViewById(R.id.rb_people);
        mViewPager = (NoScrollViewPager) findViewById(R.id.viewPager);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // The status bar starts translucent because the home tab is shown first. Fragments must be
        // built before initViewPager, because the adapter is created from the list.
        setChangeStatusBar(false);
        QMUIStatusBarHelper.translucent(this);
        initFragment();
        initViewPager();
        initData();

        updateController = new UpdateController(this);
        updateController.update(Tools.getVersionName(this), false);
        mainActivityController = new MainActivityController(this);

        if (!Tools.isLogin()) {
            updateController.aliPush();
        }

        // The client is created whether or not permission is granted, so startLocation (called now
        // or later from the permission listener) and onDestroy always find an instance.
        mAMapLocationClient = new AMapLocationClient(this);
        if (AndPermission.hasPermission(this, "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION")) {
            startLocation();
        } else {
            checkLocationPermission();
        }
    }

    /**
     * Applies at most one pending navigation flag from App per resume, in priority people, news,
     * subject, and clears it so the jump happens once. News and subject both open the find tab,
     * then choose its inner page 0 or 1.
     */
    private void setCurrentFragment(){
        if (App.sToPeopleFragment) {
            setCurrentViewPager(1);
            App.sToPeopleFragment = false;
        } else if (App.sToNewsFragment) {
            setCurrentViewPager(2);
            mFindFragment.setCurrentViewPager(0);
            App.sToNewsFragment = false;
        } else if (App.sToSubjectFragment) {
            setCurrentViewPager(2);
            mFindFragment.setCurrentViewPager(1);
            App.sToSubjectFragment = false;
        }
    }
    /**
     * Same pattern for jumps requested from another app: only the first set flag, in order home,
     * people, find, mine, is applied and cleared.
     */
    private void setCurrentFragmentFromOtherApp(){

        if (App.sOtherAppToHomeFragment){
            setCurrentViewPager(0);
            App.sOtherAppToHomeFragment = false;
        } else if (App.sOtherAppToPeopleFragment) {
            setCurrentViewPager(1);
            App.sOtherAppToPeopleFragment = false;
        }else if (App.sOtherAppToFindFragment){
            setCurrentViewPager(2);
            App.sOtherAppToFindFragment = false;
        }else if (App.sOtherAppToMineFragment){
            setCurrentViewPager(3);
            App.sOtherAppToMineFragment = false;
        }
    }

    private void checkLocationPermission() {
        // Request code 52 comes back through onRequestPermissionsResult to the listener below,
        // which does not check the code.
        AndPermission.with(this).requestCode(52)
                .permission("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION").send();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // AndPermission matches the result and calls listener.onSucceed or onFailed.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, listener);
    }

    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            //权限申请成功后调用
            startLocation();
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {//权限申请失败，使用默认值
            // Without location, the stored location name and city code are kept ("河南省" and
            // "419900" when unset). The current district code is cleared, the register code falls
            // back to "0", and then the home and people pages redraw from these values.
            String currentLocation = SharedPreferencesUtil.getString("locationName", "河南省");
            String currentCityCode = SharedPreferencesUtil.getString("cityCode", "419900");
            SharedPreferencesUtil.putString("current_district_code", null);
            SharedPreferencesUtil.putString("locationName", currentLocation);
            SharedPreferencesUtil.putString("cityCode", currentCityCode);
            SharedPreferencesUtil.putString("weather_city", currentLocation);
            SharedPreferencesUtil.putString("register_district_code", "0");
            SharedPreferencesUtil.putString("current_district", "未知区域");

            homeFragment.updateView();
            mPeopleFragment.updateView();
        }
    };

    private void showLocationDialog() {
        // The dialog appears only when the located area code differs from the stored city code, so
        // a user already set to the located area is not asked again.
        String cityCode = SharedPreferencesUtil.getString("cityCode", "419900");
        if (!locaAdCode.equals(cityCode)) {
            final LocationAlertDialog locationAlertDialog = new LocationAlertDialog(this);
            Window dialogWindow = locationAlertDialog.getWindow();

            //去掉Dialog上下左右的空隙
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            // Full width with content height, so the dialog spans the screen horizontally.
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;   // 宽度
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;  // 高度
            dialogWindow.setAttributes(lp);
            locationAlertDialog.show();
            locationAlertDialog.setCityName(locaCityName);
            locationAlertDialog.setDistrictName(locaDistrict);
            locationAlertDialog.tvDialogOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each click handler is wrapped in monitor and trace calls; the exitMethod at
                    // the end closes the enterMethod opened here.
                    ClickViewStateMonitor.getInstance().onViewClick(v);
                    UserTraceMachine.startTracing("com/midanor/hngovernment/activity/MainActivity$3", this);
                    UserTraceMachine.enterMethod("com/midanor/hngovernment/activity/MainActivity$3#onClick", null);
                    // Inside 河南省, the located city and county become the stored selection and the
                    // area code becomes cityCode. Elsewhere only the displayed names change, and
                    // cityCode returns to "419900".
                    if ("河南省".equals(locaProvince)) {
                        SharedPreferencesUtil.putString("city_name", locaCityName);
                        SharedPreferencesUtil.putString("county_name", locaDistrict);
                        SharedPreferencesUtil.putString("city_id", locaCityCode);
                        SharedPreferencesUtil.putString("county_id", locaAdCode);
                        SharedPreferencesUtil.putString("weather_city", locaCityName);
                        SharedPreferencesUtil.putString("locationName", locaDistrict);
                        SharedPreferencesUtil.putString("cityCode", locaAdCode);
                    }else{
                        SharedPreferencesUtil.putString("weather_city", locaCityName);
                        SharedPreferencesUtil.putString("locationName", locaDistrict);
                        SharedPreferencesUtil.putString("cityCode", "419900");
                    }
                    // After the preferences change, the code flags the change in App, reloads the
                    // cached cityCode, marks the middle tabs for forced reload, then redraws home
                    // and people.
                    App.sIsCitycodeChanged = true;
                    setCityCode();
                    setForceRefresh(true);
                    homeFragment.updateView();
                    mPeopleFragment.updateView();
                    locationAlertDialog.dismiss();
                    UserTraceMachine.exitMethod();
                }
            });
            locationAlertDialog.tvDialogCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickViewStateMonitor.getInstance().onViewClick(v);
                    UserTraceMachine.startTracing("com/midanor/hngovernment/activity/MainActivity$4", this);
                    UserTraceMachine.enterMethod("com/midanor/hngovernment/activity/MainActivity$4#onClick", null);
                    locationAlertDialog.dismiss();
                    UserTraceMachine.exitMethod();
                }
            });
        }
    }

    @Override
    protected void initListener() {
        rg.setOnCheckedChangeListener(this);
        // Checking rb_home fires onCheckedChanged when home is not already checked, which sets the
        // status bar style and loads badge states for the first tab.
        rg.check(R.id.rb_home);
    }

    private void initData() {
        cityCode = SharedPreferencesUtil.getString("cityCode", "419900");
    }

    /**
     * True between onStart and onStop; the location, registration and update dialogs are shown
     * only while it is set.
     */
    private boolean isActivityExist;

    @Override
    protected void onStart() {
        ApplicationStateMonitor.getInstance().activityStart(this);
        ActivityTraceMachine.startTracing("com/midanor/hngovernment/activity/MainActivity", this);
        ActivityTraceMachine.enterMethod("com/midanor/hngovernment/activity/MainActivity#onStart", null);
        super.onStart();
        isActivityExist = true;
        ActivityTraceMachine.exitMethod();
    }

    @Override
    protected void onResume() {
        ApplicationStateMonitor.getInstance().activityResume(this);
        ActivityTraceMachine.startTracing("com/midanor/hngovernment/activity/MainActivity", this);
        ActivityTraceMachine.enterMethod("com/midanor/hngovernment/activity/MainActivity#onResume", null);
        super.onResume();
        // Pending jumps are applied before the refresh below, so the page reached by updateView is
        // the one the jump selected.
        setCurrentFragment();
        setCurrentFragmentFromOtherApp();
        if (mainActivityController != null) {
            mainActivityController.addEntrySign();
        }
        refreshExhibitionNoticeStatus();
        refreshSpecialTag();
        refreshUnreadState();

        //刷新当前页签的fragment
        if(mViewPager != null){
            // Only the visible page is refreshed on resume; the other pages keep their current
            // state.
            fragments.get(mViewPager.getCurrentItem()).updateView();
        }

        // After a registration, a guide dialog for the stored user type (default 2) is shown once.
        // The flag is cleared even when the activity is not started and no dialog appears.
        if (App.sRegisterSuccess) {
            int type = SharedPreferencesUtil.getInt("user_type", 2);
            // 判断 activity 是否可见
            if(isActivityExist){
                AuthorityGuideAlterDialog authorityGuideAlterDialog = new AuthorityGuideAlterDialog(this, type);
                authorityGuideAlterDialog.show();
            }
            App.sRegisterSuccess = false;
        }
        ActivityTraceMachine.exitMethod();
    }
    /**
     * Logged-in users trigger the controller's unread count query. Logged-out users get the plain
     * mine icon at once, since there is no unread state to show.
     */
    private void refreshUnreadState(){
        if (Tools.isLogin()) {
            if (mainActivityController != null) {
                mainActivityController.getUnreadMessageCount();
            }
        } else {
            rbMine.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.tab_mine_selector), null, null);
        }
    }

    /**
     * Logged-in users query tag status and others the subject list, both for the cached cityCode.
     * The two setSpecialTagStatus overloads accept a SpecialTagStatusInfo and a SubjectInfo result
     * respectively.
     */
    private void refreshSpecialTag() {
        String cityId = getCityCode();
        if (Tools.isLogin()) {
            if (mainActivityController != null) {
                mainActivityController.getSpecialTagStatus(cityId);
            }
        } else {
            if (mainActivityController != null) {
                mainActivityController.getSubjectData(cityId);
            }
        }
    }

    public void refreshExhibitionNoticeStatus() {
        // The category code is fixed; only the city varies between calls.
        String exhibitionCategoryCode = "FUWUYE";
        String cityCode = getCityCode();
        if (mainActivityController != null) {
            mainActivityController.checkExhibitionCategoryNoticeStatus(exhibitionCategoryCode, cityCode);
        }
    }

    public String getAddress() {
        return address;
    }

    public void setCityCode(){
        // Reloads the cache after the preference changes; getCityCode returns this cached value,
        // not the preference.
        cityCode = SharedPreferencesUtil.getString("cityCode", "419900");
    }

    public void setForceRefresh(Boolean isRefresh){
        //只标记首页与个人中心之间的页签强制刷新
        for(int i=1; i<fragments.size()-1; i++){
            fragments.get(i).mForceLoad = isRefresh;
        }
    }

    public String getCityCode() {
        return cityCode;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    private void initFragment() {
        // The order here defines the pager indices used everywhere else: 0 home, 1 people, 2 find,
        // 3 mine.
        fragments = new ArrayList<>();
        homeFragment = new HomeFragment();
        mFindFragment = new FindFragment();
        mPeopleFragment = new PeopleFragment();

        fragments.add(homeFragment);
        fragments.add(mPeopleFragment);
        fragments.add(mFindFragment);
        fragments.add(new MineFragment());
    }

    private void initViewPager() {
        // Swiping is off, so only the tab bar changes pages. An offscreen limit of 3 keeps all
        // four pages alive once created.
        mViewPager.setNoScroll(true);
        mViewPager.setAdapter(new MainAdapter(getSupportFragmentManager(), fragments));
        mViewPager.setOffscreenPageLimit(3);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        ClickViewStateMonitor.getInstance().onViewCheckedChanged(group, checkedId);
        UserTraceMachine.startTracing("com/midanor/hngovernment/activity/MainActivity", this);
        UserTraceMachine.enterMethod("com/midanor/hngovernment/activity/MainActivity#onCheckedChanged", null);
        // Each tab sets the pager index and status bar style. Home uses a translucent bar whose
        // mode follows App.sHomeLightMode, mine follows App.sMineLightMode, and people and find
        // are always light. An unknown id falls back to home with a dark bar.
        switch (checkedId) {
            case R.id.rb_home://主页
                position = 0;
                setChangeStatusBar(false);
                QMUIStatusBarHelper.translucent(this);
                if (App.sHomeLightMode) {
                    QMUIStatusBarHelper.setStatusBarLightMode(this);
                } else {
                    QMUIStatusBarHelper.setStatusBarDarkMode(this);
                }
                break;
            case R.id.rb_people://人才
                position = 1;
                setChangeStatusBar(true);
                QMUIStatusBarHelper.setStatusBarLightMode(this);
                break;
            case R.id.rb_work://找一找
                position = 2;
                setChangeStatusBar(true);
                QMUIStatusBarHelper.setStatusBarLightMode(this);
                // While the tag badge is showing, entering find lands on its second inner page.
                if (specialHasTag) {
                    mFindFragment.setCurrentViewPager(1);
                }
                break;
            case R.id.rb_mine:
                setChangeStatusBar(true);
                if (App.sMineLightMode) {
                    QMUIStatusBarHelper.setStatusBarLightMode(this);
                } else {
                    QMUIStatusBarHelper.setStatusBarDarkMode(this);
                }
                position = 3;
                break;
            default:
                position = 0;
                setChangeStatusBar(false);
                QMUIStatusBarHelper.setStatusBarDarkMode(this);
                QMUIStatusBarHelper.translucent(this);
                break;
        }
        // Badges are reloaded on every tab change, not only on resume; false below turns off the
        // page animation.
        refreshExhibitionNoticeStatus();
        refreshUnreadState();
        refreshSpecialTag();
        mViewPager.setCurrentItem(position, false);
        UserTraceMachine.exitMethod();
    }



    /**
     * Used for jumps made from code. rg.check fires onCheckedChanged only when the selection
     * changes, so the direct setCurrentItem still moves the pager when the tab was already
     * checked. Positions outside 0–3 leave the tabs unchanged but are still passed to the pager.
     */
    public void setCurrentViewPager(int position){
        // 页签选中状态改变
        if (position == 0) {
            rg.check(R.id.rb_home);
        } else if (1 == position) {
            rg.check(R.id.rb_people);
        } else if (2 == position) {
            rg.check(R.id.rb_work);
        } else if (3 == position) {
            rg.check(R.id.rb_mine);
        }
        if (mViewPager != null){
            mViewPager.setCurrentItem(position, false);
        }
    }


    @Override
    public void onBackPressed() {
        // The first press arms isExit and schedules message 1 for 2000 ms later to disarm it; a
        // second press inside that window runs the normal back behaviour. For example, presses at
        // 0 s and 1.5 s exit, while presses at 0 s and 2.5 s only show the toast twice.
        if (!isExit) {
            isExit = true;
            Tools.showToast("再按一次退出应用");
            handler.sendEmptyMessageDelayed(1, 2000);
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Message 1 ends the exit window. Message 2, sent by the location listener, opens the city
     * dialog only while the activity is started; otherwise that fix is not offered.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            HandlerStateMonitor.getInstance().handleAgentMessage(msg);
            switch (msg.what) {
                case 1:
                    isExit = false;
                    break;
                case 2:
                    if(isActivityExist)
                        showLocationDialog();
                    break;
            }
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Dropping pending messages stops a delayed exit reset or city dialog from running
            // after destruction.
            handler.removeCallbacksAndMessages(null);
        }
        if (mAMapLocationClient != null) {
            mAMapLocationClient.stopLocation();//停止定位后，本地定位服务并不会被销毁
            mAMapLocationClient.unRegisterLocationListener(mAMapLocationListener);//注销定位回调监听器
            mAMapLocationClient.onDestroy();//销毁定位客户端
        }
        // Clearing these fields releases the listener, which refers to this activity, once the
        // client is gone.
        mAMapLocationListener = null;
        mAMapLocationClient = null;
        mAMapLocationClientOption = null;

    }

    @Override
    protected void onStop() {
        ApplicationStateMonitor.getInstance().activityStop(this);
        ActivityTraceMachine.startTracing("com/midanor/hngovernment/activity/MainActivity", this);
        ActivityTraceMachine.enterMethod("com/midanor/hngovernment/activity/MainActivity#onStop", null);
        super.onStop();
        isActivityExist = false;
        ActivityTraceMachine.exitMethod();
    }

    /**
     * 启动定位
     */
    private void startLocation() {
        // Requests a single high-accuracy fix with an address, using a 30000 ms network timeout.
        // With setOnceLocation(true), each start delivers one result to the listener.
        mAMapLocationClientOption = new AMapLocationClientOption();
        mAMapLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mAMapLocationClientOption.setOnceLocation(true);
        mAMapLocationClientOption.setNeedAddress(true);
        mAMapLocationClientOption.setHttpTimeOut(30000);

        mAMapLocationClient.setLocationOption(mAMapLocationClientOption);//设置定位参数
        mAMapLocationClient.startLocation();//启动定位
        // The listener is built and registered after startLocation is called. A null result or a
        // non-zero error code only resets the register code to "0" and logs.
        mAMapLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                Log.e("location", "onLocationChanged");
                //可在其中解析amapLocation获取相应内容。
                if (amapLocation != null) {
                    Log.e("location", "the error code is:" + amapLocation.getErrorCode());
                    if (amapLocation.getErrorCode() == 0) {
                        address = amapLocation.getCity() + amapLocation.getDistrict();
                        locaAddress = amapLocation.getAddress();
                        locaCountry = amapLocation.getCountry();//国家信息
                        locaProvince = amapLocation.getProvince();//省信息
                        locaCityName = amapLocation.getCity();
                        locaDistrict = amapLocation.getDistrict();
                        locaAdCode = amapLocation.getAdCode();//地区编码
                        // Area codes are cut and padded; for example, "123456" gives city "123400"
                        // and province "120000". Null or shorter codes pass through unchanged.
                        locaCityCode = getLocaCityCode(locaAdCode, 0, 4, "00");//城市编码locaAdCode前4位+00
                        locaProvinceCode = getLocaCityCode(locaAdCode, 0, 2, "0000");//省份编码locaAdCode前2位+0000
                        Log.e("location", locaAddress + ";" + locaCityCode + ";" + locaAdCode + ";" + locaCountry);
                        // The dialog is posted through the handler, so it runs as a separate
                        // message after this callback, and handleMessage checks that the activity
                        // is still started.
                        Message msg = new Message();
                        msg.what=2;
                        handler.sendMessage(msg);
                        //保存当前区县名称和区县的地区编码
                        SharedPreferencesUtil.putString("current_district_code", locaAdCode);
                        SharedPreferencesUtil.putString("current_district", locaDistrict);
                        // register_district_code gets the city code for 河南省 and the province code
                        // for other places in 中国. It gets "0" outside 中国 and on every failure
                        // below.
                        if ("中国".equals(locaCountry)) {
                            if ("河南省".equals(locaProvince)) {
                                SharedPreferencesUtil.putString("register_district_code", locaCityCode);
                            } else {
                                SharedPreferencesUtil.putString("register_district_code", locaProvinceCode);
                            }
                        } else {
                            SharedPreferencesUtil.putString("register_district_code", "0");
                        }
                    } else {
                        //定位失败，注册区域编码恢复为默认值
                        SharedPreferencesUtil.putString("register_district_code", "0");
                        Log.e("location", "location Error, ErrCode:"
                                + amapLocation.getErrorCode() + ", errInfo:"
                                + amapLocation.getErrorInfo());
                    }
                } else {
                    //定位失败，注册区域编码恢复为默认值
                    SharedPreferencesUtil.putString("register_district_code", "0");
                    Log.e("location", "aMapLocation == null");
                }
            }
        };
        mAMapLocationClient.setLocationListener(mAMapLocationListener);//设置定位回调监听器
    }

    /**
     * 拼接编码
     */
    private String getLocaCityCode(String oldStr, int start, int end, String replaceStr) {
        // Returns the characters of oldStr from start to end, followed by replaceStr. A null
        // string, or one shorter than end, is returned as is, which keeps substring within bounds.
        if (oldStr == null || oldStr.length() < end) {
            return oldStr;
        }
        String originStr = oldStr.substring(start, end);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(originStr).append(replaceStr);
        return stringBuilder.toString();
    }

    /**
     * 红点状态更新
     */
    public void setUnreadState(CommonInfo info) {
        // The data object must be a Double for the cast to unbox. 0 shows the plain mine icon and
        // any other number shows the unread variant; null info or null data leaves the icon as it
        // was.
        if (info != null) {
            Object num = info.getData();
            if (num != null) {
                if ((double) num == 0) {
                    hasUnread = false;
                    rbMine.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.tab_mine_selector), null, null);
                } else {
                    hasUnread = true;
                    rbMine.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.tab_mine_selector_unread), null, null);
                }
            }
        }
    }

    public void setExhibitionNoticeStatus(PeopleTagInfo peopleTagInfo) {
        if (peopleTagInfo != null && peopleTagInfo.getData() != null) {
            // Status 0 shows the plain people icon and any other status shows the notice icon;
            // null input leaves it unchanged.
            int status = peopleTagInfo.getData().getStatus();
            if (status == 0) {
                rbPeople.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.tab_people_selector), null, null);
            } else {
                rbPeople.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.tab_people_selector_notice), null, null);
            }
        }
    }

    /**
     * Shows the tag icon if any subject has a tag that is not marked seen, is flashing (isFlash 1)
     * and has a tag image. The seen flag is a boolean preference keyed by id plus tag version,
     * true when absent, so a new tag version shows again. The loop stops at the first match, so
     * specialHasTag ends true if any entry qualifies.
     */
    public void setSpecialTagStatus(SubjectInfo subjectInfo) {
        if (subjectInfo == null) {
            specialHasTag = false;
            rbWork.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.tab_work_selector), null, null);
            return;
        } else {
            List<SubjectInfo.DataBean> data = subjectInfo.getData();
            if (data == null || data.size() == 0){
                specialHasTag = false;
                rbWork.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.tab_work_selector), null, null);
                return;
            }
            for (SubjectInfo.DataBean dataBean : data) {
                boolean isShowTag = SharedPreferencesUtil.getBoolean(dataBean.getId() + dataBean.getTagVersion(), true);
                if (isShowTag && 1 == dataBean.getIsFlash() && !Tools.isEmpty(dataBean.getTagImg())) {
                    specialHasTag = true;
                }else{
                    specialHasTag = false;
                }
                if (specialHasTag) {
                    break;
                }
            }
            if (specialHasTag) {
                rbWork.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.tab_work_selector_tag), null, null);
            }else{
                rbWork.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.tab_work_selector), null, null);
            }
        }
    }

    /**
     * A non-zero status means a tag is present; null info or null data clears the tag just as
     * status 0 does.
     */
    public void setSpecialTagStatus(SpecialTagStatusInfo specialTagStatusInfo) {
        if (specialTagStatusInfo == null) {
            specialHasTag = false;
            rbWork.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.tab_work_selector), null, null);
        }
        else {
            SpecialTagStatusInfo.DataBean data = specialTagStatusInfo.getData();
            if (data == null) {
                specialHasTag = false;
                rbWork.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.tab_work_selector), null, null);
            } else {
                int status = data.getStatus();
                if (status == 0) {
                    specialHasTag = false;
                } else {
                    specialHasTag = true;
                }
                if (specialHasTag) {
                    rbWork.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.tab_work_selector_tag), null, null);
                } else {
                    rbWork.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.tab_work_selector), null, null);
                }
            }
        }
    }

    /**
     * A result without data is ignored, and no prompt is shown while the activity is stopped.
     */
    public void updateApp(VersionInfo versionInfo) {
        if(versionInfo == null || versionInfo.getData() == null)
            return;
        if (isActivityExist){
            showDialog(versionInfo);
        }
    }

    public void showDialog(final VersionInfo message) {
        // The prompt appears for a required update ("1"), or when the offered version differs from
        // the version last stored under "versionCode" (default "-1").
        final boolean isMustUpdate = message.getData().getMustUpdate().equals("1");
        if (isMustUpdate || !SharedPreferencesUtil.getString("versionCode", "-1").equals(message.getData().getVersion())) {
            AlertDialogUtils.showAlertDialog(this, "更新提示", message.getData().getDescription(),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ClickViewStateMonitor.getInstance().onDialogClick(dialog, which);
                            UserTraceMachine.startTracing("com/midanor/hngovernment/activity/MainActivity$6", this);
                            UserTraceMachine.enterMethod("com/midanor/hngovernment/activity/MainActivity$6#onClick", null);
                            // A required update closes this activity whichever button is pressed.
                            // An optional one records the version, so that same version is not
                            // offered again.
                            if (isMustUpdate) {
                                finish();
                            } else {
                                SharedPreferencesUtil.putString("versionCode", message.getData().getVersion());
                            }
                            UserTraceMachine.exitMethod();
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ClickViewStateMonitor.getInstance().onDialogClick(dialog, which);
                            UserTraceMachine.startTracing("com/midanor/hngovernment/activity/MainActivity$7", this);
                            UserTraceMachine.enterMethod("com/midanor/hngovernment/activity/MainActivity$7#onClick", null);
                            // The download url and version are passed to UpdateActivity, followed
                            // by the same finish-or-record rule.
                            Intent intent = new Intent(MainActivity.this, UpdateActivity.class);
                            intent.putExtra("url", message.getData().getDownloadUrl());
                            intent.putExtra("version", message.getData().getVersion());
                            startActivity(intent);
                            if (isMustUpdate) {
                                finish();
                            } else {
                                SharedPreferencesUtil.putString("versionCode", message.getData().getVersion());
                            }
                            UserTraceMachine.exitMethod();
                        }
                    });
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The monitor sees the event after normal dispatch, and the dispatch result is returned
        // unchanged.
        boolean dispatchTouchEvent = super.dispatchTouchEvent(event);
        ApplicationStateMonitor.getInstance().activityDispatchTouchEvent(this, event);
        return dispatchTouchEvent;
    }

    @Override
    public void onDestory() {
        super.onDestory();
        ApplicationStateMonitor.getInstance().activityDestory(this);
    }

    @Override
    protected void onPause() {
        // The monitor is told of the pause after the framework's own handling, and likewise on
        // restart below.
        super.onPause();
        ApplicationStateMonitor.getInstance().activityPaused(this);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        ApplicationStateMonitor.getInstance().activityRestart(this);
    }

}
