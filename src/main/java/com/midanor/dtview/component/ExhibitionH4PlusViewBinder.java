/*
 * Binds a ServiceInfo.DataBean to the dtview_exhibition_item_h4_plus row. The decoration flag goes
 * to the ExhibitionH4PlusViewHolder constructor when the row is created. The image resource,
 * show-more and show-title flags and the header listener are copied on each bind, before initData
 * fills the holder from the item. After initData, the holder also receives its current adapter
 * position.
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
import com.midanor.dtview.holder.ExhibitionH4PlusViewHolder;

import me.drakeet.multitype.ItemViewBinder;

public class ExhibitionH4PlusViewBinder extends ItemViewBinder<ServiceInfo.DataBean, ExhibitionH4PlusViewHolder> {

    private BaseExhibitionViewHolder.onExhibitionHeaderClickListener mOnExhibitionHeaderClickListener;
    private Context mContext;
    /**
     * Used only when a holder is constructed, so changing it later affects only rows created
     * afterwards.
     */
    private boolean mIsShowDecoration;
    private int mImgResId;
    private boolean mIsShowMore;
    /**
     * The title is shown by default; the other settings default to false and 0.
     */
    private boolean mIsShowTitle = true;

    @NonNull
    @Override
    protected ExhibitionH4PlusViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.dtview_exhibition_item_h4_plus, parent, false);

        // Overwritten each time a row is created, so all binds share the latest inflated view's
        // context.
        mContext = view.getContext();

        return new ExhibitionH4PlusViewHolder(view, mIsShowDecoration);
    }

    @Override
    protected void onBindViewHolder(@NonNull ExhibitionH4PlusViewHolder holder, @NonNull ServiceInfo.DataBean dataBean) {
        // Copied on every bind, so setter changes take effect at each row's next bind.
        holder.setExtraData(mImgResId, mIsShowMore, mIsShowTitle);
        holder.initData(dataBean, mContext); // 初始化视图
        // Runs after initData on each bind with the holder's current adapter position, so a row
        // bound at a new index receives that new index.
        holder.setServicePosition(holder.getAdapterPosition());

        // A null listener leaves the holder's earlier listener in place.
        if (mOnExhibitionHeaderClickListener != null) {
            holder.setOnExhibitionHeaderClickListener(mOnExhibitionHeaderClickListener);
        }
    }

    public void setShowDecoration(boolean showDecoration) {
        mIsShowDecoration = showDecoration;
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
