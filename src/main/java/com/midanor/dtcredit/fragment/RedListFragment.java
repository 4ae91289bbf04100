/*
 * Lists a company's red-list records in a scroll view and shows an encouraging message when there
 * are none. initView binds a controller to this fragment and sets up the list adapter. updateView
 * requests red-list info using the company id kept in shared preferences. updateData then either
 * replaces the rows or calls showEmptyView. The layout, view ids and update logic match the other
 * record fragments; only the request and the message differ.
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

public class RedListFragment extends BaseFragment {

    private MyListView mLvRedData;
    private OtherInfoAdapter mRedListAdapter;
    /**
     * Reused for every response: it is cleared before new units are added, so rows never
     * accumulate across fetches.
     */
    private List<LegalCreditRedListInfo.DataBean.UnitsBean> mList = new ArrayList<>();
    private ScrollView mScrollView;
    private TextView mTvEmpty;
    private LegalCreditInfoDetailController mLegalCreditInfoDetailController;

    /**
     * Common record layout; it provides the scroll_view, lv_data and tv_empty ids looked up in
     * findView.
     */
    @Override
    public int initLayout() {
        return R.layout.dtcredit_fragment_registration;
    }

    @Override
    public void findView(View rootView) {
        mScrollView = (ScrollView) rootView.findViewById(R.id.scroll_view);
        mLvRedData = (MyListView) rootView.findViewById(R.id.lv_data);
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
     * Needs mLvRedData from findView, so it must run after it.
     */
    private void initLv() {
        mRedListAdapter = new OtherInfoAdapter(mActivity);
        mLvRedData.setAdapter(mRedListAdapter);
    }

    /**
     * Guarded because the controller exists only after initView; a missing stored id falls back to
     * an empty string.
     */
    @Override
    public void updateView() {
        if (mLegalCreditInfoDetailController != null) {
            String id = SharedPreferencesUtil.getString("legal_company_id", "");
            mLegalCreditInfoDetailController.getLegalCreditRedInfo(id);
        }
    }


    /**
     * Hides the whole scroll view rather than only the list. updateData sets it visible again
     * when units arrive.
     */
    public void showEmptyView() {
        mScrollView.setVisibility(View.GONE);
        mTvEmpty.setVisibility(View.VISIBLE);
        mTvEmpty.setText("还没有红名单记录，继续努力吧！");
    }

    /**
     * A null response, null data, or null or zero units each end in showEmptyView. With 6 units,
     * the list is replaced by those 6, the adapter is notified and the scroll view comes back in
     * place of the message. The empty paths do not clear rows from an earlier result.
     */
    public void updateData(LegalCreditRedListInfo legalCreditRedListInfo) {
        if (legalCreditRedListInfo != null && legalCreditRedListInfo.getData() != null) {
            if (legalCreditRedListInfo.getData().getUnits() != null && legalCreditRedListInfo.getData().getUnits().size() != 0) {
                mList.clear();
                mList.addAll(legalCreditRedListInfo.getData().getUnits());
                mRedListAdapter.setData(mList);
                mRedListAdapter.notifyDataSetChanged();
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
