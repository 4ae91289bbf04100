/*
 * Shows the notification list. When the user is logged in, onResume and pull-to-refresh ask
 * MessageController for page 1 with 10 entries; when logged out, they hide the list and show the
 * empty layout. The controller is built with this activity, and initMessageData and showEmptyView
 * are the public entry points for putting results on screen. initMessageData also replaces mItems,
 * which a row click indexes to open MessageDetailListActivity for that entry's app. The back views
 * only finish the activity, and lifecycle and touch callbacks report to ApplicationStateMonitor.
 */
package com.midanor.hngovernment.activity;

import android.content.Intent;
import android.graphics.Rect;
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
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtdataengine.bean.MessageInfo;
import com.midanor.dtview.component.MessageCommonViewBinder;
import com.midanor.hngovernment.R;
import com.midanor.hngovernment.controller.MessageController;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

@Instrumented
public class MessageActivity extends BaseActivity implements View.OnClickListener,
        MessageCommonViewBinder.onMessageCommonClickListener {
    private TextView mTvTitle;
    private int mPage = 1;
    private MessageController mMessageController;
    private LinearLayout mLlEmpty;
    /**
     * Current list contents; this must stay the same list the adapter shows, because
     * onMessageCommonClick looks rows up here by position.
     */
    private Items mItems;
    private MultiTypeAdapter mMultiTypeAdapter;
    private TextView mTvBack;
    private ImageView mIvBack;
    private MessageCommonViewBinder mMessageCommonViewBinder;
    private SmartRefreshLayout mSmartMessageView;
    private RecyclerView mRvMessageView;

    @Override
    protected int initLayout() {
        return R.layout.activity_message;
    }

    @Override
    protected void findView() {
        mIvBack = (ImageView) findViewById(R.id.iv_left);
        mTvBack = (TextView) findViewById(R.id.tv_rightOfLeft);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mSmartMessageView = (SmartRefreshLayout) findViewById(R.id.smart_message_view);
        mRvMessageView = (RecyclerView) findViewById(R.id.rv_message_view);
        mLlEmpty = (LinearLayout) findViewById(R.id.ll_empty);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        mTvTitle.setText("消息通知");
        // initPtr and initMessageView run before mItems and mMessageController are created, which
        // is why the refresh listener checks the controller for null.
        initPtr();
        initMessageView();
        mItems = new Items();
        mMessageController = new MessageController(this);
    }

    @Override
    protected void initListener() {
        mIvBack.setOnClickListener(this);
        mTvBack.setOnClickListener(this);
    }

    /**
     * 下拉刷新
     */
    private void initPtr() {
        mSmartMessageView.setEnableOverScrollBounce(true);
        mSmartMessageView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Same login branch as onResume: when logged out it hides both list views and
                // shows the empty layout; when logged in it shows the list and requests page 1
                // with a page size of 10.
                if (!Tools.isLogin()) {
                    mSmartMessageView.setVisibility(View.GONE);
                    mRvMessageView.setVisibility(View.GONE);
                    mLlEmpty.setVisibility(View.VISIBLE);
                } else {
                    mLlEmpty.setVisibility(View.GONE);
                    mSmartMessageView.setVisibility(View.VISIBLE);
                    mRvMessageView.setVisibility(View.VISIBLE);
                    if (mMessageController != null) {
                        mMessageController.fetchMessage(1, 10);
                    }
                }
                // Ends the refresh indicator after a 2000 ms delay on both branches, without
                // waiting for the fetch to return.
                mSmartMessageView.finishRefresh(2000);
            }
        });
    }

    /**
     * 列表
     */
    private void initMessageView() {
        mMultiTypeAdapter = new MultiTypeAdapter();
        mMessageCommonViewBinder = new MessageCommonViewBinder();
        mMessageCommonViewBinder.setOnMessageCommonClickListener(this);
        // Only DataBean items have a binder registered, so every item handed to the adapter is
        // expected to be a DataBean; the binder reports row clicks back to this activity.
        mMultiTypeAdapter.register(MessageInfo.DataBeanX.DataBean.class, mMessageCommonViewBinder);
        mRvMessageView.setLayoutManager(new LinearLayoutManager(this));
        mRvMessageView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView
                    parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds a gap of 1 dp, converted to pixels, below every row.
                outRect.bottom = Tools.dp2px(1);
            }
        });
        mRvMessageView.setAdapter(mMultiTypeAdapter);
    }

    @Override
    protected void onResume() {
        // Reporting and trace entry happen before super.onResume, unlike the other lifecycle
        // overrides, which call super first; ActivityTraceMachine.exitMethod at the end closes
        // this trace.
        ApplicationStateMonitor.getInstance().activityResume(this);
        ActivityTraceMachine.startTracing("com/midanor/hngovernment/activity/MessageActivity", this);
        ActivityTraceMachine.enterMethod("com/midanor/hngovernment/activity/MessageActivity#onResume", null);
        super.onResume();
        // Runs on every return to the screen, so logging in elsewhere and coming back loads the
        // list, while being logged out shows the empty layout.
        if (!Tools.isLogin()) {
            mSmartMessageView.setVisibility(View.GONE);
            mRvMessageView.setVisibility(View.GONE);
            mLlEmpty.setVisibility(View.VISIBLE);
        } else {
            mLlEmpty.setVisibility(View.GONE);
            mSmartMessageView.setVisibility(View.VISIBLE);
            mRvMessageView.setVisibility(View.VISIBLE);
            if (mMessageController != null) {
                mMessageController.fetchMessage(1, 10);
            }
        }
        ActivityTraceMachine.exitMethod();
    }

    public void initMessageData(Items items) {
        // mItems is replaced here and is what onMessageCommonClick indexes, so it must match the
        // list the adapter shows. An empty result hides the list and empties the adapter too. A
        // non-empty one does not reset visibility and relies on onResume or a refresh having shown
        // the list.
        mItems = items;
        if (items.size() == 0) {
            mSmartMessageView.setVisibility(View.GONE);
            mRvMessageView.setVisibility(View.GONE);
            mLlEmpty.setVisibility(View.VISIBLE);
        }
        if (mMultiTypeAdapter != null) {
            // The adapter receives the same list instance stored in mItems, so positions from a
            // row click line up with it.
            mMultiTypeAdapter.setItems(items);
            mMultiTypeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Hides both list views. They become visible again only through onResume or a refresh while
     * logged in. The adapter is told too, as the controller may have emptied the items it shows.
     */
    public void showEmptyView() {
        mSmartMessageView.setVisibility(View.GONE);
        mRvMessageView.setVisibility(View.GONE);
        mLlEmpty.setVisibility(View.VISIBLE);
        if (mMultiTypeAdapter != null) {
            mMultiTypeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        ClickViewStateMonitor.getInstance().onViewClick(view);
        UserTraceMachine.startTracing("com/midanor/hngovernment/activity/MessageActivity", this);
        UserTraceMachine.enterMethod("com/midanor/hngovernment/activity/MessageActivity#onClick", null);
        // Both back views share this listener and no view id is checked, so any click routed here
        // closes the screen.
        finish();
        UserTraceMachine.exitMethod();
    }

    @Override
    public void onMessageCommonClick(View view) {
        // The row's tag must hold an Integer position; for example, tag 2 opens the third entry of
        // mItems, and that entry's appId and app name go to the detail screen as "appId" and
        // "title".
        int position = (int) view.getTag();
        MessageInfo.DataBeanX.DataBean dataBean = (MessageInfo.DataBeanX.DataBean) mItems.get(position);
        Intent intent = new Intent(MessageActivity.this, MessageDetailListActivity.class);
        intent.putExtra("appId", dataBean.getAppId());
        intent.putExtra("title", dataBean.getAppName());
        startActivity(intent);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The base dispatch result is returned unchanged; the monitor only observes the touch.
        boolean dispatchTouchEvent = super.dispatchTouchEvent(event);
        ApplicationStateMonitor.getInstance().activityDispatchTouchEvent(this, event);
        return dispatchTouchEvent;
    }

    @Override
    public void onDestory() {
        // The remaining overrides call super first, then report the same lifecycle event to
        // ApplicationStateMonitor.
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
