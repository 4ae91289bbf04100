package com.midanor.dtsubscribe.binder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.midanor.dtsubscribe.bean.FooterInfo;

/**
 * Holder for the footer row; nothing is looked up from itemView. It serves the footer binders of
 * dtsubscribe and dtview.
 */
public class FooterViewHolder extends RecyclerView.ViewHolder {
    private TextView mTvFooterContent;

    public FooterViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The footer shows its layout as inflated; the item carries nothing to show.
     */
    public void initData(FooterInfo footerInfo, Context context) {
    }

}
