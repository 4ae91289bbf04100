/*
 * Binds a list of services to rows that show an icon and a name. Unlike the category strip, it
 * shows every entry, with no cap and no extra tile. Tapping a row sets OpenUrlUtil's shared name
 * and title, then opens the entry's URL with its level, type, status and id.
 */
package com.midanor.hngovernment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.midanor.dtbase.app.App;
import com.midanor.dtbase.utils.ColorFilterUtil;
import com.midanor.dtbase.utils.OpenUrlUtil;
import com.midanor.dtdataengine.bean.ServiceInfo;
import com.midanor.hngovernment.R;

import java.util.List;

public class HomeSimpleServiceAdapter extends RecyclerView.Adapter<HomeSimpleServiceAdapter.ViewHolder> {

    private  List<ServiceInfo.DataBean.ExhibitionServiceBean> mData;
    private Context mContext;

    public HomeSimpleServiceAdapter(List<ServiceInfo.DataBean.ExhibitionServiceBean> data ,Context context) {
        this.mData = data;
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false gives the row the parent's layout
        // params without adding it to the parent, since RecyclerView attaches the row itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_simple_service, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The entry is captured in a final local, so a later click uses the entry bound to this
        // row at bind time rather than reading the list again.
        final ServiceInfo.DataBean.ExhibitionServiceBean info = mData.get(position);
        holder.tvService.setText(info.getServiceName());
        ColorFilterUtil.setImageViewColorFilter(holder.ivService, info.getStatus());
        Glide.with(App.sContext).load(info.getServiceImg()).into(holder.ivService);

        holder.llService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both shared static fields are set before openUrl, so the call runs with this
                // row's service name.
                OpenUrlUtil.mName = info.getServiceName();
                OpenUrlUtil.mTitle = info.getServiceName();
                OpenUrlUtil.openUrl(mContext, info.getUrl(), info.getLevel(), info.getType(), info.getStatus(), info.getServiceId());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, giving zero rows.
        return mData == null ? 0 : mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivService;
        TextView tvService;
        LinearLayout llService;
        public ViewHolder(View itemView) {
            super(itemView);
            ivService = (ImageView) itemView.findViewById(R.id.iv_service);
            tvService = (TextView) itemView.findViewById(R.id.tv_service);
            llService = (LinearLayout) itemView.findViewById(R.id.ll_service);
        }
    }
}
