/*
 * Binds a ServiceInfo.DataBean to the dtview_exhibition_item_h2h3 row. Display settings (image
 * resource, show-more and show-title flags, and a header click listener) are configured on the
 * binder and copied into the ExhibitionH2H3ViewHolder on each bind, before initData fills it from
 * the item with the stored context.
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
import com.midanor.dtview.holder.ExhibitionH2H3ViewHolder;

import me.drakeet.multitype.ItemViewBinder;

public class ExhibitionH2H3ViewBinder extends ItemViewBinder<ServiceInfo.DataBean, ExhibitionH2H3ViewHolder> {

    /**
     * Shared by all rows; handed to a holder at bind time only when non-null.
     */
    private BaseExhibitionViewHolder.onExhibitionHeaderClickListener mOnExhibitionHeaderClickListener;
    private Context mContext;
    private int mImgResId;
    private boolean mIsShowMore;
    /**
     * The title is shown by default; the other settings default to 0 and false.
     */
    private boolean mIsShowTitle = true;

    @NonNull
    @Override
    protected ExhibitionH2H3ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.dtview_exhibition_item_h2h3, parent, false);

        // Overwritten each time a row is created, so every bind uses the context of the latest
        // inflated view.
        mContext = view.getContext();

        return new ExhibitionH2H3ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ExhibitionH2H3ViewHolder holder, @NonNull ServiceInfo.DataBean item) {
        // Settings are copied on every bind, so a setter call reaches a row only at that row's
        // next bind.
        holder.setExtraData(mImgResId, mIsShowMore, mIsShowTitle);
        holder.initData(item, mContext);

        // With no listener set, a rebound holder keeps whatever listener it was given earlier.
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
