/*
 * Binds a ServiceInfo.DataBean to the dtview_exhibition_item_h2 row. The image resource, the
 * show-more and show-title flags and an optional header click listener are kept on the binder.
 * They are copied into each ExhibitionH2ViewHolder at bind time, before initData fills the holder
 * from the item using the context captured at creation.
 */
package com.midanor.dtview.component;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midanor.dtdataengine.bean.ServiceInfo;
import com.midanor.dtview.R;
import com.midanor.dtview.holder.BaseExhibitionViewHolder;
import com.midanor.dtview.holder.ExhibitionH2ViewHolder;

import me.drakeet.multitype.ItemViewBinder;

public class ExhibitionH2ViewBinder extends ItemViewBinder<ServiceInfo.DataBean, ExhibitionH2ViewHolder> {

    private BaseExhibitionViewHolder.onExhibitionHeaderClickListener mOnExhibitionHeaderClickListener;
    private Context mContext;
    private int mImgResId;
    private boolean mIsShowMore;
    /**
     * The title is shown by default; the show-more flag and image resource default to false and 0.
     */
    private boolean mIsShowTitle = true;

    @NonNull
    @Override
    protected ExhibitionH2ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.dtview_exhibition_item_h2, parent, false);

        // Overwritten each time a row is created; one value serves every bind.
        mContext = view.getContext();

        return new ExhibitionH2ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ExhibitionH2ViewHolder holder, @NonNull ServiceInfo.DataBean item) {
        // Copied on every bind, so a setter call reaches a row only when it is next bound.
        holder.setExtraData(mImgResId, mIsShowMore, mIsShowTitle);
        holder.initData(item, mContext);

        // Without a listener on the binder, a rebound holder keeps the one it had.
        if (mOnExhibitionHeaderClickListener != null) {
            holder.setOnExhibitionHeaderClickListener(mOnExhibitionHeaderClickListener);
        }
    }

    public void setOnExhibitionHeaderClickListener(BaseExhibitionViewHolder.onExhibitionHeaderClickListener onExhibitionHeaderClickListener) {
        mOnExhibitionHeaderClickListener = onExhibitionHeaderClickListener;
    }

    public void setImgResId(@DrawableRes int imgResId) {
        mImgResId = imgResId;
    }

    public void setShowMore(boolean showMore) {
        mIsShowMore = showMore;
    }

    public void setShowTitle(boolean showTitle) {
        mIsShowTitle = showTitle;
    }
}
