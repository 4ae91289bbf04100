/*
 * Inflates the v2v2 row layout for each new holder, and on each bind applies fixed settings and
 * then fills the row from the item.
 */
package com.midanor.dtview.component;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.midanor.dtdataengine.bean.ServiceInfo;
import com.midanor.dtview.R;
import com.midanor.dtview.holder.ExhibitionV2V2ViewHolder;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Binds a v2v2 exhibition row (two columns of two services) with its title shown.
 */
public class ExhibitionV2V2ViewBinder extends ItemViewBinder<ServiceInfo.DataBean, ExhibitionV2V2ViewHolder> {

    @NonNull
    @Override
    protected ExhibitionV2V2ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The view is not attached here, since RecyclerView adds it when the row is shown.
        return new ExhibitionV2V2ViewHolder(inflater.inflate(R.layout.dtview_exhibition_item_v2v2, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ExhibitionV2V2ViewHolder holder, @NonNull ServiceInfo.DataBean item) {
        // Called on every bind with constants, so a holder reused from another row gets these
        // values again before initData.
        holder.setExtraData(0, false, true);
        holder.initData(item, holder.itemView.getContext());
    }
}
