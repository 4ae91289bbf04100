package com.midanor.dtview.component;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.midanor.dtdataengine.bean.ServiceInfo;
import com.midanor.dtview.R;
import com.midanor.dtview.holder.ExhibitionV1V2ViewHolder;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Binds a v1v2 exhibition row (one large service on the left, two stacked on the right) with its
 * title shown.
 */
public class ExhibitionV1V2ViewBinder extends ItemViewBinder<ServiceInfo.DataBean, ExhibitionV1V2ViewHolder> {

    @NonNull
    @Override
    protected ExhibitionV1V2ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ExhibitionV1V2ViewHolder(inflater.inflate(R.layout.dtview_exhibition_item_v1v2, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ExhibitionV1V2ViewHolder holder, @NonNull ServiceInfo.DataBean item) {
        holder.setExtraData(0, false, true);
        holder.initData(item, holder.itemView.getContext());
    }
}
