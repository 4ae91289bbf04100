/*
 * Binds one service exhibition item into a list row through the multitype library, and hands the
 * row's holder the settings that every row shares. The subscribe listener, the subscribed-service
 * list and the show-subscribe flag are stored by the setters and read on each bind, so rows bound
 * after a setter call see the new value. Rows already on screen keep their old values until they
 * are bound again. The context is taken from the first inflated row and reused for every bind.
 */
package com.midanor.dtsubscribe.binder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midanor.dtbase.bean.SubscribeInfo;
import com.midanor.dtdataengine.bean.ServiceInfo;
import com.midanor.dtsubscribe.R;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class AllServiceH4PlusViewBinder extends ItemViewBinder<ServiceInfo.DataBean, AllServiceH4PlusViewHolder> {
    private Context mContext;
    private AllServiceH4PlusViewHolder.OnSubscribeClickListener mOnSubscribeClickListener;
    private List<SubscribeInfo> mSubscribeInfoList;
    private boolean mIsShowSubscribe;

    @Override
    @NonNull
    protected AllServiceH4PlusViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.dtsubsvribe_all_service_item_h4_plus, parent, false);
        // Every bind reuses this context, which relies on onCreateViewHolder having run before any
        // onBindViewHolder; RecyclerView guarantees that order.
        mContext = root.getContext();
        return new AllServiceH4PlusViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull AllServiceH4PlusViewHolder holder, @NonNull ServiceInfo.DataBean item) {
        // The holder's adapter position is passed through to the nested ServiceAdapter for that
        // row.
        holder.initData(mContext, item, mIsShowSubscribe, mSubscribeInfoList, holder.getAdapterPosition());
        // With no listener set, the holder keeps whatever listener it was given on an earlier
        // bind, or none.
        if (mOnSubscribeClickListener != null) {
            holder.setOnSubscribeClickListener(mOnSubscribeClickListener);
        }
    }

    public void setOnSubscribeClickListener(AllServiceH4PlusViewHolder.OnSubscribeClickListener onSubscribeClickListener) {
        mOnSubscribeClickListener = onSubscribeClickListener;
    }

    public void setSubscribeInfoList(List<SubscribeInfo> subscribeInfoList) {
        this.mSubscribeInfoList = subscribeInfoList;
    }

    public void setShowSubscribe(boolean showSubscribe) {
        this.mIsShowSubscribe = showSubscribe;
    }
}
