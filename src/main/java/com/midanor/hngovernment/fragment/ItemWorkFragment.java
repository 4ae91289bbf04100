/*
 * Shows a set of exhibition services in one RecyclerView whose layout depends on a type set before
 * the view is built: 0 gives a two-column grid, 1 or 2 a four-column grid, and 3 a single-column
 * list of service names. The type is read in initView to choose the layout manager, decorations
 * and adapter, so setType has to come first. setData refills the shared list that those adapters
 * were built from, notifies whichever adapter the type created, and switches between the list and
 * the empty placeholder.
 */
package com.midanor.hngovernment.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.midanor.dtbase.base.BaseFragment;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtdataengine.bean.ServiceInfo;
import com.midanor.hngovernment.R;
import com.midanor.hngovernment.adapter.CommonAdapter;
import com.midanor.hngovernment.adapter.MidAdapter;
import com.midanor.hngovernment.adapter.WorkAdapter;
import com.midanor.hngovernment.adapter.base.ViewHolder;
import com.midanor.hngovernment.view.DividerGridItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class ItemWorkFragment extends BaseFragment {
    /**
     * Cleared and refilled in place rather than replaced, and handed to the adapters when initView
     * runs.
     */
    private ArrayList<ServiceInfo.DataBean.ExhibitionServiceBean> mData = new ArrayList<>();
    private WorkAdapter mWorkAdapter;
    /**
     * Any value other than 0 to 3 leaves the RecyclerView with no layout manager and no adapter.
     */
    private int type;
    private MidAdapter midAdapter;
    private LinearLayout llEmpty;
    /**
     * Holds only the service names taken from mData, so it must be rebuilt whenever mData changes,
     * since the department adapter reads this list.
     */
    private List<String> mDepartmentNames = new ArrayList<>();
    private CommonAdapter<String> departmentAdapter;
    private RecyclerView rvWork;
    /**
     * Set in initView and only used in log output.
     */
    private boolean isInit;

    @Override
    public int initLayout() {
        return R.layout.fragment_item_work;
    }

    @Override
    public void findView(View view) {
        rvWork = (RecyclerView) view.findViewById(R.id.rv_work);
        llEmpty = (LinearLayout) view.findViewById(R.id.ll_empty);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        isInit = true;
        Log.e("isInit", "initView+isInit-----------" + isInit + "");
        // The type is read only here, so a later setType call does not rebuild the layout.
        switch (type) {
            case 0:
                handleTheme();
                break;
            case 1:
            case 2:
                handleMid();
                break;
            case 3:
                handleDepartment();
                break;
        }
    }

    @Override
    public void initListener() {

    }

    private void handleMid() {
        midAdapter = new MidAdapter(mActivity, mData);
        int gridSize = 4;
        rvWork.setLayoutManager(new GridLayoutManager(mActivity, gridSize));
        rvWork.addItemDecoration(new DividerGridItemDecoration(mActivity));
        rvWork.setAdapter(midAdapter);
    }

    private void handleDepartment() {
        // mData may already be filled if setData ran before the view was created, so the names are
        // built from it here.
        mDepartmentNames.clear();
        for (ServiceInfo.DataBean.ExhibitionServiceBean dataBean : mData) {
            mDepartmentNames.add(dataBean.getServiceName());
        }
        departmentAdapter = new CommonAdapter<String>(mActivity, R.layout.item_work_department, mDepartmentNames) {
            @Override
            protected void convert(ViewHolder viewHolder, String name, int position) {
                viewHolder.setText(R.id.tv_department_name, name);
            }
        };
        rvWork.addItemDecoration(new DividerGridItemDecoration(mActivity));
        rvWork.setLayoutManager(new LinearLayoutManager(mActivity));
        rvWork.setAdapter(departmentAdapter);
    }

    private void handleTheme() {
        // With these values the list gets 17dp of space above the first row and 35dp below the
        // last.
        int bottomPadding = Tools.dp2px(35f);
        int topPadding = Tools.dp2px(17f);
        rvWork.setPadding(0, topPadding, 0, bottomPadding);
        rvWork.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int space = Tools.dp2px(38f);
                // the first row (two columns) gets no top spacing
                if (!(parent.getChildAdapterPosition(view) == 0) && !(parent.getChildAdapterPosition(view) == 1)) {
                    outRect.top = space;
                }
            }
        });
        rvWork.setLayoutManager(new GridLayoutManager(mActivity, 2));
        mWorkAdapter = new WorkAdapter(mActivity, mData);
        rvWork.setAdapter(mWorkAdapter);
    }

    @Override
    public void updateView() {

    }

    /**
     * Must be called before initView. A later change also changes which adapter setData notifies.
     */
    public void setType(int type) {
        this.type = type;
    }

    public void show() {
    }

    public void hide() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * May run before or after the view exists.
     */
    public void setData(List<ServiceInfo.DataBean.ExhibitionServiceBean> exhibitionService) {
        Log.e("isInit", "setData+isInit-----------" + isInit + "");
        mData.clear();
        mData.addAll(exhibitionService);
        // Before initView the adapters are null, so nothing is notified; the new data is used when
        // initView builds the adapters from mData.
        notify(type);
        // The views are null until findView has run, and in that case the visibility toggle is
        // skipped.
        if (rvWork != null && llEmpty != null) {
            if (mData.size() > 0) {
                rvWork.setVisibility(View.VISIBLE);
                llEmpty.setVisibility(View.GONE);
            } else {
                rvWork.setVisibility(View.GONE);
                llEmpty.setVisibility(View.VISIBLE);
            }
        }
    }

    private void notify(int type) {
        switch (type) {
            case 0:
                if (mWorkAdapter != null) {
                    mWorkAdapter.notifyDataSetChanged();
                }
                break;
            case 1:
            case 2:
                if (midAdapter != null) {
                    midAdapter.notifyDataSetChanged();
                }
                break;
            case 3:
                if (departmentAdapter != null) {
                    // The department adapter reads mDepartmentNames, not mData, so the names are
                    // copied again before notifying.
                    mDepartmentNames.clear();
                    for (ServiceInfo.DataBean.ExhibitionServiceBean dataBean : mData) {
                        mDepartmentNames.add(dataBean.getServiceName());
                    }
                    departmentAdapter.notifyDataSetChanged();
                }
                break;
        }
    }
}
