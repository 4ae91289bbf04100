/*
 * Binds a list of exhibition services to grid cells that show a name, an icon, an optional tag
 * image and, in subscribe mode, an add or added marker. setShowSubscribe switches between two
 * click behaviours. In subscribe mode, a click on a service not yet in mSubscribeInfoList goes to
 * the OnSubscribeClickListener. Otherwise a click opens the service through OpenUrlUtil and may
 * dismiss its tag. A dismissed tag is remembered in shared preferences for logged-out users; for
 * logged-in users it is reported to the remote repository, and on success it is cleared in mData
 * and in the cached "allSubscribeData" JSON. The setters call no notify method, so their values
 * only take effect when cells are next bound.
 */
package com.midanor.dtsubscribe.adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.callaria.apm.mobile.agent.android.instrumentation.Instrumented;
import com.bumptech.glide.Glide;
import com.midanor.dtbase.bean.SubscribeInfo;
import com.midanor.dtbase.utils.ColorFilterUtil;
import com.midanor.dtbase.utils.OpenUrlUtil;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtdataengine.DataRepository;
import com.midanor.dtdataengine.bean.CommonInfo;
import com.midanor.dtdataengine.bean.ServiceInfo;
import com.midanor.dtdataengine.info.ErrorMessage;
import com.midanor.dtdataengine.inter.IRequestCallback;
import com.midanor.dtdataengine.local.entity.CacheData;
import com.midanor.dtdataengine.local.greendao.CacheDataDao;
import com.midanor.dtsubscribe.R;
import com.google.gson.Gson;

import java.util.List;

@Instrumented
public class ServiceAdapter extends RecyclerView.Adapter<ServiceAdapter.ServiceViewHolder> {

    /**
     * Held by reference, so clearing a tag image in refreshTag also changes the caller's list.
     */
    private List<ServiceInfo.DataBean.ExhibitionServiceBean> mData;
    private Context mContext;
    private boolean mIsShowSubscribe;
    /**
     * Current subscriptions, read by isAdded; while null, no service counts as added.
     */
    private List<SubscribeInfo> mSubscribeInfoList;
    /**
     * Index of this adapter's group inside ServiceInfo.getData() of the cached JSON, used only
     * when clearing a tag there.
     */
    private int mServicePosition;

    public interface OnSubscribeClickListener {
        void onSubscribeClick(View view);
    }

    public ServiceAdapter(List<ServiceInfo.DataBean.ExhibitionServiceBean> data, Context context, int servicePosition) {
        mData = data;
        mContext = context;
        this.mServicePosition = servicePosition;
    }

    public void setShowSubscribe(boolean isShowSubscribe) {
        mIsShowSubscribe = isShowSubscribe;
    }

    public void setSubscribeInfoList(List<SubscribeInfo> subscribeInfoList) {
        mSubscribeInfoList = subscribeInfoList;
    }

    @Override
    public ServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ServiceViewHolder(LayoutInflater.from(mContext).inflate(R.layout.dtsubscribe_item_service, parent, false));
    }

    @Override
    public void onBindViewHolder(final ServiceViewHolder holder, final int position) {
        // Computed once per bind and captured by the click listener, so a later change to
        // mSubscribeInfoList only affects clicks after the next bind.
        final boolean isAdded = isAdded(mData.get(position));
        final ServiceInfo.DataBean.ExhibitionServiceBean info = mData.get(position);
        holder.tvService.setText(info.getServiceName());
        ColorFilterUtil.setImageViewColorFilter(holder.ivService, info.getStatus());
        Glide.with(mContext).load(info.getServiceImg()).into(holder.ivService);

        // Logged-out users hide a tag locally once it has been clicked
        boolean isNeedShowTag = SharedPreferencesUtil.getBoolean(info.getId() + info.getTagVersion(), true);

        // Status 4 or subscribe mode hides the tag in every case. Logged-out users also need the
        // preference flag, whose key joins id and tag version, so a new tag version shows again.
        // Logged-in users see the tag whenever an image exists, because a confirmed dismissal
        // empties tagImg.
        if (info.getStatus() == 4 || mIsShowSubscribe) {
            holder.ivTag.setVisibility(View.GONE);
        } else if(!Tools.isLogin()){
            if ((isNeedShowTag) && (!Tools.isEmpty(info.getTagImg()))) {
                holder.ivTag.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(info.getTagImg()).into(holder.ivTag);
            } else {
                holder.ivTag.setVisibility(View.GONE);
            }
        }else {
            if (!Tools.isEmpty(info.getTagImg())) {
                holder.ivTag.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(info.getTagImg()).into(holder.ivTag);
            } else {
                holder.ivTag.setVisibility(View.GONE);
            }
        }

        // A fresh SubscribeInfo is stored as the cell's tag so the subscribe listener can read the
        // service from the clicked view.
        SubscribeInfo subscribeInfo = new SubscribeInfo();
        subscribeInfo.setImgUrl(mData.get(position).getServiceImg());
        subscribeInfo.setName(mData.get(position).getServiceName());
        subscribeInfo.setServiceId(mData.get(position).getServiceId());

        holder.clService.setBackgroundResource(mIsShowSubscribe ? R.color.grey_f2 : R.color.white);

        if (mIsShowSubscribe) {
            holder.ivOperate.setVisibility(View.VISIBLE);
            holder.ivOperate.setImageResource(isAdded ? R.drawable.dtsubscribe_ic_added : R.drawable.dtsubscribe_ic_add);
        } else {
            // INVISIBLE rather than GONE keeps the marker's space, so cells have the same layout
            // in both modes.
            holder.ivOperate.setVisibility(View.INVISIBLE);
        }
        holder.clService.setTag(subscribeInfo);
        holder.clService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mIsShowSubscribe) {
                    // Services already added ignore the click, so a service cannot be subscribed
                    // twice from this grid.
                    if (!isAdded && mOnSubscribeClickListener != null) {
                        mOnSubscribeClickListener.onSubscribeClick(view);
                    }
                } else {
                    // Only a tag with an image and isFlash 1 is dismissed, and the service URL is
                    // opened in either case.
                    if ((!Tools.isEmpty(info.getTagImg())) && (1 == info.getIsFlash())) {
                        holder.ivTag.setVisibility(View.GONE);
                        if (!(Tools.isLogin())) {
                            SharedPreferencesUtil.putBoolean(info.getId() + info.getTagVersion(), false);
                        } else {
                            // Uses the position captured at bind time to find the entry to clear
                            // once the server confirms.
                            refreshTag("" + info.getId(), position);
                        }
                    }

                    // These static fields are set before openUrl runs so that it can read the name
                    // and title.
                    OpenUrlUtil.mName = info.getServiceName();
                    OpenUrlUtil.mTitle = info.getServiceName();
                    OpenUrlUtil.openUrl(mContext, info.getUrl(), info.getLevel(), info.getType(), info.getStatus(), info.getServiceId());
                }
            }
        });
    }

    private void refreshTag(String boothId, final int boothPosition) {
        // Falls back to an empty token when none is stored.
        String accessToken = SharedPreferencesUtil.getString("access_token", "");

        DataRepository.sRemoteBusinessDataRepository.refreshTag(new IRequestCallback<CommonInfo>() {
            @Override
            public void onFetchSuccess(CommonInfo data) {
                // Clears the image in memory. A failed request changes nothing, so the next bind
                // of a logged-in user shows the tag again.
                mData.get(boothPosition).setTagImg("");
                refreshCacheData("allSubscribeData", mServicePosition, boothPosition);
            }

            @Override
            public void onFetchFail(ErrorMessage errorMessage) {

            }
        }, accessToken, boothId, 1);
    }

    /**
     * greenDAO's unique() returns null when no row has this id, and refreshCacheData checks for
     * that.
     */
    private CacheData getCacheData(String id) {
        return DataRepository.sDaoSession.getCacheDataDao().queryBuilder()
                .where(CacheDataDao.Properties.Id.eq(id)).build().unique();
    }

    // Clears the tag image of the booth in the cached service data as well
    private void refreshCacheData(String cacheKey, int servicePosition, int boothPosition) {
        CacheData cacheData = getCacheData(cacheKey);
        if ((null != cacheData) && (null != cacheData.getData())) {
            Gson gson = new Gson();
            // Parses the whole cached response and clears the entry at
            // [servicePosition][boothPosition]. For example, 2 and 5 clear the sixth service of
            // the third group. The result is then written back under the same key.
            ServiceInfo serviceInfo = gson.fromJson(cacheData.getData(), ServiceInfo.class);
            serviceInfo.getData().get(servicePosition).getExhibitionService().get(boothPosition).setTagImg("");
            Gson gson2 = new Gson();
            setCacheData(cacheKey, gson2.toJson(serviceInfo));
        }
    }

    private void setCacheData(String cacheKey, String cache) {
        // insertOrReplace overwrites the existing row with this key instead of adding a second
        // one.
        DataRepository.sDaoSession.insertOrReplace(new CacheData(cacheKey, cache));
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * Linear scan comparing serviceId with each subscription, stopping at the first match. For
     * example, three subscriptions take at most three comparisons per bind.
     */
    private boolean isAdded(ServiceInfo.DataBean.ExhibitionServiceBean data) {
        if (mSubscribeInfoList != null) {
            boolean isAdded = false;
            for (int i = 0; i < mSubscribeInfoList.size(); i++) {
                if (mSubscribeInfoList.get(i).getServiceId() == data.getServiceId()) {
                    isAdded = true;
                    break;
                }
            }
            return isAdded;
        }
        return false;
    }

    static class ServiceViewHolder extends RecyclerView.ViewHolder {

        ImageView ivOperate;
        TextView tvService;
        ImageView ivService;
        ConstraintLayout clService;

        ImageView ivTag;

        ServiceViewHolder(View itemView) {
            super(itemView);
            ivOperate = (ImageView) itemView.findViewById(R.id.iv_operate);
            ivService = (ImageView) itemView.findViewById(R.id.iv_service);
            tvService = (TextView) itemView.findViewById(R.id.tv_name);
            ivTag = (ImageView) itemView.findViewById(R.id.iv_tag);
            clService = (ConstraintLayout) itemView.findViewById(R.id.item);
        }
    }

    private OnSubscribeClickListener mOnSubscribeClickListener;

    public void setOnSubscribeClickListener(OnSubscribeClickListener listener) {
        mOnSubscribeClickListener = listener;
    }
}
