/*
 * Binds service cards for two screens to one layout, choosing the data list by the runtime type of
 * the context: a MoreServiceActivity reads the service list and an ExhibitionActivity reads the
 * exhibition list. onBindViewHolder and getItemCount both branch on the same instanceof checks, so
 * an instance only shows the list that matches the constructor used. Each card shows an icon
 * loaded with Glide and tinted by status, a name and an intro. A tap writes the name into
 * OpenUrlUtil's static fields before opening the item's URL.
 */
package com.midanor.hngovernment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.bumptech.glide.Glide;
import com.midanor.dtbase.utils.ColorFilterUtil;
import com.midanor.dtbase.utils.OpenUrlUtil;
import com.midanor.dtdataengine.bean.ExhibitionInfo;
import com.midanor.hngovernment.R;
import com.midanor.hngovernment.activity.ExhibitionActivity;
import com.midanor.hngovernment.activity.MoreServiceActivity;
import com.midanor.dtdataengine.bean.ServiceInfo;

import java.util.List;

public class MoreServiceAdapter extends RecyclerView.Adapter<MoreServiceAdapter.MoreServiceViewHolder> {

    private Context mContext;
    /**
     * Set only by the first constructor and read only when the context is a MoreServiceActivity.
     */
    private List<ServiceInfo.DataBean.ExhibitionServiceBean> mData;
    /**
     * Set only by the second constructor and read only when the context is an ExhibitionActivity.
     */
    private List<ExhibitionInfo.DataBean> mExhibitionData;

    /**
     * Meant for a MoreServiceActivity; with a context of any other type getItemCount returns 0 and
     * no rows bind.
     */
    public MoreServiceAdapter(Context context, List<ServiceInfo.DataBean.ExhibitionServiceBean> data) {
        mContext = context;
        mData = data;
    }

    public MoreServiceAdapter(ExhibitionActivity context, List<ExhibitionInfo.DataBean> data) {
        mContext = context;
        mExhibitionData = data;
    }

    @Override
    public MoreServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, whatever viewType is passed.
        return new MoreServiceViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_home_category, null));
    }

    @Override
    public void onBindViewHolder(MoreServiceViewHolder holder, int position) {
        // A context that is neither activity type binds nothing, which matches the zero count
        // getItemCount reports for it.
        if (mContext instanceof MoreServiceActivity) {
            handleMoreSevice(holder, mData);
        } else if (mContext instanceof ExhibitionActivity) {
            handleExhibition(holder, mExhibitionData);
        }
    }

    /**
     * Each field is read through the holder's current adapter position rather than the position
     * argument. The "more" label is hidden on every card.
     */
    private void handleExhibition(final MoreServiceViewHolder holder, final List<ExhibitionInfo.DataBean> mData) {
        Glide.with(mContext).load(mData.get(holder.getAdapterPosition()).getServiceImg()).into(holder.ivIcon);
        ColorFilterUtil.setImageViewColorFilter(holder.ivIcon, mData.get(holder.getAdapterPosition()).getStatus());
        holder.tvIntro.setText(mData.get(holder.getAdapterPosition()).getServiceName());
        holder.tvDesc.setText(mData.get(holder.getAdapterPosition()).getIntro());
        holder.tvMore.setVisibility(View.GONE);

        holder.rlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickViewStateMonitor.getInstance().onViewClick(v);
                UserTraceMachine.startTracing("com/midanor/hngovernment/adapter/MoreServiceAdapter$1", this);
                UserTraceMachine.enterMethod("com/midanor/hngovernment/adapter/MoreServiceAdapter$1#onClick", null);
                // A holder that has been removed or is waiting for layout reports NO_POSITION, and
                // returning here keeps get(-1) from being called on the list. The trace is still
                // exited on this path, so each enter is paired with an exit.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    UserTraceMachine.exitMethod();
                    return;
                }
                // Name and title go into static fields before openUrl runs, and the service name
                // fills both.
                OpenUrlUtil.mName = mData.get(holder.getAdapterPosition()).getServiceName();
                OpenUrlUtil.mTitle = mData.get(holder.getAdapterPosition()).getServiceName();
                OpenUrlUtil.openUrl(mContext, mData.get(holder.getAdapterPosition()).getUrl());
                UserTraceMachine.exitMethod();
            }
        });
    }

    /**
     * Same binding and click handling as handleExhibition, applied to the service bean list.
     */
    private void handleMoreSevice(final MoreServiceViewHolder holder, final List<ServiceInfo.DataBean.ExhibitionServiceBean> mData) {
        Glide.with(mContext).load(mData.get(holder.getAdapterPosition()).getServiceImg()).into(holder.ivIcon);
        ColorFilterUtil.setImageViewColorFilter(holder.ivIcon, mData.get(holder.getAdapterPosition()).getStatus());
        holder.tvIntro.setText(mData.get(holder.getAdapterPosition()).getServiceName());
        holder.tvDesc.setText(mData.get(holder.getAdapterPosition()).getIntro());
        holder.tvMore.setVisibility(View.GONE);

        holder.rlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickViewStateMonitor.getInstance().onViewClick(v);
                UserTraceMachine.startTracing("com/midanor/hngovernment/adapter/MoreServiceAdapter$2", this);
                UserTraceMachine.enterMethod("com/midanor/hngovernment/adapter/MoreServiceAdapter$2#onClick", null);
                // Same stale-holder guard as in the exhibition listener.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    UserTraceMachine.exitMethod();
                    return;
                }
                OpenUrlUtil.mName = mData.get(holder.getAdapterPosition()).getServiceName();
                OpenUrlUtil.mTitle = mData.get(holder.getAdapterPosition()).getServiceName();
                OpenUrlUtil.openUrl(mContext, mData.get(holder.getAdapterPosition()).getUrl());
                UserTraceMachine.exitMethod();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as 0, so an adapter built before data arrives shows an empty list.
        if (mContext instanceof MoreServiceActivity) {
            return mData == null ? 0 : mData.size();
        } else if (mContext instanceof ExhibitionActivity) {
            return mExhibitionData == null ? 0 : mExhibitionData.size();
        } else return 0;
    }

    /**
     * Looks up the card's views once for each inflated row. The ids must exist in
     * item_home_category, or the fields stay null.
     */
    public static class MoreServiceViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rlItem;
        private TextView tvMore;
        private ImageView ivIcon;
        private TextView tvIntro;
        private TextView tvDesc;

        public MoreServiceViewHolder(View itemView) {
            super(itemView);
            rlItem = (RelativeLayout) itemView.findViewById(R.id.item);
            tvMore = (TextView) itemView.findViewById(R.id.tv_more);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_housing);
            tvIntro = (TextView) itemView.findViewById(R.id.tv_housing);
            tvDesc = (TextView) itemView.findViewById(R.id.tv_housing_description);
        }
    }
}
