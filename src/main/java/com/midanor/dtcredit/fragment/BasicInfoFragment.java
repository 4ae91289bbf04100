/*
 * Shows a company's basic-info items in a vertical RecyclerView. initView creates a controller
 * bound to this fragment and wires up the adapter. updateView asks that controller for basic info
 * using the company id kept in shared preferences, and updateRvData swaps in the returned items.
 * The company name must be set through initCompanyName before initView runs, because initRv hands
 * it to the adapter only once.
 */
package com.midanor.dtcredit.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.midanor.dtbase.base.BaseFragment;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtcredit.R;
import com.midanor.dtcredit.adapter.BasicInfoItemAdapter;
import com.midanor.dtcredit.controller.LegalCreditInfoDetailController;
import com.midanor.dtdataengine.bean.LegalCreditBasicInfo;

import java.util.ArrayList;
import java.util.List;

public class BasicInfoFragment extends BaseFragment {

    private RecyclerView mRvLegalBasicInfo;
    private String mCompanyName;
    private BasicInfoItemAdapter mBasicInfoItemAdapter;
    /**
     * Backing list that is reused: each accepted response replaces its contents instead of
     * creating a new list.
     */
    private List<LegalCreditBasicInfo.DataBean.ItemsBean> mBasicInfoList = new ArrayList<>();
    private LegalCreditInfoDetailController mLegalCreditInfoDetailController;


    @Override
    public int initLayout() {
        return R.layout.dtcredit_fragment_company_basic_info;
    }

    @Override
    public void findView(View rootView) {
        mRvLegalBasicInfo = (RecyclerView) rootView.findViewById(R.id.rv_legal_basic_info);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        mLegalCreditInfoDetailController = new LegalCreditInfoDetailController(this);
        initRv();
    }

    @Override
    public void initListener() {

    }

    /**
     * Does nothing until initView has created the controller; when no id is stored, the request is
     * sent with an empty string.
     */
    @Override
    public void updateView() {
        if (mLegalCreditInfoDetailController != null) {
            String id = SharedPreferencesUtil.getString("legal_company_id", "");
            mLegalCreditInfoDetailController.getLegalBasicInfo(id);
        }
    }

    /**
     * Needs findView to have run first, because it sets the layout manager and adapter on the
     * RecyclerView found there.
     */
    private void initRv() {
        mBasicInfoItemAdapter = new BasicInfoItemAdapter(mActivity);
        mBasicInfoItemAdapter.setCompanyName(mCompanyName);
        mRvLegalBasicInfo.setLayoutManager(new LinearLayoutManager(mActivity));
        mRvLegalBasicInfo.setAdapter(mBasicInfoItemAdapter);
    }


    /**
     * Only stores the name; a value set after initRv has run never reaches the adapter.
     */
    public void initCompanyName(String companyName) {
        mCompanyName = companyName;
    }


    /**
     * A null response, null data or null items is ignored and the current rows stay. Otherwise the
     * list is replaced, so 4 fetched items give exactly 4 rows and an empty items list clears
     * them.
     */
    public void updateRvData(LegalCreditBasicInfo legalCreditBasicInfo) {
        if (legalCreditBasicInfo != null && legalCreditBasicInfo.getData() != null
                && legalCreditBasicInfo.getData() != null && legalCreditBasicInfo.getData().getItems() != null) {
            mBasicInfoList.clear();
            mBasicInfoList.addAll(legalCreditBasicInfo.getData().getItems());
            mBasicInfoItemAdapter.setData(mBasicInfoList);
            mBasicInfoItemAdapter.notifyDataSetChanged();
        }
    }
}
