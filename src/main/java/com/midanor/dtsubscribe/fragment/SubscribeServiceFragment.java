/*
 * Runs the service screen: a vertical list of service categories sits below a four-column grid of
 * subscribed services, and the grid can be edited by adding from list rows, removing with cancel
 * buttons and reordering by drag. mSubscribeInfoList is the shared state. It is handed to
 * SubscribeAdapter and AllServiceH4PlusViewBinder, and is then changed in place by add, remove and
 * swap calls that each end with notify calls. Data comes in through the public setSubscribeData
 * and setServiceData. updateView(boolean) switches between browsing and editing, and the done and
 * cancel buttons leave editing by handing the list to SubscribeController or reloading it from the
 * database.
 */
package com.midanor.dtsubscribe.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.DragEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.instrumentation.Instrumented;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.midanor.dtbase.base.BaseFragment;
import com.midanor.dtbase.bean.SubscribeInfo;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtdataengine.bean.ServiceInfo;
import com.midanor.dtsubscribe.R;
import com.midanor.dtsubscribe.adapter.SubscribeAdapter;
import com.midanor.dtsubscribe.bean.FooterInfo;
import com.midanor.dtsubscribe.binder.AllServiceH4PlusViewBinder;
import com.midanor.dtsubscribe.binder.AllServiceH4PlusViewHolder;
import com.midanor.dtsubscribe.binder.FooterViewBinder;
import com.midanor.dtsubscribe.controller.SubscribeController;
import com.midanor.dtsubscribe.util.PositionUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.Collections;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Implements the click, drag, reorder-start, cancel and subscribe callbacks itself, so
 * initListener registers this fragment directly with each widget, adapter and binder.
 */
@Instrumented
public class SubscribeServiceFragment extends BaseFragment
        implements View.OnClickListener, View.OnDragListener, SubscribeAdapter.OnDragListener,
        SubscribeAdapter.OnCancelSubscribeListener, AllServiceH4PlusViewHolder.OnSubscribeClickListener {

    private TextView mTvLeft;
    private ImageView mIvLeft;
    private TextView mTvRight;
    private TextView mTvTitle;
    private TextView mTvEdit;
    private RecyclerView mRvCategory;
    private CardView mCvSubscribe;
    private CardView mCvSubscribeHeader;
    private LinearLayout mLlSubscribe;
    private RecyclerView mRvSubscribe;
    private MultiTypeAdapter mMultiTypeAdapter;
    private SmartRefreshLayout mSrlServiceView;
    /**
     * Subscribed services in grid order; null until setSubscribeData runs, so the drag, subscribe
     * and cancel handlers depend on that call having happened.
     */
    private List<SubscribeInfo> mSubscribeInfoList;
    private SubscribeAdapter mSubscribeAdapter;
    private SubscribeController mSubscribeController;
    private RequestManager mRequestManager;
    private AllServiceH4PlusViewBinder mAllServiceH4PlusViewBinder;

    /**
     * -1 means no target; mNewPosition is the cell under the pointer and mCurrentPosition is the
     * index the dragged item occupies right now.
     */
    private int mNewPosition = -1;
    private int mCurrentPosition = -1;

    /**
     * Preview icons for the first six subscriptions, filled or hidden by initImageView.
     */
    private ImageView[] mImageViews = new ImageView[6];

    /**
     * PositionUtil can return cells 0 to 11, so with 11 entries cell 11 lies past the end and
     * onDrag rejects it.
     */
    public final static int MAX_SUBSCRIBE_NUMBER = 11;

    @Override
    public int initLayout() {
        return R.layout.dtsubscribe_fragment_subscribe_service;
    }

    @Override
    public void findView(View view) {
        mTvLeft = view.findViewById(R.id.tv_left);
        mIvLeft = view.findViewById(R.id.iv_left);
        mTvRight = view.findViewById(R.id.tv_right);
        mTvTitle = view.findViewById(R.id.tv_title);
        mTvEdit = view.findViewById(R.id.tv_edit);
        mImageViews[0] = view.findViewById(R.id.iv_0);
        mImageViews[1] = view.findViewById(R.id.iv_1);
        mImageViews[2] = view.findViewById(R.id.iv_2);
        mImageViews[3] = view.findViewById(R.id.iv_3);
        mImageViews[4] = view.findViewById(R.id.iv_4);
        mImageViews[5] = view.findViewById(R.id.iv_5);
        mCvSubscribe = view.findViewById(R.id.cv_subscribe);
        mCvSubscribeHeader = view.findViewById(R.id.cv_subscribeHeader);
        mRvCategory = view.findViewById(R.id.rv_service_view);
        mRvSubscribe = view.findViewById(R.id.rv_subscribe);
        mLlSubscribe = view.findViewById(R.id.ll_subscribe);
        mSrlServiceView = view.findViewById(R.id.srl_service_view);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        mTvTitle.setText("服务");
        mTvLeft.setText("取消");
        mIvLeft.setVisibility(View.GONE);
        mTvRight.setText("完成");
        mRequestManager = Glide.with(this);
        mSubscribeAdapter = new SubscribeAdapter(mActivity);
        // Four columns, matching the quarter-screen-width columns PositionUtil uses to turn drag
        // coordinates into an index.
        mRvSubscribe.setLayoutManager(new GridLayoutManager(mActivity, 4));
        mRvSubscribe.setAdapter(mSubscribeAdapter);
        // initListener uses mSubscribeAdapter and the binder created in initRecyclerView, so
        // initView has to run before it.
        mSubscribeController = new SubscribeController(this);
        initSrl();
        initRecyclerView();
    }

    @Override
    public void initListener() {
        mTvRight.setOnClickListener(this);
        mTvLeft.setOnClickListener(this);
        mTvEdit.setOnClickListener(this);
        mRvSubscribe.setOnDragListener(this);
        mSubscribeAdapter.setOnDragListener(this);
        mSubscribeAdapter.setOnCancelSubscribeListener(this);
        mAllServiceH4PlusViewBinder.setOnSubscribeClickListener(this);
    }

    @Override
    public void updateView() {
        // Returns early while the fragment has no activity or initView has not yet created the
        // controller.
        if (mActivity == null || mSubscribeController == null) {
            return;
        }
        // 模块刷新入口
        mSubscribeController.fetchSubscribeService();
        // The edit button stays INVISIBLE rather than GONE when logged out, so it still takes up
        // its space, while the header card is removed from layout.
        mTvEdit.setVisibility(Tools.isLogin() ? View.VISIBLE : View.INVISIBLE);
        mCvSubscribeHeader.setVisibility(Tools.isLogin() ? View.VISIBLE : View.GONE);
    }

    /**
     * 初始化SRL, 设置刷新时间
     */
    private void initSrl() {
        mSrlServiceView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                    // Handler bound to the calling thread's looper; the fetch waits 2000 ms, and
                    // finishRefresh is called right after fetchSubscribeService returns.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mSubscribeController.fetchSubscribeService();
                            mSrlServiceView.finishRefresh();
                        }
                    }, 2000);
            }
        });
    }

    /**
     * 初始化RecyclerView的Adapter等
     */
    private void initRecyclerView() {
        mMultiTypeAdapter = new MultiTypeAdapter();
        mAllServiceH4PlusViewBinder = new AllServiceH4PlusViewBinder();
        // Category rows use ServiceInfo.DataBean, and the footer appended in setServiceData uses
        // FooterInfo.
        mMultiTypeAdapter.register(ServiceInfo.DataBean.class, mAllServiceH4PlusViewBinder);
        FooterViewBinder footerViewBinder = new FooterViewBinder();
        mMultiTypeAdapter.register(FooterInfo.class, footerViewBinder);
        mRvCategory.setLayoutManager(new LinearLayoutManager(mActivity));
        mRvCategory.setAdapter(mMultiTypeAdapter);
    }

    @Override
    public void onClick(View v) {
        ClickViewStateMonitor.getInstance().onViewClick(v);
        // The tracing calls bracket the click handling: enterMethod here pairs with exitMethod at
        // the end of each branch path.
        UserTraceMachine.startTracing("com/midanor/dtsubscribe/fragment/SubscribeServiceFragment", this);
        UserTraceMachine.enterMethod("com/midanor/dtsubscribe/fragment/SubscribeServiceFragment#onClick", null);
        int viewId = v.getId();
        if (viewId == R.id.tv_right) {
            // 完成
            updateView(true);
            // Leaves edit mode first, then passes the current, possibly reordered list to the
            // controller.
            mSubscribeController.advanceSortSubscribeService(mSubscribeInfoList);
        } else if (viewId == R.id.tv_left) {
            // 取消
            mSubscribeInfoList = mSubscribeController.getDataFromDatabase();
            mSubscribeAdapter.setData(mSubscribeInfoList);
            mAllServiceH4PlusViewBinder.setSubscribeInfoList(mSubscribeInfoList);
            updateView(true);
        } else if (viewId == R.id.tv_edit) {
            // 编辑
            updateView(false);
        }
        UserTraceMachine.exitMethod();
    }

    /**
     * 拖拽事件的监听，X、Y位于另一个item内时执行Swap操作
     * @param view v
     * @param dragEvent 事件
     * @return 始终为true
     */
    @Override
    public boolean onDrag(View view, DragEvent dragEvent) {
        // The local state is the view that started the drag; it is made visible again on
        // ACTION_DRAG_ENDED.
        View v = (View) dragEvent.getLocalState();
        switch(dragEvent.getAction()){
            case(DragEvent.ACTION_DRAG_LOCATION): // as we're dragging over.
                // 获取X、Y位于哪个Item
                mNewPosition = PositionUtil.getPosition(dragEvent.getX(), dragEvent.getY());
                // A target past the last icon is dropped, so an icon cannot move into an empty
                // cell.
                if (mNewPosition >= mSubscribeInfoList.size()) {
                    // 防止飞过去
                    mNewPosition = -1;
                }
                // Each time the pointer is over an occupied cell, the dragged item swaps with it
                // and mCurrentPosition follows. For example, dragging index 0 over cell 1 and then
                // cell 2 swaps 0 with 1 and then 1 with 2, leaving the item at 2.
                if (mNewPosition != -1) {
                    mRvSubscribe.getAdapter().notifyItemMoved(mCurrentPosition, mNewPosition);
                    Collections.swap(mSubscribeInfoList, mCurrentPosition, mNewPosition);
                    mCurrentPosition = mNewPosition;
                }
                break;
            case(DragEvent.ACTION_DRAG_ENDED): // when the drag is finished.
                // ACTION_DRAG_ENDED comes whether or not the drop landed, so the dragged view is
                // always shown again.
                v.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        // Returning true keeps this RecyclerView receiving the later events of the drag, including
        // location updates and the end event.
        return true;
    }

    /**
     * 订阅
     * @param v 这个Item的View
     */
    @Override
    public void onSubscribeClick(View v) {
        SubscribeInfo subscribeInfo = (SubscribeInfo) v.getTag();
        // With 10 entries the add goes through and leaves 11; at 11 only the toast appears.
        if (mSubscribeInfoList.size() < MAX_SUBSCRIBE_NUMBER) {
            mSubscribeInfoList.add(subscribeInfo);
            // Service rows are rebound as well, since AllServiceH4PlusViewBinder was given this
            // same list reference.
            mSubscribeAdapter.notifyDataSetChanged();
            mMultiTypeAdapter.notifyDataSetChanged();
        } else {
            Tools.showToast("最多支持订阅11个应用");
        }
    }

    /**
     * 取消订阅
     * @param view 取消按钮，tag为条目的SubscribeInfo
     */
    @Override
    public void onCancelSubscribeClick(View view) {
        // SubscribeAdapter tags the item with its SubscribeInfo, which is removed from the list.
        mSubscribeInfoList.remove(view.getTag());
        // List.remove(Object) drops the first equal element; if the tag is not in the list,
        // nothing changes and the refresh just rebinds.
        mSubscribeAdapter.notifyDataSetChanged();
        mMultiTypeAdapter.notifyDataSetChanged();
    }

    /**
     * 当长按一个Icon时记录当前的Position
     * @param postion 当前的位置
     */
    @Override
    public void onDragPosition(int postion) {
        mCurrentPosition = postion;
    }

    /**
     * 更新控件显示隐藏
     * @param visiable true显示Header
     */
    private void updateView(boolean visiable) {
        // true means browsing: the editable grid card is hidden, the header shows and cancel/done
        // are INVISIBLE; false means editing, the reverse.
        mCvSubscribe.setVisibility(visiable ? View.GONE : View.VISIBLE);
        // Tells the binder whether rows should offer subscribing, and the notify that follows
        // makes existing rows pick this up.
        mAllServiceH4PlusViewBinder.setShowSubscribe(!visiable);
        mMultiTypeAdapter.notifyDataSetChanged();
        mSubscribeAdapter.notifyDataSetChanged();
        mCvSubscribeHeader.setVisibility(visiable ? View.VISIBLE : View.GONE);
        mTvRight.setVisibility(visiable ? View.INVISIBLE : View.VISIBLE);
        mTvLeft.setVisibility(visiable ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Controller数据库拿到数据后通知Adapter刷新并设置图片
     * @param subscribeInfoList 订阅的列表信息
     */
    public void setSubscribeData(List<SubscribeInfo> subscribeInfoList) {
        // Keeps the caller's list as the working list, so later edits change that list object.
        mSubscribeInfoList = subscribeInfoList;
        mSubscribeAdapter.setData(mSubscribeInfoList);
        mSubscribeAdapter.notifyDataSetChanged();
        mAllServiceH4PlusViewBinder.setSubscribeInfoList(subscribeInfoList);
        // Header icons are refreshed only here, from the list as received.
        initImageView(subscribeInfoList);
    }

    /**
     * 初始化未订阅时的Icon
     * @param subscribeInfoList 已订阅条目信息
     */
    public void initImageView(List<SubscribeInfo> subscribeInfoList) {
        for (int i = 0; i < mImageViews.length; i++) {
            // With 4 subscriptions, icons 0 to 3 get images and 4 and 5 turn INVISIBLE, keeping
            // their space; an empty list hides all six.
            if (subscribeInfoList.size() > i) {
                mRequestManager.load(subscribeInfoList.get(i).getImgUrl()).into(mImageViews[i]);
                mImageViews[i].setVisibility(View.VISIBLE);
            } else {
                mImageViews[i].setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Controller拿到数据后进行赋值，并添加Footer
     * @param items 通过Header创建的Items
     */
    public void setServiceData(Items items) {
        FooterInfo footerInfo = new FooterInfo();
        // Adds the footer to the caller's Items before handing them over, so the last row is
        // always the footer.
        items.add(footerInfo);
        mMultiTypeAdapter.setItems(items);
        mMultiTypeAdapter.notifyDataSetChanged();
    }
}
