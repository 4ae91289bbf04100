/*
 * Shows search results as one row per category that has hits. Each row has a title and a nested
 * vertical list driven by a ContentAdapter for that category's hits. setData filters the groups.
 * The word, city code and controller are only read when a row is bound, so they must be set before
 * the list refreshes. No setter notifies the RecyclerView, so the caller has to trigger the
 * refresh.
 */
package com.midanor.dtsearch.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midanor.dtdataengine.bean.SearchInfo;
import com.midanor.dtsearch.R;
import com.midanor.dtsearch.controller.SearchController;

import java.util.ArrayList;
import java.util.List;

/**
 * The search results grouped by category (01 应用, 02 指南, 03 新闻, 04 专题): one row per group with
 * hits, its title over the group's ContentAdapter list.
 */
public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.ResultViewHolder> {

    private Context mContext;
    /**
     * Holds only the groups that have hits, so adapter positions index this filtered list, not the
     * server's list.
     */
    private List<SearchInfo.DataBean.ResultsBean> mData = new ArrayList<>();
    private SearchController mSearchController;
    private String mWord;
    private String mCityCode;

    public SearchResultAdapter(Context context) {
        mContext = context;
    }

    public void setSearchController(SearchController searchController) {
        mSearchController = searchController;
    }

    /** Keeps the groups that have hits. */
    public void setData(List<SearchInfo.DataBean.ResultsBean> data) {
        // A new list each time, so groups from the previous search never linger.
        mData = new ArrayList<>();
        for (SearchInfo.DataBean.ResultsBean bean : data) {
            // Example: groups 01 with 3 hits, 02 with none and 03 with a null list give two rows,
            // 01 and 03.
            if (bean.getHits() != null && !bean.getHits().isEmpty()) {
                mData.add(bean);
            }
        }
    }

    /**
     * Read only in onBindViewHolder, so a change shows on rows bound after it.
     */
    public void setWord(String word) {
        mWord = word;
    }

    public void setCityCode(String cityCode) {
        mCityCode = cityCode;
    }

    @Override
    public ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dtsearch_item_result, parent, false);
        return new ResultViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(ResultViewHolder holder, int position) {
        SearchInfo.DataBean.ResultsBean bean = mData.get(position);
        holder.mTvCategory.setText(categoryName(bean.getCategoryCode()));
        // A fresh ContentAdapter on each bind gives the nested list this group's hits and the
        // current word, city and controller.
        ContentAdapter contentAdapter = new ContentAdapter(bean.getCategoryCode(), mWord, mCityCode, mContext, bean.getHits());
        contentAdapter.setSearchController(mSearchController);
        holder.mRvContent.setAdapter(contentAdapter);
    }

    private String categoryName(String code) {
        // Any code other than 01–04 gets an empty title while its hits still show.
        switch (code) {
            case "01":
                return "应用";
            case "02":
                return "指南";
            case "03":
                return "新闻";
            case "04":
                return "专题";
            default:
                return "";
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class ResultViewHolder extends RecyclerView.ViewHolder {

        private TextView mTvCategory;
        private RecyclerView mRvContent;

        ResultViewHolder(View itemView) {
            super(itemView);
            mTvCategory = itemView.findViewById(R.id.tv_category);
            mRvContent = itemView.findViewById(R.id.rv_content);
            // Nested scrolling is off so that the outer results list does all the scrolling, with
            // each inner list laid out at full height.
            mRvContent.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            mRvContent.setNestedScrollingEnabled(false);
        }
    }
}
