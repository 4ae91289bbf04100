/*
 * Shows the user's saved items in three tabs (work, news and subject), each a fragment hosted in a
 * pager, with a title-bar button that switches the visible tab between a select/edit mode and
 * normal browsing. initView reads intent extras, sets up the title, builds the fragment list and
 * then hands that list to the pager adapter, in that order. The field position is shared state:
 * the tab click handlers set it, and the edit button and onResume read it to pick which fragment
 * to act on. Lifecycle callbacks and click handlers also report to ApplicationStateMonitor and the
 * trace machines alongside their own work.
 */
package com.midanor.hngovernment.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callaria.apm.mobile.agent.android.background.ApplicationStateMonitor;
import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.instrumentation.Instrumented;
import com.callaria.apm.mobile.agent.android.usertracing.ActivityTraceMachine;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.base.BaseFragment;
import com.midanor.hngovernment.R;
import com.midanor.hngovernment.adapter.MainAdapter;
import com.midanor.hngovernment.fragment.NewsCollectionFragment;
import com.midanor.hngovernment.fragment.SubjectCollectionFragment;
import com.midanor.hngovernment.fragment.WorkCollectionFragment;
import com.midanor.dtbase.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:收藏记录
 */
@Instrumented
public class TestRecordStoreActivity extends BaseActivity {

    private ImageView ivBack;
    private RelativeLayout llNews;
    private RelativeLayout llTheme;
    private RelativeLayout llWork;

    private TextView mTvNewsCollection;
    private TextView mTvThemeCollection;
    private TextView mTvWorkCollecion;

    private View mVNewsBottom;
    private View mVThemeBottom;
    private View mVWorkBottom;

    /**
     * Pager holding the three collection fragments; its page index always matches position because
     * the tab handlers set both together.
     */
    private NoScrollViewPager mVpCollection;

    private ImageView ivTitleRight;
    private TextView tvTitle, tvRight, tvBack;
    /**
     * Filled from the "appId" and "title" intent extras; each stays null when the extra is absent
     * or there is no intent.
     */
    private String mAppId;
    /**
     * Index of the shown tab: 0 is work, 1 is news, 2 is subject, matching the order in fragments.
     * It starts at 0 as an int field default, and only the three tab handlers change it.
     */
    private int position;
    private String mTitle;
    /**
     * Same three fragment objects as the individual fields below, in index order, so that
     * fragments.get(position) and the field chosen by position are the same fragment.
     */
    private List<BaseFragment> fragments;

    private WorkCollectionFragment mWorkCollectionFragment;
    private NewsCollectionFragment mNewsCollectionFragment;
    private SubjectCollectionFragment mSubjectCollectionFragment;


    @Override
    public int initLayout() {
        return R.layout.activity_collection_record;
    }

    @Override
    protected void findView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvBack = (TextView) findViewById(R.id.tv_back);
        tvRight = (TextView) findViewById(R.id.tv_title_right);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivTitleRight = (ImageView) findViewById(R.id.iv_title_right);
        llNews = (RelativeLayout) findViewById(R.id.ll_news_collection);
        llTheme = (RelativeLayout) findViewById(R.id.ll_theme_collection);
        llWork = (RelativeLayout) findViewById(R.id.ll_work_collection);

        mTvNewsCollection = (TextView) findViewById(R.id.tv_news_collection);
        mVNewsBottom = findViewById(R.id.v_news_bottom);

        mTvThemeCollection = (TextView) findViewById(R.id.tv_theme_collection);
        mVThemeBottom = findViewById(R.id.v_theme_bottom);

        mTvWorkCollecion = (TextView) findViewById(R.id.tv_work_collection);
        mVWorkBottom = findViewById(R.id.v_work_bottom);

        mVpCollection = (NoScrollViewPager) findViewById(R.id.vp_collection);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // Order matters: initFragment must fill fragments before initViewPager passes the list to
        // the adapter, or the adapter would receive null.
        getIntentData();
        initTitle();
        initFragment();
        initViewPager();
    }

    private void getIntentData() {
        // Guards against a missing intent; without it getStringExtra would be called on null.
        if (getIntent() != null) {
            mAppId = getIntent().getStringExtra("appId");
            mTitle = getIntent().getStringExtra("title");
        }
    }

    private void initTitle() {
        // The right-hand text acts as the edit toggle; its label, not a separate flag, is what the
        // click handler checks to decide between entering and leaving edit mode.
        tvRight.setVisibility(View.VISIBLE);
        tvTitle.setText("我的收藏");
        tvRight.setText("编辑");
        // INVISIBLE keeps the icon's layout space while hiding it, so the image set next is not
        // shown.
        ivTitleRight.setVisibility(View.INVISIBLE);
        ivTitleRight.setImageResource(R.drawable.screen);
    }

    private void initFragment() {
        // Insertion order fixes the page index of each fragment: work 0, news 1, subject 2, the
        // same values the tab handlers assign to position.
        fragments = new ArrayList<>();
        mWorkCollectionFragment = new WorkCollectionFragment();
        mNewsCollectionFragment = new NewsCollectionFragment();
        mSubjectCollectionFragment = new SubjectCollectionFragment();
        fragments.add(mWorkCollectionFragment);
        fragments.add(mNewsCollectionFragment);
        fragments.add(mSubjectCollectionFragment);
    }

    private void initViewPager() {
        // With setNoScroll(true), page changes in this class happen only through setCurrentItem in
        // the tab handlers below.
        mVpCollection.setNoScroll(true);
        mVpCollection.setAdapter(new MainAdapter(getSupportFragmentManager(), fragments));
        // Keeps one page on each side of the current one; with three pages, from page 0 the
        // subject page at index 2 falls outside that range.
        mVpCollection.setOffscreenPageLimit(1);
    }

    @Override
    protected void initListener() {
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickViewStateMonitor.getInstance().onViewClick(v);
                UserTraceMachine.startTracing("com/midanor/hngovernment/activity/TestRecordStoreActivity$1", this);
                UserTraceMachine.enterMethod("com/midanor/hngovernment/activity/TestRecordStoreActivity$1#onClick",
                        null);
                // Both the text and the icon back buttons just close the activity.
                finish();
                UserTraceMachine.exitMethod();
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickViewStateMonitor.getInstance().onViewClick(v);
                UserTraceMachine.startTracing("com/midanor/hngovernment/activity/TestRecordStoreActivity$2", this);
                UserTraceMachine.enterMethod("com/midanor/hngovernment/activity/TestRecordStoreActivity$2#onClick",
                        null);
                finish();
                UserTraceMachine.exitMethod();
            }
        });

        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickViewStateMonitor.getInstance().onViewClick(v);
                UserTraceMachine.startTracing("com/midanor/hngovernment/activity/TestRecordStoreActivity$3", this);
                UserTraceMachine.enterMethod("com/midanor/hngovernment/activity/TestRecordStoreActivity$3#onClick",
                        null);
                // Branches on the current label: "编辑" enters edit mode and relabels to "取消", "取消"
                // leaves it and relabels back. Only the fragment at position is changed; any
                // position outside 0 to 2 falls back to the work fragment.
                if ("编辑".equals(tvRight.getText())) {
                    tvRight.setText("取消");
                    if (position == 0) {
                        mWorkCollectionFragment.setShowSelect(true);
                        mWorkCollectionFragment.setShowBottom(true);
                    } else if (position == 1) {
                        mNewsCollectionFragment.setShowSelect(true);
                        mNewsCollectionFragment.setShowBottom(true);
                    } else if (position == 2) {
                        mSubjectCollectionFragment.setShowSelect(true);
                        mSubjectCollectionFragment.setShowBottom(true);
                    } else {
                        mWorkCollectionFragment.setShowSelect(true);
                        mWorkCollectionFragment.setShowBottom(true);
                    }
                } else if ("取消".equals(tvRight.getText())) {
                    tvRight.setText("编辑");
                    if (position == 0) {
                        mWorkCollectionFragment.setShowSelect(false);
                        mWorkCollectionFragment.setShowBottom(false);
                        // setDefaultState runs only when leaving edit mode, after selection and
                        // bottom bar are hidden, so the fragment returns to its normal state;
                        // entering edit mode does not call it.
                        mWorkCollectionFragment.setDefaultState();
                    } else if (position == 1) {
                        mNewsCollectionFragment.setShowSelect(false);
                        mNewsCollectionFragment.setShowBottom(false);
                        mNewsCollectionFragment.setDefaultState();
                    } else if (position == 2) {
                        mSubjectCollectionFragment.setShowSelect(false);
                        mSubjectCollectionFragment.setShowBottom(false);
                        mSubjectCollectionFragment.setDefaultState();
                    } else {
                        mWorkCollectionFragment.setShowSelect(false);
                        mWorkCollectionFragment.setShowBottom(false);
                        mWorkCollectionFragment.setDefaultState();
                    }
                }
                UserTraceMachine.exitMethod();
            }
        });

        llWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickViewStateMonitor.getInstance().onViewClick(v);
                UserTraceMachine.startTracing("com/midanor/hngovernment/activity/TestRecordStoreActivity$4", this);
                UserTraceMachine.enterMethod("com/midanor/hngovernment/activity/TestRecordStoreActivity$4#onClick",
                        null);
                // Each tab handler follows the same steps: set position, reset the label to "编辑",
                // jump to the page, highlight its own title and underline, then clear edit mode in
                // every fragment.
                position = 0;
                tvRight.setText("编辑");
                // Passing false switches pages without the scroll animation.
                mVpCollection.setCurrentItem(position, false);
                //重置字体颜色和下拉条颜色
                mTvNewsCollection.setTextColor(getResources().getColor(R.color.black_333));
                mVNewsBottom.setVisibility(View.INVISIBLE);
                mTvThemeCollection.setTextColor(getResources().getColor(R.color.black_333));
                mVThemeBottom.setVisibility(View.INVISIBLE);
                mTvWorkCollecion.setTextColor(getResources().getColor(R.color.blue_2c7cff));
                mVWorkBottom.setVisibility(View.VISIBLE);
                // Clears edit mode in all three fragments, not only the one left, so no page stays
                // in select mode after the label was reset to "编辑".
                setDefault();
                UserTraceMachine.exitMethod();
            }
        });

        llNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickViewStateMonitor.getInstance().onViewClick(v);
                UserTraceMachine.startTracing("com/midanor/hngovernment/activity/TestRecordStoreActivity$5", this);
                UserTraceMachine.enterMethod("com/midanor/hngovernment/activity/TestRecordStoreActivity$5#onClick",
                        null);
                // News tab: index 1, so only the news title is blue and only its underline
                // visible.
                position = 1;
                tvRight.setText("编辑");
                mVpCollection.setCurrentItem(position, false);
                mTvNewsCollection.setTextColor(getResources().getColor(R.color.blue_2c7cff));
                mVNewsBottom.setVisibility(View.VISIBLE);
                mTvThemeCollection.setTextColor(getResources().getColor(R.color.black_333));
                mVThemeBottom.setVisibility(View.INVISIBLE);
                mTvWorkCollecion.setTextColor(getResources().getColor(R.color.black_333));
                mVWorkBottom.setVisibility(View.INVISIBLE);
                setDefault();
                UserTraceMachine.exitMethod();
            }
        });

        llTheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickViewStateMonitor.getInstance().onViewClick(v);
                UserTraceMachine.startTracing("com/midanor/hngovernment/activity/TestRecordStoreActivity$6", this);
                UserTraceMachine.enterMethod("com/midanor/hngovernment/activity/TestRecordStoreActivity$6#onClick",
                        null);
                // Subject tab, labelled "theme" in the view names: index 2.
                position = 2;
                tvRight.setText("编辑");
                mVpCollection.setCurrentItem(position, false);
                mTvNewsCollection.setTextColor(getResources().getColor(R.color.black_333));
                mVNewsBottom.setVisibility(View.INVISIBLE);
                mTvThemeCollection.setTextColor(getResources().getColor(R.color.blue_2c7cff));
                mVThemeBottom.setVisibility(View.VISIBLE);
                mTvWorkCollecion.setTextColor(getResources().getColor(R.color.black_333));
                mVWorkBottom.setVisibility(View.INVISIBLE);
                setDefault();
                UserTraceMachine.exitMethod();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        ApplicationStateMonitor.getInstance().activityResume(this);
        // Tracing is started before super.onResume so that the framework's resume work falls
        // inside the traced span closed by exitMethod.
        ActivityTraceMachine.startTracing("com/midanor/hngovernment/activity/TestRecordStoreActivity", this);
        ActivityTraceMachine.enterMethod("com/midanor/hngovernment/activity/TestRecordStoreActivity#onResume", null);
        super.onResume();
        // 刷新当前页
        fragments.get(position).updateView();
        ActivityTraceMachine.exitMethod();
    }

    /**
     * Resets every fragment with the same three calls the edit button uses when leaving edit mode:
     * hide selection, hide the bottom bar, restore the default state.
     */
    private void setDefault() {
        mWorkCollectionFragment.setShowSelect(false);
        mWorkCollectionFragment.setShowBottom(false);
        mWorkCollectionFragment.setDefaultState();
        mNewsCollectionFragment.setShowSelect(false);
        mNewsCollectionFragment.setShowBottom(false);
        mNewsCollectionFragment.setDefaultState();
        mSubjectCollectionFragment.setShowSelect(false);
        mSubjectCollectionFragment.setShowBottom(false);
        mSubjectCollectionFragment.setDefaultState();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The event is dispatched first and the monitor notified afterwards; the original dispatch
        // result is returned unchanged, so reporting does not affect touch handling.
        boolean dispatchTouchEvent = super.dispatchTouchEvent(event);
        ApplicationStateMonitor.getInstance().activityDispatchTouchEvent(this, event);
        return dispatchTouchEvent;
    }

    @Override
    public void onDestory() {
        // Overrides the base class's own onDestory hook, separate from the platform onDestroy
        // above, and reports destruction to the monitor after the base work.
        super.onDestory();
        ApplicationStateMonitor.getInstance().activityDestory(this);
    }

    @Override
    protected void onPause() {
        // Each remaining lifecycle callback calls super first and then reports the matching state
        // to ApplicationStateMonitor.
        super.onPause();
        ApplicationStateMonitor.getInstance().activityPaused(this);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        ApplicationStateMonitor.getInstance().activityRestart(this);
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
