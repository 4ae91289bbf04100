package com.midanor.dtsubscribe.binder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

/**
 * Holder for the footer row; nothing is looked up from itemView.
 */
public class FooterViewHolder extends RecyclerView.ViewHolder {
    private TextView mTvFooterContent;

    public FooterViewHolder(View itemView) {
        super(itemView);
    }


}
