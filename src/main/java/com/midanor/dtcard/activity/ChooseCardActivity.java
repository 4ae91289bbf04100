/*
 * Lists card types to choose from in a pull-to-refresh RecyclerView, reachable through the route
 * name ChooseCardActivity. initView wires the refresh layout first, then the MultiTypeAdapter with
 * its binder and decoration. Only after that does it create ChooseCardController and request page
 * 1 with 10 items, so the adapter already exists when setData is called. Pulling down requests
 * page 1 again. Both the refresh and load-more indicators are closed on a fixed 2000 ms timer, not
 * when data arrives. The back buttons finish the screen, and lifecycle and touch events are
 * reported to the monitoring singletons.
 */
package com.midanor.dtcard.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.callaria.apm.mobile.agent.android.background.ApplicationStateMonitor;
import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.instrumentation.Instrumented;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.midanor.annotation.Router;
import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtcard.R;
import com.midanor.dtcard.binder.CardListViewBinder;
import com.midanor.dtcard.controller.ChooseCardController;
import com.midanor.dtcard.decoration.CardDecoration;
import com.midanor.dtdataengine.bean.CardListInfo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

@Instrumented
@Router("ChooseCardActivity")
public class ChooseCardActivity extends BaseActivity {

    private TextView mTvTitle;
    private ImageView mIvBack;
    private TextView mTvBack;
    private RecyclerView mRvCard;
    private SmartRefreshLayout mSrlCard;
    /**
     * Only CardBagVOListBean has a registered binder, so items passed to setData must be of that
     * class to be drawn.
     */
    private MultiTypeAdapter mMultiTypeAdapter;
    /**
     * A Glide request manager bound to this activity, shared with CardListViewBinder for loading
     * images.
     */
    private RequestManager mRequestManager;
    private ChooseCardController mChooseCardController;

    @Override
    protected int initLayout() {
        return R.layout.activity_choose_card;
    }

    @Override
    protected void findView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mIvBack = (ImageView) findViewById(R.id.iv_left);
        mTvBack = (TextView) findViewById(R.id.tv_rightOfLeft);
        mRvCard = (RecyclerView) findViewById(R.id.rv_card);
        mSrlCard = (SmartRefreshLayout) findViewById(R.id.srl_card);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        mTvTitle.setText("选择卡类型");
        initSrlCard();
        initRvCard();
        initController();
    }

    private void initController() {
        mChooseCardController = new ChooseCardController(this);
        // Requests page 1 with a page size of 10, the same arguments pull-to-refresh uses, so a
        // refresh reloads the first page.
        mChooseCardController.getCardList(1, 10);
    }

    private void initSrlCard() {
        mSrlCard.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Guards against a refresh gesture arriving before initController has created the
                // controller.
                if (mChooseCardController != null) {
                    mChooseCardController.getCardList(1, 10);
                }
                // The spinner closes after 2000 ms whether or not the request above has finished,
                // so it does not reflect the load state.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSrlCard.finishRefresh();
                    }
                }, 2000);
            }
        });

        // Load-more sends no request here; it only closes the footer indicator after the same 2000
        // ms delay.
        mSrlCard.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                //上拉加载
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSrlCard.finishLoadmore();
                    }
                }, 2000);
            }
        });
    }

    private void initRvCard() {
        mMultiTypeAdapter = new MultiTypeAdapter();
        mRequestManager = Glide.with(this);
        // 注册绑定器
        CardListViewBinder cardListViewBinder = new CardListViewBinder(mRequestManager);
        // Binders are looked up by the item's exact class, so each CardBagVOListBean in the items
        // becomes one card row.
        mMultiTypeAdapter.register(CardListInfo.DataBean.CardBagVOListBean.class, cardListViewBinder);

        mRvCard.setLayoutManager(new LinearLayoutManager(this));
        mRvCard.setAdapter(mMultiTypeAdapter);
        mRvCard.addItemDecoration(new CardDecoration());
    }

    @Override
    protected void initListener() {
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickViewStateMonitor.getInstance().onViewClick(v);
                // Traced under the anonymous listener's own class name, and this here refers to
                // the listener, not the activity.
                UserTraceMachine.startTracing("com/midanor/dtcard/activity/ChooseCardActivity$3", this);
                UserTraceMachine.enterMethod("com/midanor/dtcard/activity/ChooseCardActivity$3#onClick", null);
                finish();
                UserTraceMachine.exitMethod();
            }
        });

        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickViewStateMonitor.getInstance().onViewClick(v);
                UserTraceMachine.startTracing("com/midanor/dtcard/activity/ChooseCardActivity$4", this);
                UserTraceMachine.enterMethod("com/midanor/dtcard/activity/ChooseCardActivity$4#onClick", null);
                finish();
                UserTraceMachine.exitMethod();
            }
        });
    }

    /**
     * Replaces the whole list and redraws every row. The call is ignored if it comes before
     * initRvCard has created the adapter.
     */
    public void setData(Items items) {
        if (mMultiTypeAdapter != null) {
            mMultiTypeAdapter.setItems(items);
            mMultiTypeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Normal dispatch runs first, and its result is returned untouched after the monitor is
        // notified.
        boolean ret = super.dispatchTouchEvent(ev);
        ApplicationStateMonitor.getInstance().activityDispatchTouchEvent(this, ev);
        return ret;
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
        // Unlike CardActivity, nothing is refetched on resume; data loads only in initView and on
        // pull-to-refresh.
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
