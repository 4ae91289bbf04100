/*
 * Inflates the h3 row layout once for each new holder, then on every bind applies the same fixed
 * settings and fills the row from the item's services.
 */
package com.midanor.dtview.component;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.midanor.dtdataengine.bean.ServiceInfo;
import com.midanor.dtview.R;
import com.midanor.dtview.holder.ExhibitionH3ViewHolder;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Binds an h3 exhibition row (three services side by side) with its title shown.
 */
public class ExhibitionH3ViewBinder extends ItemViewBinder<ServiceInfo.DataBean, ExhibitionH3ViewHolder> {

    @NonNull
    @Override
    protected ExhibitionH3ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        return new ExhibitionH3ViewHolder(inflater.inflate(R.layout.dtview_exhibition_item_h3, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ExhibitionH3ViewHolder holder, @NonNull ServiceInfo.DataBean item) {
        // The same constant arguments on each bind, so a recycled holder gets its settings back
        // before initData runs.
        holder.setExtraData(0, false, true);
        holder.initData(item, holder.itemView.getContext());
    }
}
