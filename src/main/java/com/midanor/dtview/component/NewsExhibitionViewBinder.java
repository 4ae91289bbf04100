/*
 * Each holder sets up its inner news list once, at creation, with a vertical LinearLayoutManager
 * and nested scrolling off; each bind then gives that list a new ExhibitionNewsAdapter over the
 * item's data. The news list therefore scrolls with the outer list rather than on its own.
 */
package com.midanor.dtview.component;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midanor.dtdataengine.bean.NewsBannerInfo;
import com.midanor.dtview.R;
import com.midanor.dtview.adapter.ExhibitionNewsAdapter;

import me.drakeet.multitype.ItemViewBinder;

/**
 * The home page's news block: the news list (ExhibitionNewsAdapter) with its footer.
 */
public class NewsExhibitionViewBinder extends ItemViewBinder<NewsBannerInfo, NewsExhibitionViewBinder.NewsExhibitionViewHolder> {

    @NonNull
    @Override
    protected NewsExhibitionViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new NewsExhibitionViewHolder(inflater.inflate(R.layout.dtview_news_exhibition, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull NewsExhibitionViewHolder holder, @NonNull NewsBannerInfo item) {
        // A new adapter on every bind replaces the one a recycled holder had for an earlier item.
        holder.mRvNews.setAdapter(new ExhibitionNewsAdapter(holder.itemView.getContext(), item.getData()));
    }

    static class NewsExhibitionViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView mRvNews;

        NewsExhibitionViewHolder(View itemView) {
            super(itemView);
            mRvNews = (RecyclerView) itemView.findViewById(R.id.rv_news);
            // LinearLayoutManager's default orientation is vertical.
            mRvNews.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            // Off, the inner list passes scrolling to the outer list instead of scrolling inside
            // its own bounds.
            mRvNews.setNestedScrollingEnabled(false);
        }
    }
}
