/*
 * Screen for editing the user's list of subscribed apps: a four-column grid of up to
 * MAX_SUBSCRIBE_NUMBER subscribed items that can be reordered by dragging, above a list of all
 * services whose rows offer subscribe buttons. SubscribeController loads the data and calls back
 * into setSubscribeData, setServiceData and setTvSearch. mSubscribeInfoList is the working copy
 * that clicks and drags change; the same list object is handed to SubscribeAdapter and
 * AllServiceH4PlusViewBinder. updateView switches between a browsing header, with a row of icons
 * and search, and the edit card. mSubscribeInfoList is null until setSubscribeData runs, so the
 * subscribe, cancel and drag handlers rely on that call coming first.
 */
package com.midanor.dtsubscribe.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callaria.apm.mobile.agent.android.background.ApplicationStateMonitor;
import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.instrumentation.Instrumented;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.midanor.annotation.Router;
import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.bean.SubscribeInfo;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtdataengine.bean.ServiceInfo;
import com.midanor.dtrouter.Routers;
import com.midanor.dtsubscribe.R;
import com.midanor.dtsubscribe.adapter.SubscribeAdapter;
import com.midanor.dtsubscribe.binder.AllServiceH4PlusViewBinder;
import com.midanor.dtsubscribe.binder.AllServiceH4PlusViewHolder;
import com.midanor.dtsubscribe.controller.SubscribeController;
import com.midanor.dtsubscribe.util.PositionUtil;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Desc:  ${我的应用界面}
 */

@Instrumented
@Router({"SubscribeServiceActivity"})
public class SubscribeServiceActivity extends BaseActivity implements View.OnClickListener, View.OnDragListener, SubscribeAdapter.OnDragListener, SubscribeAdapter.OnCancelSubscribeListener, AllServiceH4PlusViewHolder.OnSubscribeClickListener {
    private ImageView mIvLeft, mIvMore, mIvBack;
    private TextView mTvEdit, mTvLeft, mTvRight, mTvTitle, mTvSearch, mTvBack;
    private CardView mCvSubscribe;
    private CardView mCvSubscribeHeader;
    private RelativeLayout mRlHeader, mRlSearch;//头部、搜索布局
    private RecyclerView mRvSubscribe;
    private SubscribeAdapter mSubscribeAdapter;
    // Target index computed during a drag, or -1 when the pointer is past the last subscribed
    // item.
    private int mNewPosition = -1;
    // Index of the item being dragged; set by onDragPosition and advanced on each move, so a drag
    // can shift an item step by step.
    private int mCurrentPosition = -1;
    // Six header slots while up to seven apps can be subscribed; initImageView shows mIvMore once
    // the list reaches six.
    private ImageView[] mImageViews = new ImageView[6];//显示订阅了app的imageView
    private List<SubscribeInfo> mSubscribeInfoList;//订阅app列表
    public static final int MAX_SUBSCRIBE_NUMBER = 7;//最大可订阅数量

    private RequestManager mRequestManager;//图片加载到imageView
    private RecyclerView mRvCategory;//所有服务recylerView

    private MultiTypeAdapter mMultiTypeAdapter;
    private AllServiceH4PlusViewBinder mAllServiceH4PlusViewBinder;

    private SubscribeController mSubscribeController;


    @Override
    protected int initLayout() {
        return R.layout.dtsubscribe_activity_subscribe_service;
    }

    @Override
    protected void findView() {
        mTvLeft = (TextView) findViewById(R.id.tv_left);
        mIvLeft = (ImageView) findViewById(R.id.iv_left);
        mTvBack = (TextView) findViewById(R.id.tv_rightOfLeft);
        mTvRight = (TextView) findViewById(R.id.tv_right);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvEdit = (TextView) findViewById(R.id.tv_edit);
        mImageViews[ 0 ] = (ImageView) findViewById(R.id.iv_0);
        mImageViews[ 1 ] = (ImageView) findViewById(R.id.iv_1);
        mImageViews[ 2 ] = (ImageView) findViewById(R.id.iv_2);
        mImageViews[ 3 ] = (ImageView) findViewById(R.id.iv_3);
        mImageViews[ 4 ] = (ImageView) findViewById(R.id.iv_4);
        mImageViews[ 5 ] = (ImageView) findViewById(R.id.iv_5);
        mIvMore = (ImageView) findViewById(R.id.iv_more);
        mCvSubscribe = (CardView) findViewById(R.id.cv_subscribe);
        mCvSubscribeHeader = (CardView) findViewById(R.id.cv_subscribeHeader);
        mRvCategory = (RecyclerView) findViewById(R.id.rv_category);
        mRvSubscribe = (RecyclerView) findViewById(R.id.rv_subscribe);
        mRlHeader = (RelativeLayout) findViewById(R.id.header);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvSearch = (TextView) findViewById(R.id.tv_search);
        mRlSearch = (RelativeLayout) findViewById(R.id.rl_search);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        mTvTitle.setText("我的应用编辑");
        mTvLeft.setText("取消");
        mTvRight.setText("完成");
        mRequestManager = Glide.with(this);
        initSubscribeRv();
        initAllServiceRv();

        // Any stored code other than the default gets "999" appended before the hot-word search,
        // so "410100" becomes "410100999", while "419900" is passed unchanged.
        String cityCode = SharedPreferencesUtil.getString("cityCode", "419900");
        if (!cityCode.equals("419900")) {
            cityCode += "999";
        }
        // The controller is built only after both RecyclerViews and their adapters exist, because
        // its callbacks fill those adapters.
        mSubscribeController = new SubscribeController( this );
        mSubscribeController.fetchSubscribeService();
        mSubscribeController.searchHotWords( cityCode );
    }

    //初始化订阅服务RecyclerView
    private void initSubscribeRv() {
        mSubscribeAdapter = new SubscribeAdapter(this);
        mRvSubscribe.setLayoutManager(new GridLayoutManager(this, 4));
        mRvSubscribe.setAdapter(mSubscribeAdapter);
    }

    //初始化所有服务RecyclerView
    private void initAllServiceRv() {
        mMultiTypeAdapter = new MultiTypeAdapter();
        mAllServiceH4PlusViewBinder = new AllServiceH4PlusViewBinder();
        mMultiTypeAdapter.register(ServiceInfo.DataBean.class, mAllServiceH4PlusViewBinder);
        mRvCategory.setLayoutManager(new LinearLayoutManager(this));
        mRvCategory.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every adapter position is below getItemCount, so each row receives a 10dp bottom
                // gap.
                if (parent.getChildAdapterPosition(view) < parent.getAdapter().getItemCount()) {
                    outRect.bottom = Tools.dp2px(10f);
                }
            }
        });
        mRvCategory.setAdapter(mMultiTypeAdapter);
    }

    @Override
    protected void initListener() {
        // Every clickable view shares onClick, which tells them apart by view id.
        mTvBack.setOnClickListener(this);
        mIvLeft.setOnClickListener(this);
        mTvRight.setOnClickListener(this);
        mTvLeft.setOnClickListener(this);
        mTvEdit.setOnClickListener(this);
        mTvSearch.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        mRvSubscribe.setOnDragListener(this);

        //已订阅拖动监听
        mSubscribeAdapter.setOnDragListener(this);

        //已订阅取消监听
        mSubscribeAdapter.setOnCancelSubscribeListener(this);

        //订阅监听
        mAllServiceH4PlusViewBinder.setOnSubscribeClickListener(this);
    }

    /**
     * 订阅按钮点击事件
     *
     * @param v 点击视图
     */
    @Override
    public void onSubscribeClick(View v) {
        SubscribeInfo subscribeInfo = (SubscribeInfo) v.getTag();
        // At most MAX_SUBSCRIBE_NUMBER entries are kept; with seven already subscribed the tap
        // only shows a toast.
        if (mSubscribeInfoList.size() < MAX_SUBSCRIBE_NUMBER) {
            mSubscribeInfoList.add(subscribeInfo);
            // Both adapters are refreshed so the grid shows the new item and the all-services rows
            // can redraw their subscribe state.
            mSubscribeAdapter.notifyDataSetChanged();
            mMultiTypeAdapter.notifyDataSetChanged();
        } else {
            Tools.showToast("最多只能订阅" + MAX_SUBSCRIBE_NUMBER + "个应用.");
        }
    }

    /**
     * 取消订阅按钮点击事件
     *
     * @param view 点击视图
     */
    @Override
    public void onCancelSubscribeClick(View view) {
        SubscribeInfo subscribeInfo = (SubscribeInfo) view.getTag();
        // Removal uses SubscribeInfo equality; if no entry matches, the list stays the same but
        // both views are still redrawn.
        mSubscribeInfoList.remove(subscribeInfo);
        mSubscribeAdapter.notifyDataSetChanged();
        mMultiTypeAdapter.notifyDataSetChanged();
    }

    public void setTvSearch(String  word){
        mTvSearch.setText( word );
    }


    @Override
    public void onClick(View view) {
        // The tracing calls bracket the click handling: startTracing and enterMethod here, and
        // exitMethod after every branch.
        ClickViewStateMonitor.getInstance().onViewClick(view);
        UserTraceMachine.startTracing("com/midanor/dtsubscribe/activity/SubscribeServiceActivity", this);
        UserTraceMachine.enterMethod("com/midanor/dtsubscribe/activity/SubscribeServiceActivity#onClick", null);
        int i = view.getId();
        if (i == R.id.tv_right) {
            // "Done" leaves edit mode and passes the current order, including any drag changes, to
            // the controller.
            updateView(true);
            mSubscribeController.advanceSortSubscribeService(mSubscribeInfoList);
        } else if (i == R.id.tv_left) {
            // "Cancel" drops the unsaved edits by reloading from the database, cutting the list to
            // seven and giving the new list to both the adapter and the binder before leaving edit
            // mode.
            mSubscribeInfoList = getData(mSubscribeController.getDataFromDatabase());
            mSubscribeAdapter.setData(mSubscribeInfoList);
            mAllServiceH4PlusViewBinder.setSubscribeInfoList(mSubscribeInfoList);
            updateView(true);
        } else if (i == R.id.tv_edit) {
            updateView(false);
        } else if (i == R.id.iv_left || i == R.id.iv_back) {
            finish();
        } else if (i == R.id.tv_rightOfLeft) {
            finish();
        } else if (i == R.id.tv_search) {
            Routers.open(SubscribeServiceActivity.this, "router://SearchActivity");
        }
        UserTraceMachine.exitMethod();
    }

    /**
     * 返回拖拽位置点击
     *
     * @param position 拖拽位置
     */
    @Override
    public void onDragPosition(int position) {
        mCurrentPosition = position;
    }

    // true shows the browsing layout (header card, search row, back controls); false shows the
    // edit card with cancel and done, and turns on subscribe buttons in the binder.
    private void updateView(boolean isShowHeader) {
        mCvSubscribe.setVisibility(isShowHeader ? View.GONE : View.VISIBLE);
        mAllServiceH4PlusViewBinder.setShowSubscribe(!isShowHeader);
        mMultiTypeAdapter.notifyDataSetChanged();
        mSubscribeAdapter.notifyDataSetChanged();
        mCvSubscribeHeader.setVisibility(isShowHeader ? View.VISIBLE : View.GONE);
        mRlHeader.setVisibility(isShowHeader ? View.GONE : View.VISIBLE);
        mRlSearch.setVisibility(isShowHeader ? View.VISIBLE : View.GONE);
        // INVISIBLE rather than GONE keeps the space of the done button in the title bar.
        mTvRight.setVisibility(isShowHeader ? View.INVISIBLE : View.VISIBLE);
        mTvLeft.setVisibility(isShowHeader ? View.GONE : View.VISIBLE);
        mIvLeft.setVisibility(isShowHeader ? View.VISIBLE : View.INVISIBLE);
        mTvBack.setVisibility(isShowHeader ? View.VISIBLE : View.GONE);

    }


    public void setSubscribeData(List<SubscribeInfo> data) {
        // The list used for editing is a trimmed copy, while initImageView gets the full data so
        // the icon row and mIvMore reflect the real count.
        mSubscribeInfoList = getData(data);
        mSubscribeAdapter.setData(mSubscribeInfoList);
        mSubscribeAdapter.notifyDataSetChanged();
        mAllServiceH4PlusViewBinder.setSubscribeInfoList(mSubscribeInfoList);
        initImageView(data);
    }


    // Always returns a new ArrayList, so edits never reach the caller's list. With 5 items all 5
    // are copied; with 10 only indices 0 to 6 are kept.
    private List<SubscribeInfo> getData(List<SubscribeInfo> data) {
        List<SubscribeInfo> mList = new ArrayList<SubscribeInfo>();

        if (data.size() < MAX_SUBSCRIBE_NUMBER + 1) {
            mList.addAll(data);

        } else {
            for (int i = 0; i < MAX_SUBSCRIBE_NUMBER; i++)
                mList.add(data.get(i));
        }
        return mList;
    }


    public void initImageView(List<SubscribeInfo> data) {
        // mIvMore appears from six entries upward, the point at which all six slots are filled.
        mIvMore.setVisibility(data.size() >= MAX_SUBSCRIBE_NUMBER - 1 ? View.VISIBLE : View.GONE);
        // Each slot gets an icon by index; with four entries slots 0 to 3 load images and slots 4
        // and 5 turn INVISIBLE, keeping the row spacing.
        for (int i = 0; i < mImageViews.length; i++) {
            if (data.size() > i) {
                mRequestManager.load(data.get(i).getImgUrl()).into(mImageViews[ i ]);
                mImageViews[ i ].setVisibility(View.VISIBLE);
            } else {
                mImageViews[ i ].setVisibility(View.INVISIBLE);
            }
        }
    }


    public void setServiceData(Items items) {
        mMultiTypeAdapter.setItems(items);
        mMultiTypeAdapter.notifyDataSetChanged();
    }

    /**
     * 拖拽监听
     */
    @Override
    public boolean onDrag(View view, DragEvent dragEvent) {
        // Local state is the view given when the drag began; it is only read when the drag ends.
        View v = (View) dragEvent.getLocalState();
        switch (dragEvent.getAction()) {
            //拖拽源触发ACTION_DRAG_STARTED事件
            case DragEvent.ACTION_DRAG_STARTED:

                break;
            //拖拽中
            case DragEvent.ACTION_DRAG_LOCATION:
                // PositionUtil turns the pointer coordinates into a grid index; indices past the
                // end of the list are dropped as -1 so no move is attempted.
                mNewPosition = PositionUtil.getPosition(dragEvent.getX(), dragEvent.getY());
                if (mNewPosition >= mSubscribeInfoList.size())
                    mNewPosition = -1;
                // Example: dragging from 2 to 0 removes the item at 2 and inserts it at 0, so the
                // old items 0 and 1 shift to 1 and 2, and mCurrentPosition becomes 0 for the next
                // location event.
                if (mNewPosition != -1 && mNewPosition != mCurrentPosition) {
                    mRvSubscribe.getAdapter().notifyItemMoved(mCurrentPosition, mNewPosition);
                    SubscribeInfo subscribeInfo = mSubscribeInfoList.get(mCurrentPosition);
                    mSubscribeInfoList.remove(mCurrentPosition);
                    mSubscribeInfoList.add(mNewPosition, subscribeInfo);
                    mCurrentPosition = mNewPosition;
                }
                break;
            //拖拽释放，拖拽结束
            case DragEvent.ACTION_DROP:
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                // Makes the dragged view visible again whether or not the drop landed on the grid.
                v.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        // Returning true, ACTION_DRAG_STARTED included, keeps the grid receiving the rest of the
        // drag events.
        return true;
    }

    //数据监测
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The touch is reported to the monitor after normal dispatch, and the result of that
        // dispatch is returned unchanged.
        boolean dispatchTouchEvent = super.dispatchTouchEvent(event);
        ApplicationStateMonitor.getInstance().activityDispatchTouchEvent(this, event);
        return dispatchTouchEvent;
    }

    @Override
    public void onDestory() {
        // Each lifecycle override calls super first and then reports the matching state to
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
