/*
 * Shows a RecyclerView of service apps, each row inflated from dtview_h1_item with an icon and a
 * name, and switches between two modes with mIsShowSubscribe. In normal mode a tap opens the
 * item's URL through OpenUrlUtil. In subscribe mode each row shows an add or added marker, and a
 * tap on an item not yet in mSubscribeInfoList goes to the OnSubscribeClickListener, with the
 * item's SubscribeInfo stored as the tapped view's tag. The setters only store values, so the
 * caller must refresh the adapter after changing the mode or the subscribed list.
 */
package com.midanor.dtview.adapter;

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
import com.midanor.dtdataengine.bean.ServiceAppInfo;
import com.midanor.dtview.R;
import com.midanor.dtbase.bean.SubscribeInfo;

import java.util.List;

public class AllAppH2PlusAdapter extends RecyclerView.Adapter<AllAppH2PlusAdapter.ViewHolder> {

    /**
     * Callback for subscribe-mode taps. The view passed in is the row whose tag holds the
     * SubscribeInfo built for it in onBindViewHolder.
     */
    public interface OnSubscribeClickListener {
        void onSubscribeClick(View view);
    }

    private boolean mIsShowSubscribe;
    private List<ServiceAppInfo.ServiceAppInfoBean.ServiceAppBean> mData;
    private Context mContext;
    private OnSubscribeClickListener mOnSubscribeClickListener;
    /**
     * Services already subscribed, matched to items by service id in isAdded; null counts as none
     * subscribed.
     */
    private List<SubscribeInfo> mSubscribeInfoList;

    public AllAppH2PlusAdapter(List<ServiceAppInfo.ServiceAppInfoBean.ServiceAppBean> data, Context context) {
        mData = data;
        mContext = context;
    }

    public void setShowSubscribe(boolean showSubscribe) {
        mIsShowSubscribe = showSubscribe;
    }

    public void setSubscribeInfoList(List<SubscribeInfo> subscribeInfoList) {
        this.mSubscribeInfoList = subscribeInfoList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.dtview_h1_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // isAdded is worked out once per bind and captured by the click listener, so a change to
        // the subscribed list only affects taps after the row is bound again.
        final boolean isAdded = isAdded(mData.get(position));
        final ServiceAppInfo.ServiceAppInfoBean.ServiceAppBean info = mData.get(position);
        holder.tvService.setText(info.getServiceName());
        ColorFilterUtil.setImageViewColorFilter(holder.ivService, info.getStatus());
        Glide.with(mContext).load(info.getImg()).into(holder.ivService);


        // A new SubscribeInfo with image, name and service id is built on every bind and set as
        // the row's tag below, so the listener can read which service was tapped.
        SubscribeInfo subscribeInfo = new SubscribeInfo();
        subscribeInfo.setImgUrl(mData.get(position).getImg());
        subscribeInfo.setName(mData.get(position).getServiceName());
        subscribeInfo.setServiceId(mData.get(position).getServiceId());
        // Subscribe mode greys the background and shows the marker. Normal mode keeps it white and
        // hides the marker with INVISIBLE, which still reserves its space.
        holder.rlService.setBackgroundResource(mIsShowSubscribe ? R.color.grey_f2 : R.color.white);
        if (mIsShowSubscribe) {
            holder.ivOperate.setVisibility(View.VISIBLE);
            holder.ivOperate.setImageResource(isAdded ? R.drawable.dtview_ic_added : R.drawable.dtview_ic_add);
        } else {
            holder.ivOperate.setVisibility(View.INVISIBLE);
        }

        holder.rlService.setTag(subscribeInfo);

        holder.rlService.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ClickViewStateMonitor.getInstance().onViewClick(v);
                UserTraceMachine.startTracing("com/midanor/dtview/adapter/AllAppH2PlusAdapter$1", this);
                UserTraceMachine.enterMethod("com/midanor/dtview/adapter/AllAppH2PlusAdapter$1#onClick", null);
                if (mIsShowSubscribe) {
                    // Taps on items that are already added are ignored, and nothing happens when
                    // no listener is set.
                    if (!isAdded && mOnSubscribeClickListener != null) {
                        mOnSubscribeClickListener.onSubscribeClick(v);
                    }
                } else {
                    // OpenUrlUtil's name and title are static fields shared by all callers, so
                    // each tap overwrites them with this item's name right before openUrl is
                    // called.
                    OpenUrlUtil.mName = info.getServiceName();
                    OpenUrlUtil.mTitle = info.getServiceName();
                    OpenUrlUtil.openUrl(mContext, info.getUrl(),
                            info.getLevel(), info.getType(),
                            info.getStatus(), info.getServiceId());
                }
                UserTraceMachine.exitMethod();
            }
        });
    }

    /**
     * Linear scan of mSubscribeInfoList by service id that stops at the first match. Example: with
     * list ids [3, 7] and item id 7 it returns true on the second step; a null or empty list
     * returns false.
     */
    private boolean isAdded(ServiceAppInfo.ServiceAppInfoBean.ServiceAppBean data) {
        boolean isAdded = false;
        if (mSubscribeInfoList != null) {
            for (int i = 0; i < mSubscribeInfoList.size(); i++) {
                if (mSubscribeInfoList.get(i).getServiceId() == data.getServiceId()) {
                    isAdded = true;
                    break;
                }
            }
        } else {
            isAdded = false;
        }

        return isAdded;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so the RecyclerView shows no rows.
        return mData == null ? 0 : mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivOperate;
        ImageView ivService;
        TextView tvService;
        RelativeLayout rlService;

        public ViewHolder(View itemView) {
            super(itemView);
            ivOperate = (ImageView) itemView.findViewById(R.id.iv_operate);
            ivService = (ImageView) itemView.findViewById(R.id.iv_icon);
            tvService = (TextView) itemView.findViewById(R.id.tv_intro);
            rlService = (RelativeLayout) itemView.findViewById(R.id.item);
        }
    }

    public void setOnSubscribeClickListener(OnSubscribeClickListener onSubscribeClickListener) {
        this.mOnSubscribeClickListener = onSubscribeClickListener;
    }

}
