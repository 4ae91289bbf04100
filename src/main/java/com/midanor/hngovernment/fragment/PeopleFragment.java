/*
 * Shows a pull-to-refresh list of service groups under a tab strip, with one tab per group. Both
 * updateView and the refresh handler run the same loading sequence: read the user type, ask
 * PeopleController for user info, take the city code from MainActivity, check the controller's
 * cache for that city and call fetchData. Results arrive through updateRecycleView, which rebuilds
 * the tabs and the adapter data from the same list. Tab index and list position therefore match.
 * Selecting a tab scrolls the list, and scrolling the list selects the tab whose item sits at the
 * top.
 */
package com.midanor.hngovernment.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.instrumentation.Instrumented;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.midanor.dtbase.base.BaseFragment;
import com.midanor.dtbase.utils.QMUIStatusBarHelper;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtdataengine.bean.ServiceInfo;
import com.midanor.hngovernment.R;
import com.midanor.hngovernment.activity.MainActivity;
import com.midanor.hngovernment.adapter.ConvenienceAdapter;
import com.midanor.hngovernment.controller.PeopleController;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that keeps the tab strip and the list in step, using the shared field position to avoid
 * scrolling the list again for a tab it has already handled.
 */
@Instrumented
public class PeopleFragment extends BaseFragment implements TabLayout.OnTabSelectedListener, View.OnClickListener {
    private static final String TAG = PeopleFragment.class.getSimpleName();

    private LinearLayout mLlTitle;
    private TextView mTvTitle;
    private ImageView mIvDivider;
    private TextView mTvCityName;
    private ImageView mIvCityArrow;
    private PtrClassicFrameLayout mPtrClassicFrameLayout;
    private RecyclerView rvQuery;
    private LinearLayout llEmpty;
    private TabLayout mTabService;
    private ConvenienceAdapter mConvenienceAdapter;
    private RelativeLayout mRlHeader;

    /**
     * Replaced by MainActivity's city code on every load, then appended to
     * PeopleController.sCacheKey to form the per-city cache key.
     */
    private String cityCode = "419900";
    private PeopleController mPeopleController;

    /**
     * Cleared and refilled on each successful update and handed to the adapter, so index i here is
     * both list position i and tab i.
     */
    private List<ServiceInfo.DataBean> mList = new ArrayList<>();
    private int mUserType;
    private ServiceInfo mServiceInfo;
    /**
     * Index of the last tab acted on; starts at 0 to match the first tab, which shows the top of
     * the list.
     */
    private int position = 0;
    private RequestManager mRequestManager;
    /**
     * Posts the delayed end of a pull-to-refresh; its pending callbacks are dropped in
     * onDestroyView.
     */
    private Handler mHandler = new Handler();

    @Override
    public int initLayout() {
        return R.layout.fragment_people;
    }

    @Override
    public void findView(View v) {
        mRlHeader = (RelativeLayout) v.findViewById(R.id.rl_people_title);
        mLlTitle = (LinearLayout) v.findViewById(R.id.ll_people_title);
        mTvTitle = (TextView) v.findViewById(R.id.tv_people_title);
        mIvDivider = (ImageView) v.findViewById(R.id.iv_people_divider);
        mTvCityName = (TextView) v.findViewById(R.id.tv_people_city_name);
        mIvCityArrow = (ImageView) v.findViewById(R.id.iv_people_city_down_arrow);
        mPtrClassicFrameLayout = (PtrClassicFrameLayout) v.findViewById(R.id.ptr_service_view);
        rvQuery = (RecyclerView) v.findViewById(R.id.rv_query);
        llEmpty = (LinearLayout) v.findViewById(R.id.ll_empty);
        mTabService = (TabLayout) v.findViewById(R.id.tab_service);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // Glide requests made through this manager follow the fragment's lifecycle; it loads the
        // tab notice images.
        mRequestManager = Glide.with(this);
        initPtr();
        initRecycleView();
        // Created last, so updateView's null check makes it return early until setup has finished.
        mPeopleController = new PeopleController(PeopleFragment.this);
    }

    @Override
    public void initListener() {
        mLlTitle.setOnClickListener(this);
        mTabService.addOnTabSelectedListener(this);
        rvQuery.addOnScrollListener(new OnPeopleRecycleViewScroll());
    }

    @Override
    public void updateView() {
        if (mActivity == null || mPeopleController == null) {
            return;
        }
        ((MainActivity) mActivity).refreshExhibitionNoticeStatus();

        // An unset user type reads as 2, which takes getUserInfo; any other value calls
        // fetchLegalUserInfo.
        mUserType = SharedPreferencesUtil.getInt("user_type", 2);
        if (2 == mUserType) {
            mPeopleController.getUserInfo();
        } else {
            mPeopleController.fetchLegalUserInfo();
        }

        cityCode = ((MainActivity) mActivity).getCityCode();

        // The third fetchData argument is true only when nothing is cached for this city. For
        // example, a city code of 410100 with no entry under sCacheKey + "410100" passes true.
        boolean isCache = mPeopleController.getCache((PeopleController.sCacheKey + cityCode));

        Log.e(TAG, "cityCode" + "--------------------" + cityCode);
        mPeopleController.fetchData(cityCode,"FUWUYE", !isCache);

        // Falls back to the default name until onActivityResult stores a chosen location.
        String locationName = SharedPreferencesUtil.getString("locationName","河南省");
        mTvCityName.setText(locationName);
    }

    private void initPtr() {

        mPtrClassicFrameLayout.setMode(PtrFrameLayout.Mode.REFRESH);
        mPtrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Same loading sequence as updateView, skipped while the fragment has no activity
                // or controller.
                if (mActivity != null && mPeopleController != null) {
                    ((MainActivity) mActivity).refreshExhibitionNoticeStatus();

                    mUserType = SharedPreferencesUtil.getInt("user_type", 2);
                    if (2 == mUserType) {
                        mPeopleController.getUserInfo();
                    } else {
                        mPeopleController.fetchLegalUserInfo();
                    }

                    cityCode = ((MainActivity) mActivity).getCityCode();

                    boolean isCache = mPeopleController.getCache((PeopleController.sCacheKey + cityCode));

                    mPeopleController.fetchData(cityCode, "FUWUYE", !isCache);
                }
                // Closes the refresh header after a fixed 2000 ms, whether or not the fetch has
                // returned, and then restores REFRESH mode.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPtrClassicFrameLayout.refreshComplete();
                        mPtrClassicFrameLayout.setMode(PtrFrameLayout.Mode.REFRESH);
                    }
                }, 2000);
            }
        });
    }

    private void initRecycleView() {
        rvQuery.setLayoutManager(new LinearLayoutManager(mActivity));
        //设置条目间距
        rvQuery.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
                int space = Tools.dp2px(10f);
                // The first item gets no offsets. Every later item gets a 10dp top gap, and the
                // last one also gets bottom space.
                if (parent.getChildAdapterPosition(view) != 0) {//第一个不设置
                    if (parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1) {//最后一个设置bottom
                        view.measure(-1, -2);
                        // If the item plus 175.11dp is taller than the screen, outRect.bottom
                        // becomes negative.
                        int recyclerTransHeight = view.getMeasuredHeight() + Tools.dp2px(175.11f);
                        int screentHeight = Tools.getScreenHeight(mActivity);
                        // Bottom space is the screen height minus the item's measured height and
                        // 175.11dp, in pixels. For example, a 1920px screen minus 1000px gives
                        // 920px.
                        outRect.bottom = screentHeight - recyclerTransHeight;
                    }
                    outRect.top = space;
                }
            }
        });
        mConvenienceAdapter = new ConvenienceAdapter(mActivity);
        rvQuery.setAdapter(mConvenienceAdapter);
    }

    public void updateRecycleView(ServiceInfo serviceInfo) {
        // A null response, null data or an empty list only shows the empty view, leaving the old
        // tabs and list in place.
        if (serviceInfo == null || serviceInfo.getData() == null || serviceInfo.getData().size() <= 0) {
            llEmpty.setVisibility(View.VISIBLE);
            return;
        }
        llEmpty.setVisibility(View.GONE);
        // Tabs are rebuilt before the list data is swapped, so both follow the new group order.
        updateTab(serviceInfo.getData());

        mServiceInfo = serviceInfo;
        mList.clear();
        // A fresh copy of the group list goes into mList, so the adapter keeps the same list
        // object across updates.
        mList.addAll(serviceInfo.getData());

        mConvenienceAdapter.setServiceInfo(serviceInfo);
        mConvenienceAdapter.setData(mList);
        mConvenienceAdapter.notifyDataSetChanged();
    }

    private void updateTab(List<ServiceInfo.DataBean> serviceInfo) {
        // Adding the first tab to the emptied strip selects it, which calls onTabSelected.
        mTabService.removeAllTabs();
        mTabService.setTabGravity(TabLayout.GRAVITY_FILL);
        // Six or more groups make the strip scrollable; five or fewer share the width in fixed
        // mode.
        if (serviceInfo.size() > 5) {
            mTabService.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            mTabService.setTabMode(TabLayout.MODE_FIXED);
        }
        for (int i = 0; i < serviceInfo.size(); i++) {
            ServiceInfo.DataBean bean = serviceInfo.get(i);
            int isNotice = bean.getIsNotice();
            String noticeImg = bean.getNoticeImg();
            TabLayout.Tab tab = mTabService.newTab();
            tab.setCustomView(R.layout.tab_people_fragment);
            TextView tvName = (TextView) tab.getCustomView().findViewById(R.id.tv_name);
            ImageView ivNotification = (ImageView) tab.getCustomView().findViewById(R.id.iv_notification);
            tvName.setText(bean.getExhibitionName());
            // The badge shows only when isNotice equals 1 and the image URL is non-empty;
            // otherwise it is hidden.
            if (1 == isNotice && !Tools.isEmpty(noticeImg)) {
                ivNotification.setVisibility(View.VISIBLE);
                mRequestManager.load(noticeImg).into(ivNotification);
            } else {
                ivNotification.setVisibility(View.GONE);
            }
            mTabService.addTab(tab);
        }
    }

    public void setEmpty() {
        llEmpty.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        // Drops the pending refresh-completion runnable so it cannot touch the header after the
        // views are gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        if (tab != null) {
            TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tv_name);
            // getResources needs an attached fragment, so the highlight colour is skipped when it
            // is detached.
            if (isAdded()) {
                textView.setTextColor(getResources().getColor(R.color.blue_2c7cff));
            }
            int pos = tab.getPosition();
            // Reselecting the current index does nothing. This also stops the tab that onScrolled
            // selects from scrolling the list back.
            if (pos != position) {
                position = pos;
                // The list jumps only when it is idle. A tab chosen by onScrolled during a drag or
                // fling therefore does not fight the user's scroll.
                if (rvQuery.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) rvQuery.getLayoutManager();
                    // Items after the first are offset by -10dp, matching the 10dp top gap the
                    // decoration gives them. For example, tab 3 scrolls item 3 up by that gap.
                    layoutManager.scrollToPositionWithOffset(pos, pos == 0 ? 0 : Tools.dp2px(-10));
                }
            }
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tv_name);
        textView.setTextColor(getResources().getColor(R.color.black_333));
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onClick(View v) {
        // A click on the title row is reported to the monitoring agent and traced, with no other
        // action.
        ClickViewStateMonitor.getInstance().onViewClick(v);
        UserTraceMachine.startTracing("com/midanor/hngovernment/fragment/PeopleFragment", this);
        UserTraceMachine.enterMethod("com/midanor/hngovernment/fragment/PeopleFragment#onClick", null);
        UserTraceMachine.exitMethod();
    }


    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Adds the request code to the intent so the started activity can read it.
        intent.putExtra("requestCode", requestCode);
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 10089:
                // On an OK result, the chosen location name is saved and shown. MainActivity is
                // then told to set its city code and force a refresh.
                if (resultCode == Activity.RESULT_OK) {
                    String locationName = data.getStringExtra("locationName");
                    SharedPreferencesUtil.putString("locationName", locationName);
                    mTvCityName.setText(locationName);
                    ((MainActivity) mActivity).setCityCode();
                    ((MainActivity) mActivity).setForceRefresh(true);

                }
                break;
        }
    }

    /**
     * 初始化默认的状态栏文字颜色和背景图
     */
    private void setDefaultHeader(int alpha) {
        // White header text and a dark-mode status bar. alpha sets the header background's opacity
        // on Drawable's 0–255 scale.
        QMUIStatusBarHelper.setStatusBarDarkMode(mActivity);
        mRlHeader.getBackground().setAlpha(alpha);
        mTvTitle.setTextColor(getResources().getColor(R.color.white));
        mIvDivider.setImageResource(R.drawable.people_title_divider);
        mTvCityName.setTextColor(getResources().getColor(R.color.white));
        mIvCityArrow.setImageResource(R.drawable.people_title_arrow);
    }

    /**
     * 初始化状态栏文字颜色和背景图
     */
    private void setHeader(int alpha) {
        // Dark grey header text and a light-mode status bar, with the same alpha handling as
        // setDefaultHeader.
        QMUIStatusBarHelper.setStatusBarLightMode(mActivity);
        mRlHeader.getBackground().setAlpha(alpha);
        mTvTitle.setTextColor(getResources().getColor(R.color.black_333));
        mIvDivider.setImageResource(R.drawable.people_title_divider_grey);
        mTvCityName.setTextColor(getResources().getColor(R.color.black_333));
        mIvCityArrow.setImageResource(R.drawable.people_title_arrow_grey);
    }

    /**
     * Keeps the selected tab matched to the list item nearest the top.
     */
    private class OnPeopleRecycleViewScroll extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        /**
         * 根据列表顶部的条目选中对应的tab
         */
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Probes a point at the horizontal middle of the tab strip's width, 10dp below the
            // list's top edge. If that point falls in a gap between items, no child is found and
            // nothing changes.
            View transInfoView = recyclerView.findChildViewUnder(mTabService.getWidth() / 2, Tools.dp2px(10));
            if (transInfoView == null) {
                return;
            }
            int position = recyclerView.getChildAdapterPosition(transInfoView);
            // getTabAt returns null for a position with no tab, and the selection is then skipped.
            TabLayout.Tab tab = mTabService.getTabAt(position);
            if (tab != null) {
                // Selecting the tab runs onTabSelected, which updates position but does not scroll
                // because the list is not idle.
                tab.select();
            }
        }
    }
}
