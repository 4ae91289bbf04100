/*
 * Shows one paged news list inside a pull-to-refresh wrapper, loading pages through NewsController
 * for the id set with setId and the city code stored in shared preferences. Results come back
 * through setData for a first page, which replaces the list, and through setMoreData for later
 * pages, which appends to it. mPageId and isLoadMore carry the paging state between those
 * callbacks and the refresh listener: a full page of PAGE_SIZE items means another page may exist.
 * Tapping an item opens its URL, with the stored access token added as a query parameter when one
 * exists. Delayed handler tasks stop the refresh and load-more animations after a fixed time.
 */
package com.midanor.hngovernment.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.andview.refreshview.XRefreshView;
import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.midanor.dtbase.app.App;
import com.midanor.dtbase.base.BaseFragment;
import com.midanor.dtbase.utils.OpenUrlUtil;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtdataengine.bean.NewsListInfo;
import com.midanor.hngovernment.R;
import com.midanor.hngovernment.adapter.NewsListAdapter;
import com.midanor.hngovernment.controller.NewsController;

import java.util.ArrayList;
import java.util.List;

public class ItemFragment extends BaseFragment implements AbsListView.OnScrollListener{

    private static final String TAG = ItemFragment.class.getSimpleName();

    private ListView lvNews;
    private XRefreshView rvNewsList;
    private LinearLayout llEmpty;
    private NewsListAdapter adapter;
    private List<NewsListInfo.DataBean> mData;
    private NewsController newsController;
    private String id;
    /**
     * Next page number to request; it starts at 1 and is set back to 1 before every first-page
     * fetch.
     */
    private int mPageId;
    /**
     * True only when the last page received held exactly PAGE_SIZE items; it decides whether
     * load-more sends a request.
     */
    private boolean isLoadMore;
    private boolean isLoad;
    /**
     * Saved on each pull-down and restored in initView, so the header's last-refresh time survives
     * the view being rebuilt.
     */
    private long lastRefreshTime;
    /**
     * 分页加载分页大小
     */
    private static final int PAGE_SIZE = 10;
    private boolean isBottom;
    /**
     * Runs the delayed stop tasks; its pending tasks are removed in onDestroy.
     */
    private Handler mHandler = new Handler();

    public ItemFragment() {
        mData = new ArrayList<>();
        mPageId = 1;
        isLoadMore = false;
    }

    /**
     * Needs findView and initView to have run, because it uses rvNewsList, lvNews, llEmpty and
     * adapter directly.
     */
    public void setData(List<NewsListInfo.DataBean> data) {
        if (this.mData != null) {
            // A full first page means more may follow, so the next request is page 2. For example,
            // 10 items give mPageId 2 and isLoadMore true, while 7 items leave mPageId unchanged
            // and isLoadMore false.
            if (data.size() == PAGE_SIZE) {
                mPageId = 2;
                isLoadMore = true;
                rvNewsList.setPullLoadEnable(true);
            }
            else {
                isLoadMore = false;
                rvNewsList.setPullLoadEnable(false);
            }
            isLoad = true;
            this.mData.clear();
            this.mData.addAll(data);
            // The pull-load setting made above is then set again from whether the list is empty;
            // when load-more is triggered, isLoadMore alone decides whether a request is sent.
            if(mData.size()==0){
                llEmpty.setVisibility(View.VISIBLE);
                lvNews.setVisibility(View.GONE);
                rvNewsList.setPullLoadEnable(false);
            }else{
                llEmpty.setVisibility(View.GONE);
                lvNews.setVisibility(View.VISIBLE);
                rvNewsList.setPullLoadEnable(true);
            }
            rvNewsList.stopRefresh();
            adapter.notifyDataSetChanged();
        }
    }

    public void setMoreData(List<NewsListInfo.DataBean> data) {
        if (this.mData != null) {
            if (data.size() == PAGE_SIZE) {
                // Each further full page moves the page number on by one; after full pages 1 and
                // 2, mPageId is 3. A short page leaves the number as it is and turns isLoadMore
                // off.
                mPageId = mPageId + 1;
                isLoadMore = true;
            }
            else{
                isLoadMore = false;
            }
            // Items are appended as received, with no check for duplicates.
            this.mData.addAll(data);
            rvNewsList.stopLoadMore();
            adapter.notifyDataSetChanged();
        }
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public int initLayout() {
        return R.layout.fragment_recommand;
    }

    @Override
    public void findView(View rootView) {
        rvNewsList = (XRefreshView) rootView.findViewById(R.id.rv_news_list);
        llEmpty = (LinearLayout) rootView.findViewById(R.id.ll_empty);
        lvNews = (ListView) rootView.findViewById(R.id.lv_news);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        newsController = new NewsController(this);
        adapter = new NewsListAdapter(mActivity, mData);
        lvNews.setAdapter(adapter);
        rvNewsList.setPullRefreshEnable(true);
        rvNewsList.restoreLastRefreshTime(lastRefreshTime);
    }

    @Override
    public void initListener() {
        lvNews.setOnScrollListener(this);
        lvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ClickViewStateMonitor.getInstance().onViewItemClick(adapterView, view, i, l);
                UserTraceMachine.startTracing("com/midanor/hngovernment/fragment/ItemFragment$1", this);
                UserTraceMachine.enterMethod("com/midanor/hngovernment/fragment/ItemFragment$1#onItemClick", null);
                String token = SharedPreferencesUtil.getString("access_token", "");
                // With no stored token, the URL is opened unchanged.
                if (token.isEmpty()) {
                    token = "";
                } else {
                    // Picks the separator from the URL: "a?x=1" gets "&token=…" appended, while
                    // "a" gets "?token=…".
                    token = (mData.get(i).getUrl().contains("?") ? "&" : "?") + "token=" + token;
                }
                // The title is set in a static field on OpenUrlUtil just before the open call.
                OpenUrlUtil.mTitle = mData.get(i).getTitle();
                OpenUrlUtil.openUrl(mActivity, mData.get(i).getUrl() + token);
                UserTraceMachine.exitMethod();
            }
        });

        rvNewsList.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // Stores the refresh time, then resets to page 1 and requests the first page
                // again.
                lastRefreshTime = rvNewsList.getLastRefreshTime();
                mPageId = 1;
                String cityCode = SharedPreferencesUtil.getString("cityCode", "419900");
                newsController.getNewsList(id,false, mPageId, PAGE_SIZE, cityCode);
                // Stops the header after one second whether or not the response has arrived;
                // setData also stops it when results come back.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rvNewsList.stopRefresh();
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // When false, no request is sent; instead the footer is stopped after one second
                // and a toast is shown.
                if (isLoadMore) {
                    String cityCode = SharedPreferencesUtil.getString("cityCode", "419900");
                    newsController.getNewsList(id,false, mPageId, PAGE_SIZE, cityCode);
                    // Stops the footer after two seconds; setMoreData also stops it when data
                    // arrives.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rvNewsList.stopLoadMore();
                        }
                    }, 2000);
                } else {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rvNewsList.stopLoadMore();
                            Tools.showToast("\u6ca1\u6709\u66f4\u591a\u4e86");
                        }
                    }, 1000);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume runs the reload rules in updateView.
        updateView();
    }

    @Override
    public void updateView() {
        String cityCode = SharedPreferencesUtil.getString("cityCode", "419900");
        // newsController is null until initView runs, so earlier calls do nothing.
        if (newsController != null) {
            // Reloads page 1 when the city code has changed or when nothing is loaded yet;
            // otherwise the existing list and page number are kept.
            if (App.sIsCitycodeChanged) {
                mPageId = 1;
                newsController.getNewsList(id,false, 1, PAGE_SIZE, cityCode);
            } else if (mData.size() == 0) {
                mPageId = 1;
                newsController.getNewsList(id,false, 1, PAGE_SIZE, cityCode);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isLoad = false;
        if (mHandler != null) {
            // Passing null removes every pending task on this handler, so none of the delayed stop
            // runnables fire after destruction.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {}

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {}
}
