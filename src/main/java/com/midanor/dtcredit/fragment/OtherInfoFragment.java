/*
 * Shows a company's miscellaneous credit records in a list inside a scroll view, or a "no
 * information" message when none exist. initView creates a controller bound to this fragment and
 * attaches the adapter. updateView fetches other info for the company id read from shared
 * preferences. updateData turns the result into rows or the message. It follows the same field
 * layout, view ids and branching as the other record fragments; only the request method differs.
 */
package com.midanor.dtcredit.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.midanor.dtbase.base.BaseFragment;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtcredit.R;
import com.midanor.dtcredit.adapter.OtherInfoAdapter;
import com.midanor.dtcredit.controller.LegalCreditInfoDetailController;
import com.midanor.dtcredit.view.MyListView;
import com.midanor.dtdataengine.bean.LegalCreditRedListInfo;

import java.util.ArrayList;
import java.util.List;

public class OtherInfoFragment extends BaseFragment {

    private MyListView mLvOtherData;
    private OtherInfoAdapter mOtherInfoAdapter;
    /**
     * Single reused list: each response with units replaces its contents and is then handed to the
     * adapter again.
     */
    private List<LegalCreditRedListInfo.DataBean.UnitsBean> mList = new ArrayList<>();
    private ScrollView mScrollView;
    private TextView mTvEmpty;
    private LegalCreditInfoDetailController mLegalCreditInfoDetailController;

    /**
     * Shared with the other record fragments; the ids used in findView must exist in it.
     */
    @Override
    public int initLayout() {
        return R.layout.dtcredit_fragment_registration;
    }

    @Override
    public void findView(View rootView) {
        mScrollView = (ScrollView) rootView.findViewById(R.id.scroll_view);
        mLvOtherData = (MyListView) rootView.findViewById(R.id.lv_data);
        mTvEmpty = (TextView) rootView.findViewById(R.id.tv_empty);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        mLegalCreditInfoDetailController = new LegalCreditInfoDetailController(this);
        initLv();
    }

    @Override
    public void initListener() {

    }

    /**
     * Relies on findView having run, because the adapter is set on the list found there.
     */
    private void initLv() {
        mOtherInfoAdapter = new OtherInfoAdapter(mActivity);
        mLvOtherData.setAdapter(mOtherInfoAdapter);
    }

    /**
     * Does nothing before initView has made the controller; if no id was saved, an empty string is
     * requested.
     */
    @Override
    public void updateView() {
        if (mLegalCreditInfoDetailController != null) {
            String id = SharedPreferencesUtil.getString("legal_company_id", "");
            mLegalCreditInfoDetailController.getLegalCreditOtherInfo(id);
        }
    }

    /**
     * Hides the whole scroll view, not only the list. updateData sets it visible again when units arrive.
     */
    public void showEmptyView() {
        mScrollView.setVisibility(View.GONE);
        mTvEmpty.setVisibility(View.VISIBLE);
        mTvEmpty.setText("暂无信息");
    }

    /**
     * There are two empty cases, a missing response or data, and missing or zero units; both show
     * the message. When units exist, e.g. 3 of them, the list ends with exactly those 3, the
     * adapter refreshes and the message is hidden. Hiding leaves any earlier rows in the adapter.
     */
    public void updateData(LegalCreditRedListInfo legalCreditOtherInfo) {
        if (legalCreditOtherInfo != null && legalCreditOtherInfo.getData() != null) {
            if (legalCreditOtherInfo.getData().getUnits() != null && legalCreditOtherInfo.getData().getUnits().size() != 0) {
                mList.clear();
                mList.addAll(legalCreditOtherInfo.getData().getUnits());
                mOtherInfoAdapter.setData(mList);
                mOtherInfoAdapter.notifyDataSetChanged();
                mScrollView.setVisibility(View.VISIBLE);
                mTvEmpty.setVisibility(View.GONE);
            } else {
                showEmptyView();
            }
        } else {
            showEmptyView();
        }
    }
}
