/*
 * Shows subscribed services in cells of a fixed 90 x 80 dp, padding the list with one or two empty
 * placeholder cells after the last entry. getItemCount decides how many padding positions to add.
 * onBindViewHolder shows an entry's name and icon for positions inside the list and the
 * placeholder image for positions past it. Tapping a service cell opens its URL through
 * OpenUrlUtil; placeholder cells have no click action.
 */
package com.midanor.dtview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.bumptech.glide.Glide;
import com.midanor.dtbase.utils.ColorFilterUtil;
import com.midanor.dtbase.utils.OpenUrlUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtdataengine.bean.SubscribeExhibitionInfo;
import com.midanor.dtview.R;

import java.util.List;

public class SubscribeV2PlusAdapter extends RecyclerView.Adapter<SubscribeV2PlusAdapter.ViewHolder> {

    /**
     * Null or empty data yields no cells at all.
     */
    private List<SubscribeExhibitionInfo.DataBean> mData;
    private Context mContext;

    public SubscribeV2PlusAdapter(List<SubscribeExhibitionInfo.DataBean> data, Context context) {
        mData = data;
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.dtview_subscribe_v1_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int i) {
        // The cell size is converted to pixels and reapplied on each bind.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Tools.dp2px(90.0F), Tools.dp2px(80.0F));
        viewHolder.llService.setLayoutParams(layoutParams);
        // Positions at or past the list end are placeholders: with 5 entries the count is 6 and
        // only position 5 is a placeholder, while with 4 entries the count is 6 and positions 4
        // and 5 are.
        if (i + 1 > mData.size()) {
            viewHolder.ivService.setVisibility(View.GONE);
            viewHolder.tvService.setVisibility(View.GONE);
            viewHolder.ivPlaceholder.setVisibility(View.VISIBLE);
            // The listener is cleared because the holder may be recycled from a service cell whose
            // listener would open that old entry.
            viewHolder.llService.setOnClickListener(null);
        } else {
            // Visibility is restored since a recycled holder may last have been a placeholder.
            viewHolder.ivService.setVisibility(View.VISIBLE);
            viewHolder.tvService.setVisibility(View.VISIBLE);
            viewHolder.ivPlaceholder.setVisibility(View.GONE);
            final SubscribeExhibitionInfo.DataBean info = mData.get(i);
            viewHolder.tvService.setText(info.getServiceName());
            ColorFilterUtil.setImageViewColorFilter(viewHolder.ivService, info.getStatus());
            Glide.with(mContext)
                    .load(info.getServiceImg())
                    .into(viewHolder.ivService);
            viewHolder.llService.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickViewStateMonitor.getInstance().onViewClick(view);
                    UserTraceMachine.startTracing("com/midanor/dtview/adapter/SubscribeV2PlusAdapter$1", this);
                    UserTraceMachine.enterMethod("com/midanor/dtview/adapter/SubscribeV2PlusAdapter$1#onClick", null);
                    // Static fields on OpenUrlUtil, both set to the service name just before
                    // openUrl is called.
                    OpenUrlUtil.mName = info.getServiceName();
                    OpenUrlUtil.mTitle = info.getServiceName();
                    OpenUrlUtil.openUrl(mContext, info.getUrl(), info.getLevel(), info.getType(), info.getStatus(), info.getServiceId());
                    UserTraceMachine.exitMethod();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Services plus placeholder cells, always an even total
        if (mData == null || mData.size() == 0) {
            // No entries means no cells, placeholders included.
            return 0;
        }
        if (isEvenNumber(mData.size())) {
            // An even size n gets n + 2, e.g. 4 gives 6; an odd size gets n + 1, e.g. 5 gives 6.
            return mData.size() + 2;
        }
        return mData.size() + 1;
    }

    /**
     * True when size % 2 is 0; getItemCount uses it to choose between one and two placeholder
     * cells.
     */
    private boolean isEvenNumber(int size) {
        if (size % 2 == 0) {
            return true;
        }
        return false;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivService;
        TextView tvService;
        LinearLayout llService;
        ImageView ivPlaceholder;

        public ViewHolder(View view) {
            super(view);
            ivService = view.findViewById(R.id.iv_service);
            tvService = view.findViewById(R.id.tv_service);
            llService = view.findViewById(R.id.ll_service);
            ivPlaceholder = view.findViewById(R.id.iv_placeholder);
        }
    }
}
