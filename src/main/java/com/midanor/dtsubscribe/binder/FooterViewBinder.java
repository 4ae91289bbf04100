/*
 * Supplies the footer row for a multitype list by inflating the footer layout and wrapping it in a
 * FooterViewHolder. Binding changes nothing, so the footer looks the same whatever FooterInfo item
 * it is given.
 */
package com.midanor.dtsubscribe.binder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midanor.dtsubscribe.R;
import com.midanor.dtsubscribe.bean.FooterInfo;

import me.drakeet.multitype.ItemViewBinder;

public class FooterViewBinder extends ItemViewBinder<FooterInfo, FooterViewHolder> {
    private Context mContext;

    @NonNull
    @Override
    protected FooterViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.dtsubscribe_item_footer, parent, false);
        mContext = root.getContext();
        return new FooterViewHolder(root);
    }

    /**
     * No FooterInfo field is read, so the row stays exactly as it was inflated.
     */
    @Override
    protected void onBindViewHolder(@NonNull FooterViewHolder holder, @NonNull FooterInfo item) {

    }
}
