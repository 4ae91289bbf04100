/*
 * Binds the service tiles of one category: each tile gets an icon tinted by status, a name, and
 * optional tag and notification badges. A click clears a flashing tag or a notice and records it.
 * When logged out, the click stores a SharedPreferences flag; when logged in, it makes a remote
 * call. It then opens the service through OpenUrlUtil. A successful remote call clears the
 * matching image in both mData and the shared ServiceInfo, and then caches the whole ServiceInfo
 * as JSON under "PeopleData". That way the badge stays cleared after a reload, provided
 * mServicePosition is the category's index in that ServiceInfo.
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
import com.callaria.apm.mobile.agent.android.instrumentation.GsonInstrumentation;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.bumptech.glide.Glide;
import com.midanor.dtbase.app.App;
import com.midanor.dtbase.utils.ColorFilterUtil;
import com.midanor.dtbase.utils.OpenUrlUtil;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtdataengine.DataRepository;
import com.midanor.dtdataengine.bean.CommonInfo;
import com.midanor.dtdataengine.bean.ServiceInfo;
import com.midanor.dtdataengine.body.UpdateAppClickBody;
import com.midanor.dtdataengine.info.ErrorMessage;
import com.midanor.dtdataengine.inter.IRequestCallback;
import com.midanor.dtdataengine.local.entity.CacheData;
import com.midanor.hngovernment.R;
import com.google.gson.Gson;

import java.util.List;

public class ConvenienceCategoryAdapter extends RecyclerView.Adapter<ConvenienceCategoryAdapter.ConvenienceCategoryViewHolder> {
    private Context mContext;
    private List<ServiceInfo.DataBean.ExhibitionServiceBean> mData;
    private ServiceInfo mServiceInfo;
    /**
     * The category's index in mServiceInfo.getData(), used to find the same bean in the shared
     * object when clearing badges.
     */
    private int mServicePosition;

    public ConvenienceCategoryAdapter(Context context, List<ServiceInfo.DataBean.ExhibitionServiceBean> data, ServiceInfo serviceInfo, int servicePosition) {
        mData = data;
        mContext = context;
        mServiceInfo = serviceInfo;
        mServicePosition = servicePosition;
    }

    @Override
    public ConvenienceCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ConvenienceCategoryViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_convenience_category, parent, false));
    }

    @Override
    public void onBindViewHolder(final ConvenienceCategoryViewHolder holder, int position) {
        // Uses the holder's current adapter position rather than the bind argument; info is final
        // so the click listener can read it.
        final ServiceInfo.DataBean.ExhibitionServiceBean info = mData.get(holder.getAdapterPosition());
        Glide.with(App.sContext)
                .load(mData.get(holder.getAdapterPosition()).getServiceImg())
                .into(holder.ivIcon);
        // The service status decides the colour filter on the icon.
        ColorFilterUtil.setImageViewColorFilter(holder.ivIcon, info.getStatus());
        holder.tvDesc.setText(mData.get(holder.getAdapterPosition()).getServiceName());
        //未登录时先判断tagVersion是否正确
        boolean isTagVersionRight = SharedPreferencesUtil.getBoolean(info.getId() + info.getTagVersion(), true);
        // Status 4 hides the tag in every case.
        if (info.getStatus() == 4) {
            holder.ivTag.setVisibility(View.GONE);
        } else {
            // When logged out, the tag needs both an image and an uncleared local flag; when
            // logged in, only the image counts, because clearing it is done remotely.
            if (!Tools.isLogin()) {
                if (!isTagVersionRight || Tools.isEmpty(info.getTagImg())) {
                    holder.ivTag.setVisibility(View.GONE);
                } else {
                    holder.ivTag.setVisibility(View.VISIBLE);
                    Glide.with(mContext)
                            .load(info.getTagImg())
                            .into(holder.ivTag);
                }
            } else {
                if (!Tools.isEmpty(info.getTagImg())) {
                    holder.ivTag.setVisibility(View.VISIBLE);
                    Glide.with(mContext)
                            .load(info.getTagImg())
                            .into(holder.ivTag);

                } else {
                    holder.ivTag.setVisibility(View.GONE);
                }
            }
        }


        //设置通知
        if (info.getStatus() == 4) {
            holder.ivNotification.setVisibility(View.GONE);
        } else {
            int noticeStatus = info.getIsNotice();
            String noticeImg = info.getNoticeImg();
            String tagImg = info.getTagImg();
            // A notice needs isNotice 1 and an image, and a tag image suppresses it, so at most
            // one of the two badges is shown.
            if (1 == noticeStatus && !Tools.isEmpty(noticeImg)) {
                if (!Tools.isEmpty(tagImg)) {
                    holder.ivNotification.setVisibility(View.GONE);
                } else {
                    holder.ivNotification.setVisibility(View.VISIBLE);
                    Glide.with(mContext)
                            .load(noticeImg)
                            .into(holder.ivNotification);
                }

            } else {
                holder.ivNotification.setVisibility(View.GONE);
            }
        }

        holder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickViewStateMonitor.getInstance().onViewClick(v);
                UserTraceMachine.startTracing("com/midanor/hngovernment/adapter/ConvenienceCategoryAdapter$1", this);
                UserTraceMachine.enterMethod("com/midanor/hngovernment/adapter/ConvenienceCategoryAdapter$1#onClick",
                        null);
                // NO_POSITION means the tile is no longer bound to an item; exitMethod is still
                // called before returning so the trace stays paired.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    UserTraceMachine.exitMethod();
                    return;
                }
                if (!Tools.isEmpty(info.getTagImg())) {
                    // Only tags with isFlash 1 are cleared on click; other tags stay visible.
                    if (1 == info.getIsFlash()) {
                        //说明是闪动的
                        //隐藏tag标签
                        holder.ivTag.setVisibility(View.GONE);
                        if (!Tools.isLogin()) {
                            // Storing false under the id and tagVersion key makes later binds hide
                            // the tag while logged out.
                            SharedPreferencesUtil.putBoolean(info.getId() + info.getTagVersion(), false);
                        } else {
                            // The id is turned into a string for the request; on success the
                            // callback clears the tag image at this position.
                            refreshTag(info.getId() + "", holder.getAdapterPosition());
                        }
                    }
                }
                // The notice badge is hidden at once, and updateAppClick clears the stored image
                // only if the server call succeeds.
                if (Tools.isLogin() && !Tools.isEmpty(info.getNoticeImg())) {
                    holder.ivNotification.setVisibility(View.GONE);
                    updateAppClick(info.getAppID() + "", holder.getAdapterPosition());
                }
                // The service fields are read again at the current position so that they match the
                // tile being opened.
                int level = mData.get(holder.getAdapterPosition()).getLevel();
                String url = mData.get(holder.getAdapterPosition()).getUrl();
                int status = mData.get(holder.getAdapterPosition()).getStatus();
                int type = mData.get(holder.getAdapterPosition()).getType();
                int serviceId = mData.get(holder.getAdapterPosition()).getServiceId();
                // mTitle is a static field, so it is set right before openUrl uses it.
                OpenUrlUtil.mTitle = mData.get(holder.getAdapterPosition()).getServiceName();
                OpenUrlUtil.openUrl(mContext, url, level, type, status, serviceId);
                UserTraceMachine.exitMethod();
            }
        });
    }

    /**
     * Sends the token, the id and the fixed value 1 to the server; a failure does nothing, so the
     * bean keeps its image and a later rebind can show the tag again.
     */
    private void refreshTag(String Id, final int position) {
        String accessToken = SharedPreferencesUtil.getString("access_token", "");
        DataRepository.sRemoteBusinessDataRepository.refreshTag(new IRequestCallback<CommonInfo>() {
            @Override
            public void onFetchSuccess(CommonInfo response) {
                // An empty tagImg makes Tools.isEmpty true on the next bind, which hides the tag.
                mData.get(position).setTagImg("");
                if (mServiceInfo != null) {
                    // The same bean inside the shared ServiceInfo is cleared, then the whole
                    // object is re-serialised, replacing the cached "PeopleData" entry.
                    mServiceInfo.getData().get(mServicePosition).getExhibitionService().get(position).setTagImg("");
                    DataRepository.sDaoSession.insertOrReplace(new CacheData("PeopleData", GsonInstrumentation.toJson(new Gson(), mServiceInfo)));
                }
            }

            @Override
            public void onFetchFail(ErrorMessage errorMessage) {

            }
        }, accessToken, Id, 1);
    }

    /**
     * Reports a tile click by appId; on success the notice image is cleared in both copies and the
     * cache is rewritten.
     */
    private void updateAppClick(String appId, final int position) {
        String accessToken = SharedPreferencesUtil.getString("access_token", "");
        UpdateAppClickBody updateAppClickBody = new UpdateAppClickBody();
        updateAppClickBody.setAppId(appId);
        DataRepository.sRemoteBusinessDataRepository.updateAppClick(accessToken, updateAppClickBody, new IRequestCallback<CommonInfo>() {

            @Override
            public void onFetchSuccess(CommonInfo response) {
                // An empty noticeImg fails the non-empty check on the next bind, so the
                // notification badge stays hidden.
                mData.get(position).setNoticeImg("");
                if (mServiceInfo != null) {
                    mServiceInfo.getData().get(mServicePosition).getExhibitionService().get(position).setNoticeImg("");
                    DataRepository.sDaoSession.insertOrReplace(new CacheData("PeopleData", GsonInstrumentation.toJson(new Gson(), mServiceInfo)));
                }
            }

            @Override
            public void onFetchFail(ErrorMessage errorMessage) {

            }
        });
    }

    @Override
    public int getItemCount() {
        // A null category list yields no tiles.
        return mData == null ? 0 : mData.size();
    }

    public static class ConvenienceCategoryViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivIcon;
        private TextView tvDesc;
        private RelativeLayout ll;
        private ImageView ivTag;
        private ImageView ivNotification;

        public ConvenienceCategoryViewHolder(View itemView) {
            super(itemView);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tvDesc = (TextView) itemView.findViewById(R.id.tv_desc);
            ll = (RelativeLayout) itemView.findViewById(R.id.item);
            ivTag = (ImageView) itemView.findViewById(R.id.iv_tag);
            ivNotification = (ImageView) itemView.findViewById(R.id.iv_notification);
        }
    }
}
