/*
 * Lists a company's registration (filing) records in a scroll view, with a "no information"
 * message when the result is empty. initView creates a controller bound to this fragment and sets
 * the adapter on the list. updateView asks for registration info by the company id stored in
 * shared preferences. updateData fills the list or falls back to the message. Its structure
 * matches the other record fragments, which use the same layout and adapter type.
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

/**
 * 备案信息
 */
public class RegistrationFragment extends BaseFragment {

    private MyListView mLvRegistrationData;
    private OtherInfoAdapter mRegistrationAdapter;
    /**
     * One list instance reused across fetches: it is cleared and refilled whenever units arrive,
     * then passed to the adapter.
     */
    private List<LegalCreditRedListInfo.DataBean.UnitsBean> mList = new ArrayList<>();
    private ScrollView mScrollView;
    private TextView mTvEmpty;
    private LegalCreditInfoDetailController mLegalCreditInfoDetailController;

    /**
     * Layout shared with the other record fragments; findView depends on its scroll_view, lv_data
     * and tv_empty ids.
     */
    @Override
    public int initLayout() {
        return R.layout.dtcredit_fragment_registration;
    }

    @Override
    public void findView(View rootView) {
        mScrollView = (ScrollView) rootView.findViewById(R.id.scroll_view);
        mLvRegistrationData = (MyListView) rootView.findViewById(R.id.lv_data);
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
     * Must run after findView, because mLvRegistrationData is assigned there.
     */
    private void initLv() {
        mRegistrationAdapter = new OtherInfoAdapter(mActivity);
        mLvRegistrationData.setAdapter(mRegistrationAdapter);
    }

    /**
     * Skipped until initView has created the controller; an unsaved id goes out as an empty
     * string.
     */
    @Override
    public void updateView() {
        if (mLegalCreditInfoDetailController != null) {
            String id = SharedPreferencesUtil.getString("legal_company_id", "");
            mLegalCreditInfoDetailController.getLegalRegistrationInfo(id);
        }
    }

    /**
     * Hides the whole scroll view, not only the list. updateData restores its visibility when units arrive.
     */
    public void showEmptyView() {
        mScrollView.setVisibility(View.GONE);
        mTvEmpty.setVisibility(View.VISIBLE);
        mTvEmpty.setText("暂无信息");
    }

    /**
     * Missing response, missing data, and null or empty units all route to showEmptyView. For a
     * result with 2 units, the list is cleared and holds those 2, the adapter refreshes and the
     * message is hidden again. An empty result leaves the previous rows in the adapter, only out
     * of view.
     */
    public void updateData(LegalCreditRedListInfo legalCreditRegistrationInfo) {
        if (legalCreditRegistrationInfo != null && legalCreditRegistrationInfo.getData() != null) {
            if (legalCreditRegistrationInfo.getData().getUnits() != null && legalCreditRegistrationInfo.getData().getUnits().size() != 0) {
                mList.clear();
                mList.addAll(legalCreditRegistrationInfo.getData().getUnits());
                mRegistrationAdapter.setData(mList);
                mRegistrationAdapter.notifyDataSetChanged();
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
