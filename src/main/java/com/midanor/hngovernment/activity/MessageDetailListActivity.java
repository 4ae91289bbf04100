/*
 * Shows one app's message history as a paged list that refreshes and loads more. The app id and
 * title come from the launching intent. initView builds a MultiTypeAdapter whose class linker
 * picks a view binder for each message from its type and text state. It then asks
 * MessageController for the first page. Pull-to-refresh and load-more ask the controller again
 * with the shared page and count fields. Results come back through initMoreMessageDetailData,
 * which swaps in the list, advances page and turns load-more on or off against the server total.
 */
package com.midanor.hngovernment.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtdataengine.bean.MessageInfo;
import com.midanor.dtview.component.MessageImageTextViewBinder;
import com.midanor.dtview.component.MessageImageViewBinder;
import com.midanor.dtview.component.MessagePayViewBinder;
import com.midanor.dtview.component.MessageProgressViewBinder;
import com.midanor.dtview.component.MessageServiceNotificationBinder;
import com.midanor.dtview.component.MessageSystemNotificationBinder;
import com.midanor.dtview.component.MessageTextViewBinder;
import com.midanor.hngovernment.R;
import com.midanor.hngovernment.controller.MessageController;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import me.drakeet.multitype.ClassLinker;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * @Description : 消息详情界面
 **/
@Instrumented
public class MessageDetailListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Back icon and back text in the header; initListener wires both to onClick, which finishes
     * the activity.
     */
    private ImageView mIvBack;
    private TextView mTvBack;
    private TextView mTvTitle;

    /**
     * Starts empty in initView and is replaced whole by initMoreMessageDetailData rather than
     * appended to.
     */
    private Items mItems;
    private MessageController mMessageController;
    private MultiTypeAdapter mMultiTypeAdapter;
    private RecyclerView mRvMessageDetailList;
    private SmartRefreshLayout mSmartMessageDetailList;

    private String mAppId;
    private String mTitle;
    /**
     * page is the page the next load-more asks for: refresh resets it to 1, and
     * initMoreMessageDetailData raises it only while more messages remain; count is the page size
     * sent with refresh and load-more.
     */
    private int page = 1;
    private int count = 10;
    /**
     * Size of the list last shown, compared with the server total to decide whether load-more
     * stays on.
     */
    private int total;

    @Override
    protected int initLayout() {
        return R.layout.activity_message_detail_list;
    }

    @Override
    protected void findView() {
        mIvBack = (ImageView) findViewById(R.id.iv_left);
        mTvBack = (TextView) findViewById(R.id.tv_rightOfLeft);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mSmartMessageDetailList = (SmartRefreshLayout) findViewById(R.id.smart_message_detail_list);
        mRvMessageDetailList = (RecyclerView) findViewById(R.id.rv_message_detail_list_view);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // The adapter is built and attached before the first request, so a list handed back by the
        // controller always has an adapter to go into.
        initMessageListView();
        getIntentData();
        // Falls back to the fixed title when the intent gives no title or an empty one.
        if(Tools.isEmpty(mTitle)){
            mTvTitle.setText("消息详情");
        }else{
            mTvTitle.setText(mTitle);
        }
        mItems = new Items();
        mMessageController = new MessageController(this);
        // The first page uses literal 1 and 10, which match the initial page and count; the last
        // argument is true here but false for refresh and load-more.
        mMessageController.getMessageDetail(mAppId,1,10,true);
        initPrt();
    }

    @Override
    protected void initListener() {
        mIvBack.setOnClickListener(this);
        mTvBack.setOnClickListener(this);
    }

    /**
     * Registers seven binders for the single item class DataBean and lets the class linker choose
     * one per item, so one list can mix text, image, pay, progress and notification cards.
     */
    private void initMessageListView() {
        mMultiTypeAdapter = new MultiTypeAdapter();
        MessageTextViewBinder messageTextViewBinder = new MessageTextViewBinder();
        // The header is hidden on these five binders; the two notification binders keep their own
        // default.
        messageTextViewBinder.setShowHeader(false);
        MessageImageViewBinder messageImageViewBinder = new MessageImageViewBinder();
        messageImageViewBinder.setShowHeader(false);
        MessageImageTextViewBinder messageImageTextViewBinder = new MessageImageTextViewBinder();
        messageImageTextViewBinder.setShowHeader(false);
        MessagePayViewBinder messagePayViewBinder = new MessagePayViewBinder();
        messagePayViewBinder.setShowHeader(false);
        MessageProgressViewBinder messageProgressViewBinder = new MessageProgressViewBinder();
        messageProgressViewBinder.setShowHeader(false);
        MessageSystemNotificationBinder messageSystemNotificationBinder = new MessageSystemNotificationBinder();
        MessageServiceNotificationBinder messageServiceNotificationBinder = new MessageServiceNotificationBinder();
        mMultiTypeAdapter.register(MessageInfo.DataBeanX.DataBean.class)
                .to(messageTextViewBinder,
                        messageImageViewBinder,
                        messageImageTextViewBinder,
                        messagePayViewBinder,
                        messageProgressViewBinder,
                        messageSystemNotificationBinder,
                        messageServiceNotificationBinder)
                .withClassLinker(new ClassLinker<MessageInfo.DataBeanX.DataBean>() {
                    @NonNull
                    @Override
                    public Class<? extends ItemViewBinder<MessageInfo.DataBeanX.DataBean, ?>> index(@NonNull MessageInfo.DataBeanX.DataBean dataBean) {
                        if ("text".equals(dataBean.getMessageType())) {
                            if (0 == dataBean.getTextState()) { //系统通知
                                return MessageSystemNotificationBinder.class;
                            } else if (1 == dataBean.getTextState()) {//服务通知
                                return MessageServiceNotificationBinder.class;
                            } else {//普通文本消息
                                return MessageTextViewBinder.class;
                            }
                        } else if ("image".equals(dataBean.getMessageType())) {//普通图片显示
                            return MessageImageViewBinder.class;
                        } else if ("image-text".equals(dataBean.getMessageType())) {//大图文显示
                            return MessageImageTextViewBinder.class;
                        } else if ("pay".equals(dataBean.getMessageType())) { //缴费卡片
                            return MessagePayViewBinder.class;
                        } else if ("progress".equals(dataBean.getMessageType())) {//进度
                            return MessageProgressViewBinder.class;
                        }
                        // Unknown or null message types fall back to the plain text binder, so
                        // every item still renders.
                        return MessageTextViewBinder.class;
                    }
                });

        // A plain vertical list, one message per row.
        mRvMessageDetailList.setLayoutManager(new LinearLayoutManager(this));
        mRvMessageDetailList.setAdapter(mMultiTypeAdapter);
    }

    private void initPrt() {
        mSmartMessageDetailList.setEnableOverScrollBounce(true);
        mSmartMessageDetailList.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh always restarts from page 1, so the next load-more continues from
                // whatever initMoreMessageDetailData sets after this reload.
                page = 1;
                if(mMessageController!=null){
                    mMessageController.getMessageDetail(mAppId,page,count,false);
                }
                // Ends the refresh animation after a 2000 ms delay, whether or not the request has
                // finished by then.
                mSmartMessageDetailList.finishRefresh(2000);
            }
        });

        mSmartMessageDetailList.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                if(mMessageController!=null){
                    // Sends the current page without changing it; page only moves forward in
                    // initMoreMessageDetailData.
                    mMessageController.getMoreMessageDetail(mAppId,page,count,false);
                }
                mSmartMessageDetailList.finishLoadmore(2000);
            }
        });
    }

    /**
     * Reads "appId" and "title" from the intent; either may stay null if the extra is absent.
     */
    private void getIntentData(){
        if(getIntent()!=null){
            mAppId = getIntent().getStringExtra("appId");
            mTitle = getIntent().getStringExtra("title");
        }
    }

    /**
     * items must hold every message to show, not just the new page, because it replaces mItems and
     * the adapter's list.
     */
    public void initMoreMessageDetailData(Items items,int msgTotal){
        mItems = items;
        total = mItems.size();
        // Example: 10 items against msgTotal 25 moves page from 1 to 2 and keeps load-more on; 25
        // against 25 turns load-more off and leaves page as it is.
        if(total<msgTotal){
            page++;
            mSmartMessageDetailList.setEnableLoadmore(true);
        }else{
            mSmartMessageDetailList.setEnableLoadmore(false);
        }

        // Guards against a call arriving before initMessageListView has created the adapter.
        if(mMultiTypeAdapter!=null){
            mMultiTypeAdapter.setItems(items);
            mMultiTypeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        // No view id is checked, so a click on either the back icon or the back text closes the
        // screen; the tracing calls wrap finish.
        ClickViewStateMonitor.getInstance().onViewClick(view);
        UserTraceMachine.startTracing("com/midanor/hngovernment/activity/MessageDetailListActivity",this);
        UserTraceMachine.enterMethod("com/midanor/hngovernment/activity/MessageDetailListActivity#onClick",null);
        finish();
        UserTraceMachine.exitMethod();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The touch is dispatched first and its result returned unchanged; the monitor is told
        // only afterwards.
        boolean result = super.dispatchTouchEvent(ev);
        ApplicationStateMonitor.getInstance().activityDispatchTouchEvent(this, ev);
        return result;
    }

    /**
     * Each lifecycle override calls super first, then reports the same event for this activity to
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
