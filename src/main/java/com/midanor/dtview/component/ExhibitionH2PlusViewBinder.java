/*
 * Binds a ServiceInfo.DataBean to the dtview_exhibition_item_h2_plus row. Most settings (image
 * resource, show-more and show-title flags, header click listener) are copied into the
 * ExhibitionH2PlusViewHolder on every bind before initData fills it from the item. The decoration
 * flag is different: it is passed only to the holder's constructor when the row is created.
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
import com.midanor.dtview.holder.ExhibitionH2PlusViewHolder;

import me.drakeet.multitype.ItemViewBinder;

public class ExhibitionH2PlusViewBinder extends ItemViewBinder<ServiceInfo.DataBean, ExhibitionH2PlusViewHolder> {

    private BaseExhibitionViewHolder.onExhibitionHeaderClickListener mOnExhibitionHeaderClickListener;
    private Context mContext;
    /**
     * Read only in onCreateViewHolder, so changing it affects only rows created afterwards;
     * existing holders keep the value they were built with.
     */
    private boolean mIsShowDecoration;
    private int mImgResId;
    private boolean mIsShowMore;
    /**
     * The title is shown by default; the other flags and the image resource default to false and
     * 0.
     */
    private boolean mIsShowTitle = true;

    @NonNull
    @Override
    protected ExhibitionH2PlusViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.dtview_exhibition_item_h2_plus, parent, false);

        // Overwritten each time a row is created, so all binds use the context of the latest
        // inflated view.
        mContext = view.getContext();

        return new ExhibitionH2PlusViewHolder(view, mIsShowDecoration);
    }

    @Override
    protected void onBindViewHolder(@NonNull ExhibitionH2PlusViewHolder holder, @NonNull ServiceInfo.DataBean item) {
        // Copied on every bind, so setter changes reach a row at its next bind.
        holder.setExtraData(mImgResId, mIsShowMore, mIsShowTitle);
        holder.initData(item, mContext);

        // A null listener leaves any listener the holder already has in place.
        if (mOnExhibitionHeaderClickListener != null) {
            holder.setOnExhibitionHeaderClickListener(mOnExhibitionHeaderClickListener);
        }
    }

    public void setOnExhibitionHeaderClickListener(BaseExhibitionViewHolder.onExhibitionHeaderClickListener onExhibitionHeaderClickListener) {
        mOnExhibitionHeaderClickListener = onExhibitionHeaderClickListener;
    }

    public void setShowDecoration(boolean showDecoration) {
        mIsShowDecoration = showDecoration;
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
