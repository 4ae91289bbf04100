/*
 * Shows the user's mailing addresses in a list and lets them add, delete or pick a default one.
 * Each resume asks the controller to load all addresses. initAddress then rebuilds mData, moves
 * the default entry to the top and binds a new adapter, which reports deletes and default-checkbox
 * taps back through the two listener interfaces. Delete and set-default each take two steps: the
 * listener method saves the row (position or mSelectedPosition) and sends the request to the
 * controller, and deleteAddress or updateData later applies the change to mData using that saved
 * value. Lifecycle and touch callbacks also report to the monitoring agent.
 */
package com.midanor.dtaddress.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.callaria.apm.mobile.agent.android.background.ApplicationStateMonitor;
import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.instrumentation.Instrumented;
import com.callaria.apm.mobile.agent.android.usertracing.ActivityTraceMachine;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.midanor.annotation.Router;
import com.midanor.dtaddress.R;
import com.midanor.dtaddress.adapter.ReceivingAddressAdapter;
import com.midanor.dtaddress.controller.ReceivingAddressController;
import com.midanor.dtbase.base.BaseActivity;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtdataengine.bean.AddressInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 管理邮寄地址
 */
@Instrumented
@Router("ReceivingAddressActivity")
public class ReceivingAddressActivity extends BaseActivity implements ReceivingAddressAdapter.OnDeleteItemListener, ReceivingAddressAdapter.OnMyCheckedChangeListener {
    private ListView lvAddress;
    private ImageView ivBack;
    private TextView tvTitle, tvTitleRight, tvBack;
    private LinearLayout llEmpty;

    /**
     * Backing list handed to each adapter by reference, so changes made here appear once the
     * adapter is notified.
     */
    private List<AddressInfo.DataBean> mData = new ArrayList<>();
    private List<String> mDataPosition = new ArrayList<>();
    private ReceivingAddressAdapter mReceivingAddressAdapter;
    /**
     * Row chosen as the new default by onCheckedChanged, and read by updateData, so it must be set
     * before updateData runs; it starts at 0.
     */
    private int mSelectedPosition;
    private ReceivingAddressController mReceivingAddressController;
    private boolean isChange;
    /**
     * Row saved by deleteItemListener for deleteAddress to remove; a second delete request made
     * before deleteAddress runs replaces it.
     */
    private int position;
    /**
     * Size of the last loaded list, lowered by one on each local delete; the add button compares
     * it with 20.
     */
    private int totalAddressCount;


    @Override
    public int initLayout() {
        return R.layout.dtaddress_activity_receiving_address;
    }

    @Override
    protected void findView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitleRight = (TextView) findViewById(R.id.tv_right);
        ivBack = (ImageView) findViewById(R.id.iv_left);
        tvBack = (TextView) findViewById(R.id.tv_rightOfLeft);
        lvAddress = (ListView) findViewById(R.id.lv_receiving_address);
        llEmpty = (LinearLayout) findViewById(R.id.ll_empty);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        tvTitle.setText("管理邮寄地址");
        tvTitleRight.setVisibility(View.VISIBLE);
        tvTitleRight.setText("新增");
        // The controller is created only here, so the null checks in onResume and
        // deleteItemListener skip the call when initView has not yet run.
        mReceivingAddressController = new ReceivingAddressController(this);
    }

    @Override
    protected void initListener() {

        tvTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickViewStateMonitor.getInstance().onViewClick(v);
                // Each click handler is wrapped in startTracing/enterMethod with exitMethod as its
                // final step so the tracing agent records the click; keep exitMethod last.
                UserTraceMachine.startTracing("com/midanor/dtaddress/activity/ReceivingAddressActivity$1", this);
                UserTraceMachine.enterMethod("com/midanor/dtaddress/activity/ReceivingAddressActivity$1#onClick", null);
                // Limit of 20 addresses: with 19 the edit screen opens in add mode, with 20 only a
                // toast is shown.
                if (totalAddressCount < 20) {
                    Bundle bundle = new Bundle();
                    bundle.putString("classname", "addAddress");
                    Intent intent = new Intent(ReceivingAddressActivity.this, EditAddressActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    Tools.showToast("最多能保存20个有效地址");
                }
                UserTraceMachine.exitMethod();
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickViewStateMonitor.getInstance().onViewClick(v);
                UserTraceMachine.startTracing("com/midanor/dtaddress/activity/ReceivingAddressActivity$2", this);
                UserTraceMachine.enterMethod("com/midanor/dtaddress/activity/ReceivingAddressActivity$2#onClick", null);
                // The back icon and the text beside it both just close this screen.
                finish();
                UserTraceMachine.exitMethod();
            }
        });

        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickViewStateMonitor.getInstance().onViewClick(v);
                UserTraceMachine.startTracing("com/midanor/dtaddress/activity/ReceivingAddressActivity$3", this);
                UserTraceMachine.enterMethod("com/midanor/dtaddress/activity/ReceivingAddressActivity$3#onClick", null);
                finish();
                UserTraceMachine.exitMethod();
            }
        });
    }



    @Override
    protected void onResume() {
        ApplicationStateMonitor.getInstance().activityResume(this);
        ActivityTraceMachine.startTracing("com/midanor/dtaddress/activity/ReceivingAddressActivity", this);
        ActivityTraceMachine.enterMethod("com/midanor/dtaddress/activity/ReceivingAddressActivity#onResume", null);
        super.onResume();
        // Reloads on every resume, so changes made in the edit screen are fetched again when the
        // user returns here.
        if (mReceivingAddressController != null) {
            mReceivingAddressController.getAllAddress();
        }
        ActivityTraceMachine.exitMethod();
    }


    @Override
    public void deleteItemListener(final int position) {
        this.position = position;
        if (mReceivingAddressController != null) {
            // The id is sent as a string built by concatenation, e.g. id 15 becomes "15"; the row
            // stays in mData until deleteAddress runs.
            mReceivingAddressController.deleteAddress(mData.get(position).getId() + "");
        }
    }

    public void deleteAddress() {
        // Removes by the saved index, which assumes mData has not been reloaded or reordered since
        // the delete was requested.
        mData.remove(position);
        totalAddressCount--;
        mReceivingAddressAdapter.notifyDataSetChanged();
        // Once the last row is gone the list is hidden and the empty view shown.
        if (mData.size() == 0) {
            setEmpty();
        }
    }

    public void initAddress(AddressInfo addressReceiveInfo) {
        // Only the contents are replaced; the list object remains the one given to earlier
        // adapters.
        mData.clear();
        // With null data only the clear above takes effect; the count and view visibility keep
        // their previous state.
        if (addressReceiveInfo.getData() != null) {
            totalAddressCount = addressReceiveInfo.getData().size();
            for (int i = 0; i < addressReceiveInfo.getData().size(); i++) {
                mData.add(addressReceiveInfo.getData().get(i));
                mDataPosition.add(addressReceiveInfo.getData().get(i).getId() + "");
            }
            if (mData.size() > 0) {
                lvAddress.setVisibility(View.VISIBLE);
                // default address first
                Collections.sort(mData, new Comparator<AddressInfo.DataBean>() {
                    @Override
                    public int compare(AddressInfo.DataBean o1, AddressInfo.DataBean o2) {
                        final int isDefault1 = o1.getIsDefault();
                        final int isDefault2 = o2.getIsDefault();
                        // A higher isDefault sorts earlier: 1 against 0 gives -1, so the default
                        // address moves to the top; equal values give 1.
                        return isDefault1 > isDefault2 ? -1 : 1;
                    }
                });
                // A fresh adapter is built on every load and both listeners are attached to it,
                // since deletes and default taps reach this activity only through them.
                mReceivingAddressAdapter = new ReceivingAddressAdapter(ReceivingAddressActivity.this, mData, mReceivingAddressController);
                lvAddress.setAdapter(mReceivingAddressAdapter);
                mReceivingAddressAdapter.setOnDeleteItemListener(this);
                mReceivingAddressAdapter.setOnMyCheckedChangeListener(this);
                llEmpty.setVisibility(View.GONE);
            } else {
                lvAddress.setVisibility(View.GONE);
                llEmpty.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setEmpty() {
        lvAddress.setVisibility(View.GONE);
        llEmpty.setVisibility(View.VISIBLE);
    }

    public void updateData() {
        // Marks only the row at mSelectedPosition as default, e.g. choosing row 2 of 3 leaves the
        // flags 0,0,1; nothing is re-sorted here, so the new default keeps its row until the next
        // load.
        for (int i = 0; i < mData.size(); i++) {
            if (mSelectedPosition == i) {
                mData.get(i).setIsDefault(1);
            } else {
                mData.get(i).setIsDefault(0);
            }
        }
        // Tells the ListView its data changed so rows are drawn again with the new checkbox
        // images.
        mReceivingAddressAdapter.notifyDataSetInvalidated();
    }

    @Override
    public void onCheckedChanged(int position) {
        // Tapping a row that is already the default does nothing; otherwise the row is remembered
        // and the request sent, and updateData later applies the change locally.
        if (mData.get(position).getIsDefault() == 0) {
            mSelectedPosition = position;
            mReceivingAddressController.setDefaultAddress(mData.get(position).getId() + "");
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The event is handled first and only then reported to the monitor; super's result is
        // returned unchanged.
        boolean dispatchTouchEvent = super.dispatchTouchEvent(event);
        ApplicationStateMonitor.getInstance().activityDispatchTouchEvent(this, event);
        return dispatchTouchEvent;
    }

    /**
     * This and the lifecycle overrides after it call super and then report the new state to the
     * monitor.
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
