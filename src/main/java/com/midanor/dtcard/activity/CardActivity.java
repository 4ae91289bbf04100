/*
 * Shows the user's card list inside a one-row RecyclerView backed by CardAdapter, and switches
 * between an empty panel and a list panel. initLayout gives the layout and findView binds the
 * views. initView uses those views to create the adapter and CardController, so findView must run
 * first. Each onResume asks the controller for the card list again, and setUserCardList applies
 * whatever list is delivered. Lifecycle, touch and click callbacks are also reported to the
 * ApplicationStateMonitor, ClickViewStateMonitor and trace machine singletons.
 */
package com.midanor.dtcard.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callaria.apm.mobile.agent.android.background.ApplicationStateMonitor;
import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.instrumentation.Instrumented;
import com.callaria.apm.mobile.agent.android.usertracing.ActivityTraceMachine;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtcard.R;
import com.midanor.dtcard.adapter.CardAdapter;
import com.midanor.dtcard.controller.CardController;
import com.midanor.dtdataengine.bean.UserCardInfo;
import com.midanor.dtrouter.Routers;

@Instrumented
public class CardActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mIvBack;
    private TextView mTvBack;
    private TextView mTvTitle;
    /**
     * Created in initView; setUserCardList uses it without a null check, so it must only be called
     * after initView.
     */
    private CardAdapter mCardAdapter;
    /**
     * Created in initView; onResume null-checks it before requesting data.
     */
    private CardController mCardController;
    private RecyclerView mRvCard;
    private LinearLayout mLlAdd;
    /**
     * Shown only when there are no cards; setUserCardList keeps it and mLlNotEmpty mutually
     * exclusive.
     */
    private LinearLayout mLlEmpty;
    private LinearLayout mLlNotEmpty;

    @Override
    protected int initLayout() {
        return R.layout.dtcard_activity_card;
    }

    @Override
    protected void findView() {
        mIvBack = (ImageView) findViewById(R.id.iv_left);
        mTvBack = (TextView) findViewById(R.id.tv_rightOfLeft);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mLlAdd = (LinearLayout) findViewById(R.id.ll_add);
        mRvCard = (RecyclerView) findViewById(R.id.rv_card);
        mLlEmpty = (LinearLayout) findViewById(R.id.ll_empty);
        mLlNotEmpty = (LinearLayout) findViewById(R.id.ll_notEmpty);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        mTvTitle.setText("我的卡包");
        // CardAdapter always reports a single row, so this vertical manager lays out just that one
        // container row.
        mRvCard.setLayoutManager(new LinearLayoutManager(this));
        mCardAdapter = new CardAdapter(this);
        mRvCard.setAdapter(mCardAdapter);
        // The controller is given this activity, which exposes setUserCardList as the place to
        // deliver its result.
        mCardController = new CardController(this);
    }

    @Override
    protected void initListener() {
        mLlAdd.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        mTvBack.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        // The monitor is told of the resume before super.onResume and tracing start, while the
        // other lifecycle hooks report after calling super.
        ApplicationStateMonitor.getInstance().activityResume(this);
        ActivityTraceMachine.startTracing("com/midanor/dtcard/activity/CardActivity", this);
        ActivityTraceMachine.enterMethod("com/midanor/dtcard/activity/CardActivity#onResume", null);
        super.onResume();
        // Refetches every time the screen returns to the foreground; skipped if initView has not
        // yet created the controller.
        if (mCardController != null) {
            mCardController.getUserCardList();
        }
        // Closes the trace opened by enterMethod above; the two calls must stay paired.
        ActivityTraceMachine.exitMethod();
    }

    /**
     * A null result, null data or an empty list all show the empty panel and leave the adapter's
     * previous list untouched. For example, data with size 0 shows ll_empty and hides ll_notEmpty.
     */
    public void setUserCardList(UserCardInfo userCardInfo) {
        if (userCardInfo == null || userCardInfo.getData() == null || userCardInfo.getData().size() == 0) {
            mLlEmpty.setVisibility(View.VISIBLE);
            mLlNotEmpty.setVisibility(View.GONE);
        } else {
            mCardAdapter.setUserCardList(userCardInfo.getData());
            mLlEmpty.setVisibility(View.GONE);
            mLlNotEmpty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        ClickViewStateMonitor.getInstance().onViewClick(view);
        UserTraceMachine.startTracing("com/midanor/dtcard/activity/CardActivity", this);
        UserTraceMachine.enterMethod("com/midanor/dtcard/activity/CardActivity#onClick", null);
        // One listener serves three views, so the branch is chosen by id; any other id only runs
        // the trace calls.
        int id = view.getId();
        if (id == R.id.ll_add) {
            // Opens the route named ChooseCardActivity, which matches the @Router value declared
            // on ChooseCardActivity.
            Routers.open(this, "router://ChooseCardActivity");
        } else if (id == R.id.iv_left || id == R.id.tv_rightOfLeft) {
            // The back arrow and the text beside it both close this screen.
            finish();
        }
        UserTraceMachine.exitMethod();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The event is dispatched first and the original result is returned unchanged, so
        // monitoring never alters touch handling.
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
