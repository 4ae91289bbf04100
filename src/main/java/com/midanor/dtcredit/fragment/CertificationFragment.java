/*
 * Lists a company's certification records in a scroll view, with a "no information" message when
 * nothing comes back. initView binds a controller to this fragment and sets the list adapter.
 * updateView asks for certification info with the company id stored in shared preferences.
 * updateData then fills the list or switches to the message. The layout, field set and adapter
 * type are the same as in the other record fragments; only the controller call and the message
 * text differ.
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

public class CertificationFragment extends BaseFragment {

    private MyListView mLvCertificationData;
    /**
     * Kept as one instance for the fragment's life: each successful response clears it and adds
     * the new units.
     */
    private List<LegalCreditRedListInfo.DataBean.UnitsBean> mList = new ArrayList<>();
    private OtherInfoAdapter mCertificationAdapter;
    private ScrollView mScrollView;
    private TextView mTvEmpty;
    private LegalCreditInfoDetailController mLegalCreditInfoDetailController;


    /**
     * Same layout as the other record fragments, so findView can look up scroll_view, lv_data and
     * tv_empty by the same ids.
     */
    @Override
    public int initLayout() {
        return R.layout.dtcredit_fragment_registration;
    }

    @Override
    public void findView(View rootView) {
        mScrollView = (ScrollView) rootView.findViewById(R.id.scroll_view);
        mLvCertificationData = (MyListView) rootView.findViewById(R.id.lv_data);
        mTvEmpty = (TextView) rootView.findViewById(R.id.tv_empty);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        mLegalCreditInfoDetailController = new LegalCreditInfoDetailController(this);
        initLv();
    }

    /**
     * Must run after findView, since mLvCertificationData is assigned there.
     */
    private void initLv() {
        mCertificationAdapter = new OtherInfoAdapter(mActivity);
        mLvCertificationData.setAdapter(mCertificationAdapter);
    }

    @Override
    public void initListener() {

    }

    /**
     * The null check covers a call made before initView has created the controller; an absent
     * stored id becomes an empty string.
     */
    @Override
    public void updateView() {
        if (mLegalCreditInfoDetailController != null) {
            String id = SharedPreferencesUtil.getString("legal_company_id", "");
            mLegalCreditInfoDetailController.getLegalCertificationInfo(id);
        }
    }


    /**
     * Hides the whole scroll view rather than only the list. updateData restores its visibility
     * when units arrive.
     */
    public void showEmptyView() {
        mScrollView.setVisibility(View.GONE);
        mTvEmpty.setVisibility(View.VISIBLE);
        mTvEmpty.setText("暂无信息");
    }

    /**
     * The empty message appears for a null response or data, and also for null or zero units.
     * Otherwise, say 5 units arrive: the list is cleared, refilled to 5 entries, the adapter is
     * notified and the scroll view replaces the message. Rows from an earlier success stay in the
     * adapter when the empty branch hides them.
     */
    public void updateData(LegalCreditRedListInfo legalCreditCertificationInfo) {
        if (legalCreditCertificationInfo != null && legalCreditCertificationInfo.getData() != null) {
            if (legalCreditCertificationInfo.getData().getUnits() != null && legalCreditCertificationInfo.getData().getUnits().size() != 0) {
                mList.clear();
                mList.addAll(legalCreditCertificationInfo.getData().getUnits());
                mCertificationAdapter.setData(mList);
                mCertificationAdapter.notifyDataSetChanged();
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
