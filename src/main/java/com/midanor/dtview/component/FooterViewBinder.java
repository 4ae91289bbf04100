/*
 * Binds FooterInfo items to the dtview_exhibition_item_footer row, creating a FooterViewHolder and
 * filling it through initData with the context captured when the view was inflated.
 */
package com.midanor.dtview.component;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midanor.dtview.R;
import com.midanor.dtsubscribe.bean.FooterInfo;
import com.midanor.dtsubscribe.binder.FooterViewHolder;

import me.drakeet.multitype.ItemViewBinder;

public class FooterViewBinder extends ItemViewBinder<FooterInfo, FooterViewHolder> {

    private Context mContext;

    @NonNull
    @Override
    protected FooterViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.dtview_exhibition_item_footer, parent, false);

        // Overwritten on each row creation; every bind passes the latest inflated view's context
        // to initData.
        mContext = view.getContext();

        return new FooterViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull FooterViewHolder holder, @NonNull FooterInfo item) {
        holder.initData(item, mContext);
    }
}
