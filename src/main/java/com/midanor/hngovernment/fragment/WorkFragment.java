/*
 * Shows service categories as tabs over a ViewPager, with a pair of radio buttons switching
 * between two category groups. A radio click sets mCurrentPosition and exhibitionCategoryCode, and
 * updateView then reads the city code from the hosting MainActivity, asks WorkController whether a
 * cache entry exists under a key built from the cache prefix, the position and the city, and
 * fetches with the inverse of that answer. initRecycleView takes a HomeDataInfo, refills in place
 * the titles and fragments lists the pager adapter was built with, reusing pooled ItemWorkFragment
 * instances, and notifies the adapter. Selecting a tab jumps the pager to the same index without
 * animation.
 */
package com.midanor.hngovernment.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.background.TabViewStateMonitor;
import com.callaria.apm.mobile.agent.android.instrumentation.Instrumented;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.midanor.dtbase.base.BaseFragment;
import com.midanor.hngovernment.R;
import com.midanor.hngovernment.activity.MainActivity;
import com.midanor.hngovernment.adapter.MyTabFragmentPagerAdapter;
import com.midanor.hngovernment.bean.HomeDataInfo;
import com.midanor.hngovernment.controller.WorkController;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class WorkFragment extends BaseFragment implements TabLayout.OnTabSelectedListener {

    private static final String TAG = WorkFragment.class.getSimpleName();
    private RadioButton rbPersonal;
    private RadioButton rbCorporate;
    private RadioGroup rgWork;
    private TabLayout tabTitle;
    private ViewPager vpWork;

    private WorkController mWorkController;

    private List<String> titles = new ArrayList<>();
    private List<ItemWorkFragment> fragments = new ArrayList<>();
    /**
     * Pool of page fragments reused across reloads; initView seeds it with four and
     * initRecycleView grows it but never shrinks it, so an index keeps the same instance between
     * loads.
     */
    private List<ItemWorkFragment> tempFragments = new ArrayList<>();
    private MyTabFragmentPagerAdapter mMyTabFragmentPagerAdapter;
    /**
     * 3 for the personal group and 4 for the corporate group; it blocks repeat clicks on the
     * active group and forms part of the cache key.
     */
    private int mCurrentPosition = 3;
    private String cityCode = "419900";
    /**
     * Category code sent with each fetch, kept in step with mCurrentPosition by the two radio
     * listeners.
     */
    private String exhibitionCategoryCode = "GERENFUWU";

    @Override
    public int initLayout() {
        return R.layout.fragment_work;
    }

    /**
     * 找到资源文件中的控件id
     *
     * @param parent view
     */
    @Override
    public void findView(View parent) {
        rbPersonal = (RadioButton) parent.findViewById(R.id.rb_personal);
        rbCorporate = (RadioButton) parent.findViewById(R.id.rb_corporate);
        rgWork = (RadioGroup) parent.findViewById(R.id.rg_work);
        tabTitle = (TabLayout) parent.findViewById(R.id.tab_service_classify);
        vpWork = (ViewPager) parent.findViewById(R.id.vp_work_pager);
    }

    /**
     * 初始化view
     *
     * @param savedInstanceState bundle数据
     */
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        mWorkController = new WorkController(this);

        // initRecycleView later clears and refills these same titles and fragments objects and
        // then calls notifyDataSetChanged on this adapter.
        mMyTabFragmentPagerAdapter = new MyTabFragmentPagerAdapter(getActivity().getSupportFragmentManager(), fragments, titles);
        vpWork.setAdapter(mMyTabFragmentPagerAdapter);
        tabTitle.setupWithViewPager(vpWork);
        tabTitle.addOnTabSelectedListener(this);
        tempFragments.add(new ItemWorkFragment());
        tempFragments.add(new ItemWorkFragment());
        tempFragments.add(new ItemWorkFragment());
        tempFragments.add(new ItemWorkFragment());
    }

    /**
     * 初始化监听
     */
    @Override
    public void initListener() {
        // Checking the personal button matches the defaults above: position 3 and the personal
        // category code.
        rgWork.check(R.id.rb_personal);
        rbCorporate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickViewStateMonitor.getInstance().onViewClick(v);
                UserTraceMachine.startTracing("com/midanor/hngovernment/fragment/WorkFragment$1", this);
                UserTraceMachine.enterMethod("com/midanor/hngovernment/fragment/WorkFragment$1#onClick", null);
                // Clicking the group that is already active does nothing; exitMethod is still
                // called before returning so the tracing calls stay paired.
                if (mCurrentPosition == 4) {
                    UserTraceMachine.exitMethod();
                    return;
                }
                mCurrentPosition = 4;
                exhibitionCategoryCode="FARENFUWU";
                updateView();
                UserTraceMachine.exitMethod();
            }
        });
        rbPersonal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickViewStateMonitor.getInstance().onViewClick(v);
                UserTraceMachine.startTracing("com/midanor/hngovernment/fragment/WorkFragment$2", this);
                UserTraceMachine.enterMethod("com/midanor/hngovernment/fragment/WorkFragment$2#onClick", null);
                if (mCurrentPosition == 3) {
                    UserTraceMachine.exitMethod();
                    return;
                }
                mCurrentPosition = 3;
                exhibitionCategoryCode="GERENFUWU";
                updateView();
                UserTraceMachine.exitMethod();
            }
        });
    }

    /**
     * 更新页面数据
     */
    @Override
    public void updateView() {
        if(mActivity != null&&mWorkController != null) {
            // The cast requires the host activity to be MainActivity; the city code is read fresh
            // on each update, so the cache key follows the current city.
            cityCode = ((MainActivity) mActivity).getCityCode();
            // The key joins the controller's prefix, the group position and the city code, so each
            // group and city pair has its own cache entry.
            boolean isCache = mWorkController.getCache(WorkController.sCacheKey + mCurrentPosition + cityCode);
            mWorkController.fetchData(cityCode, exhibitionCategoryCode, !isCache);
        }
    }

    public void initRecycleView(HomeDataInfo homeDataInfo){

        // Null or empty category data leaves the tabs from the previous load in place.
        if(homeDataInfo.serviceInfoData!=null&&homeDataInfo.serviceInfoData.size()>0){
            titles.clear();
            fragments.clear();
            for(int i=0;i<homeDataInfo.serviceInfoData.size();i++){
                // With six categories and four pooled fragments, two new ones are added at i = 4
                // and i = 5; they are kept for later loads.
                if(i>=tempFragments.size()){
                    tempFragments.add(new ItemWorkFragment());
                }
                titles.add(homeDataInfo.serviceInfoData.get(i).getExhibitionName());
                // Each page receives its tab index as its type, along with that category's service
                // list.
                tempFragments.get(i).setType(i);
                tempFragments.get(i).setData(homeDataInfo.serviceInfoData.get(i).getExhibitionService());
                fragments.add(tempFragments.get(i));
            }
            mMyTabFragmentPagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        TabViewStateMonitor.getInstance().onViewTabLayoutSelected(tab);
        UserTraceMachine.startTracing("com/midanor/hngovernment/fragment/WorkFragment", this);
        UserTraceMachine.enterMethod("com/midanor/hngovernment/fragment/WorkFragment#onTabSelected", null);
        // false makes the pager switch pages without a smooth scroll.
        vpWork.setCurrentItem(tab.getPosition(), false);
        UserTraceMachine.exitMethod();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
