/*
 * Shows the topic list for the stored city code with pull-to-refresh and opens a topic when it is
 * tapped. Each refresh, whether from updateView or from a pull-down delayed by one second, reads
 * user_type to choose the user-info request SubjectController makes, then requests topic data for
 * the city. initData clears and refills mList, the same list handed to the adapter at
 * construction, or shows the empty layout when there is nothing to show. Tapping an item opens it
 * according to its type and reports a page view for its id.
 */
package com.midanor.hngovernment.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.andview.refreshview.XRefreshView;
import com.midanor.dtbase.base.BaseFragment;
import com.midanor.dtbase.utils.OpenUrlUtil;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtdataengine.bean.SubjectInfo;
import com.midanor.hngovernment.R;
import com.midanor.hngovernment.adapter.SubjectAdapter;
import com.midanor.hngovernment.controller.SubjectController;

import java.util.ArrayList;
import java.util.List;

/**
 * 专题
 */

public class SubjectFragment extends BaseFragment implements SubjectAdapter.onItemClickLisitenter {

    private XRefreshView mXRefreshViewSubject;
    private RecyclerView mRvSubject;
    private LinearLayout mLlEmpty;
    private SubjectAdapter mSubjectAdapter;
    private int mUserType;
    /**
     * Created once and handed to SubjectAdapter; initData changes it in place and never reassigns
     * it.
     */
    private List<SubjectInfo.DataBean> mList = new ArrayList<>();
    private Handler mHandler = new Handler();
    private SubjectController mSubjectController;

    @Override
    public int initLayout() {
        return R.layout.fragment_subject;
    }

    @Override
    public void findView(View rootView) {
        mXRefreshViewSubject = (XRefreshView) rootView.findViewById(R.id.xrefreshview_subject);
        mRvSubject = (RecyclerView) rootView.findViewById(R.id.rv_subject);
        mLlEmpty = (LinearLayout) rootView.findViewById(R.id.ll_empty);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {

        // The controller is created first; updateView checks that it is non-null before
        // refreshing.
        mSubjectController = new SubjectController(this);

        mSubjectAdapter = new SubjectAdapter(mActivity, mList);
        mSubjectAdapter.setOnItemClickLisitenter(this);
        // Tells the RecyclerView that changes to its items do not change its own size.
        mRvSubject.setHasFixedSize(true);
        mRvSubject.setLayoutManager(new LinearLayoutManager(mActivity));
        mRvSubject.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Example: with four items, positions 0 to 2 get a 15dp bottom gap and position 3,
                // the last, gets none.
                if (parent.getChildAdapterPosition(view) < parent.getAdapter().getItemCount() - 1) {
                    outRect.bottom = Tools.dp2px(15);
                }
            }
        });
        mRvSubject.setAdapter(mSubjectAdapter);
        mXRefreshViewSubject.setPinnedTime(1000);
        mXRefreshViewSubject.setMoveForHorizontal(true);
    }

    @Override
    public void initListener() {
        mXRefreshViewSubject.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Read again on every refresh; user_type 2, also the default when nothing
                        // is stored, takes getUserInfo, and any other value takes
                        // fetchLegalUserInfo.
                        mUserType = SharedPreferencesUtil.getInt("user_type", 2);
                        if (2 == mUserType) {
                            mSubjectController.getUserInfo();
                        } else {
                            mSubjectController.fetchLegalUserInfo();
                        }
                        String cityCode = SharedPreferencesUtil.getString("cityCode", "419900");
                        mSubjectController.getSubjectData(cityCode, mXRefreshViewSubject);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore(boolean isSilence) {

            }
        });
    }

    @Override
    public void updateView() {
        // Skips the update when the fragment has no activity or initView has not yet created the
        // controller.
        if (mActivity != null && mSubjectController != null) {
            mUserType = SharedPreferencesUtil.getInt("user_type", 2);
            if (2 == mUserType) {
                mSubjectController.getUserInfo();
            } else {
                mSubjectController.fetchLegalUserInfo();
            }
            String cityCode = SharedPreferencesUtil.getString("cityCode", "419900");
            mSubjectController.getSubjectData(cityCode, mXRefreshViewSubject);

        }
    }

    public void initData(SubjectInfo subjectInfo) {
        // A null response or a null or empty list shows the empty layout and leaves mList
        // untouched.
        if (subjectInfo == null) {
            mLlEmpty.setVisibility(View.VISIBLE);
            mXRefreshViewSubject.setVisibility(View.GONE);
        } else if (subjectInfo.getData() == null || subjectInfo.getData().size()==0) {
            mLlEmpty.setVisibility(View.VISIBLE);
            mXRefreshViewSubject.setVisibility(View.GONE);
        } else {
            mLlEmpty.setVisibility(View.GONE);
            mXRefreshViewSubject.setVisibility(View.VISIBLE);
            // Clearing and refilling, instead of assigning a new list, keeps mList the same object
            // that the adapter was given.
            mList.clear();
            mList.addAll(subjectInfo.getData());
            mSubjectAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Same effect as initData's empty branches.
     */
    public void setEmptyView() {
        mLlEmpty.setVisibility(View.VISIBLE);
        mXRefreshViewSubject.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(View v) {
        // The position is read from the view's tag, unboxed to int, and used to index mList.
        int position = (int) v.getTag();
        SubjectInfo.DataBean dataBean = mList.get(position);
        if (dataBean == null) {
            return;
        }
        Long specialId = dataBean.getId();
        int pageId = dataBean.getPageId();
        int type = dataBean.getType();
        String name = dataBean.getName();
        String url = dataBean.getUrl();
        String token = SharedPreferencesUtil.getString("access_token", "");
        // An empty token stays empty; otherwise it becomes a query string, so a stored token abc
        // gives ?token=abc.
        if (token.isEmpty()) {
            token = "";
        } else {
            token = "?token=" + token;
        }
        String cityCode = SharedPreferencesUtil.getString("cityCode", "419900");
        // The item's own name fills both static title fields.
        OpenUrlUtil.mTitle = name;
        OpenUrlUtil.mName = name;
        if (type == 1) {
            OpenUrlUtil.openSubject(mActivity, specialId, pageId, cityCode, token);
        } else if (type == 2) {
            OpenUrlUtil.openUrl(mActivity, url);
        }
        // The page view is reported after every click, whatever the type, including types that
        // open nothing.
        mSubjectController.addSpecialPageView(specialId);
    }
}
