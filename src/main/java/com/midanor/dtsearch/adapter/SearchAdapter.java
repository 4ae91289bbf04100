/*
 * Shows the search screen's suggestions as exactly two RecyclerView rows: hot words at position 0
 * and search history at position 1. Each row fills a FlexboxLayout with one inflated word chip per
 * entry. Each chip is tagged with its index in the source array or list. Taps on chips and on the
 * history delete icon are passed to listener interfaces that the caller registers. Both data
 * setters only store the data, so the caller has to refresh the adapter after changing it.
 */
package com.midanor.dtsearch.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midanor.dtbase.utils.Tools;
import com.midanor.dtdataengine.local.entity.SearchData;
import com.midanor.dtsearch.R;
import com.google.android.flexbox.FlexboxLayout;

import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.SearchViewHolder> {

    private Context mContext;
    /**
     * Index i of this array matches the tag of the hot chip built from it, even when empty entries
     * before it were skipped.
     */
    private String[] mHotWords;
    /**
     * Each chip's tag is its index in this list, so a listener can map the clicked view back to
     * its SearchData.
     */
    private List<SearchData> mHistoryWords;
    private OnHotItemClick mOnHotItemClick;
    private OnHistoryItemClick mOnHistoryItemClick;
    private OnDeleteImageClick mOnDeleteImageClick;

    public SearchAdapter(Context context) {
        mContext = context;
    }

    public void setHotSearchWords(String[] hotSearchWords) {
        mHotWords = hotSearchWords;
    }

    public void setHistorySearchWords(List<SearchData> historySearchWords) {
        mHistoryWords = historySearchWords;
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dtsearch_item_search, parent, false);
        return new SearchViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(SearchViewHolder holder, int position) {
        // The delete listener is attached on every row, but initHotSearch hides the icon. In
        // practice, only the history row's icon can be tapped.
        holder.mIvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnDeleteImageClick != null) {
                    mOnDeleteImageClick.onDeleteClick(view);
                }
            }
        });
        // A position other than 0 or 1 is never bound, because getItemCount is fixed at 2.
        switch (position) {
            case 0:
                initHotSearch(holder);
                break;
            case 1:
                initHistorySearch(holder);
                break;
        }
    }

    /**
     * 初始化热门搜索词
     */
    private void initHotSearch(SearchViewHolder searchViewHolder) {
        searchViewHolder.mTvTitle.setText("热门搜索");
        searchViewHolder.mIvDelete.setVisibility(View.GONE);
        // A null or empty array hides the whole row, title included, so no empty "热门搜索" header
        // appears.
        if (mHotWords == null || mHotWords.length == 0) {
            searchViewHolder.mLlTitle.setVisibility(View.GONE);
            searchViewHolder.itemView.setVisibility(View.GONE);
        } else {
            searchViewHolder.mLlTitle.setVisibility(View.VISIBLE);
            searchViewHolder.itemView.setVisibility(View.VISIBLE);
            // The old chips are removed first. Otherwise every rebind would add a second copy of
            // each word.
            searchViewHolder.mFlexBoxLayout.removeAllViews();
            for (int i = 0; i < mHotWords.length; i++) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.dtsearch_item_flex, null);
                TextView tvWord = view.findViewById(R.id.tv_word);
                // Empty words get no chip, but their index is still used up. With ["a", "", "c"],
                // the chips are tagged 0 and 2.
                if (!Tools.isEmpty(mHotWords[i])) {
                    tvWord.setText(mHotWords[i]);
                    tvWord.setTag(i);
                    tvWord.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mOnHotItemClick != null) {
                                mOnHotItemClick.onHotClick(view);
                            }
                        }
                    });
                    searchViewHolder.mFlexBoxLayout.addView(view);
                }
            }
        }
    }

    /**
     * 初始化历史搜索词
     */
    private void initHistorySearch(SearchViewHolder searchViewHolder) {
        searchViewHolder.mTvTitle.setText("历史记录");
        searchViewHolder.mIvDelete.setVisibility(View.VISIBLE);
        // A null or empty history hides the row. Unlike hot words, every history entry gets a
        // chip, with no empty check.
        if (mHistoryWords == null || mHistoryWords.size() == 0) {
            searchViewHolder.itemView.setVisibility(View.GONE);
        } else {
            searchViewHolder.itemView.setVisibility(View.VISIBLE);
            searchViewHolder.mFlexBoxLayout.removeAllViews();
            for (int i = 0; i < mHistoryWords.size(); i++) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.dtsearch_item_flex, null);
                TextView tvWord = view.findViewById(R.id.tv_word);
                tvWord.setText(mHistoryWords.get(i).getData());
                tvWord.setTag(i);
                tvWord.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnHistoryItemClick != null) {
                            mOnHistoryItemClick.onHistoryClick(view);
                        }
                    }
                });
                searchViewHolder.mFlexBoxLayout.addView(view);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The count is always two, even when both sections have no data. Empty sections are hidden
        // during binding instead of being removed.
        return 2;
    }

    public void setOnHotItemClick(OnHotItemClick onHotItemClick) {
        mOnHotItemClick = onHotItemClick;
    }

    public void setOnHistoryItemClick(OnHistoryItemClick onHistoryItemClick) {
        mOnHistoryItemClick = onHistoryItemClick;
    }

    public void setOnDeleteClick(OnDeleteImageClick onDeleteClick) {
        mOnDeleteImageClick = onDeleteClick;
    }

    /**
     * Receives the clicked chip. Its Integer tag indexes the hot words array.
     */
    public interface OnHotItemClick {
        void onHotClick(View view);
    }

    /**
     * Receives the clicked chip. Its Integer tag indexes the history list.
     */
    public interface OnHistoryItemClick {
        void onHistoryClick(View view);
    }

    public interface OnDeleteImageClick {
        void onDeleteClick(View view);
    }

    static class SearchViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout mLlTitle;
        private TextView mTvTitle;
        private ImageView mIvDelete;
        private FlexboxLayout mFlexBoxLayout;

        private SearchViewHolder(View itemView) {
            super(itemView);
            mLlTitle = itemView.findViewById(R.id.ll_title);
            mTvTitle = itemView.findViewById(R.id.tv_title);
            mIvDelete = itemView.findViewById(R.id.iv_delete);
            mFlexBoxLayout = itemView.findViewById(R.id.rv_search);
        }
    }
}
