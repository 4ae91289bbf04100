/*
 * Lays out exhibition services as square cells a quarter of the screen wide, each with a name, a
 * status-filtered image and an optional tag badge. Whether the badge shows depends on the status,
 * the login state, a non-empty tag image and, for logged-out users, a per-item SharedPreferences
 * flag. Tapping a flashing tagged item hides the badge and records it as seen. A logged-out tap
 * writes the flag; a logged-in tap sends refreshTag, whose success clears the tag image in mData.
 * Every tap then opens the service URL.
 */
package com.midanor.dtview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.instrumentation.GsonInstrumentation;
import com.callaria.apm.mobile.agent.android.instrumentation.Instrumented;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.bumptech.glide.Glide;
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
import com.midanor.dtview.R;
import com.google.gson.Gson;

import java.util.List;

@Instrumented
public class ExhibitionH4PlusAdapter extends RecyclerView.Adapter<ExhibitionH4PlusAdapter.ViewHolder> {

    private List<ServiceInfo.DataBean.ExhibitionServiceBean> mData;
    private Context mContext;
    private int mServicePosition;

    public ExhibitionH4PlusAdapter(List<ServiceInfo.DataBean.ExhibitionServiceBean> data, Context context,
                                   int servicePosition) {
        mData = data;
        mContext = context;
        mServicePosition = servicePosition;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.dtview_v1_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final ServiceInfo.DataBean.ExhibitionServiceBean info = mData.get(position);
        // Width and height are both a quarter of the screen width with integer division; for
        // example, 1080 px gives 270 × 270 cells.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Tools.getScreenWidth() / 4, Tools.getScreenWidth() / 4);
        holder.itemView.setLayoutParams(layoutParams);

        // Flag keyed by getId() + getTagVersion(). It defaults to true, so a never-tapped item
        // shows its badge, and only the logged-out branch reads it.
        boolean showTag = SharedPreferencesUtil.getBoolean(info.getId() + info.getTagVersion(), true);

        holder.tvService.setText(info.getServiceName());
        ColorFilterUtil.setImageViewColorFilter(holder.ivService, info.getStatus());


        // Status 4 hides the badge before any login or flag check is made.
        if (info.getStatus() == 4) {
            holder.ivTag.setVisibility(View.GONE);
        } else if (!Tools.isLogin()) {
            // Logged out: the badge needs the flag still true and a non-empty tag image.
            if (!showTag || Tools.isEmpty(info.getTagImg())) {
                holder.ivTag.setVisibility(View.GONE);
            } else {
                holder.ivTag.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(info.getTagImg()).into(holder.ivTag);
            }
        } else {
            // Logged in: the stored flag is ignored and a non-empty tag image alone decides.
            if (Tools.isEmpty(info.getTagImg())) {
                holder.ivTag.setVisibility(View.GONE);
            } else {
                holder.ivTag.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(info.getTagImg()).into(holder.ivTag);
            }
        }

        Glide.with(mContext).load(info.getServiceImg()).into(holder.ivService);

        holder.rlService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickViewStateMonitor.getInstance().onViewClick(v);
                UserTraceMachine.startTracing("com/midanor/dtview/adapter/ExhibitionH4PlusAdapter$1", this);
                UserTraceMachine.enterMethod("com/midanor/dtview/adapter/ExhibitionH4PlusAdapter$1#onClick", null);
                // Only items with a tag image and isFlash equal to 1 are marked as seen; their
                // badge is hidden at once, before the URL opens.
                if(!Tools.isEmpty(info.getTagImg()) && 1 == info.getIsFlash()){
                    holder.ivTag.setVisibility(View.GONE);
                    if (!Tools.isLogin()) {
                        // Writing false under the same key keeps the badge hidden on later binds
                        // while the user stays logged out.
                        SharedPreferencesUtil.putBoolean(info.getId() + info.getTagVersion(), false);
                    } else {
                        // Uses the position captured when the row was bound; the id becomes a
                        // String by concatenation with "".
                        refreshTag(info.getId() + "", position);
                    }
                }
                OpenUrlUtil.mName = info.getServiceName();
                OpenUrlUtil.mTitle = info.getServiceName();
                OpenUrlUtil.openUrl(mContext, info.getUrl(),
                        info.getLevel(), info.getType(),
                        info.getStatus(), info.getServiceId());
                UserTraceMachine.exitMethod();
            }
        });
    }

    /**
     * Sends the tag refresh with the stored access token, or an empty string if none is stored. On
     * success the item's tag image in mData is set to empty, so the next bind hides the badge; the
     * adapter is not notified, so the change only shows once the row is rebound. Failures are
     * ignored, which leaves the image set, so the badge appears again on the next bind.
     */
    private void refreshTag(String id, final  int position) {
        String token = SharedPreferencesUtil.getString("access_token", "");
        DataRepository.sRemoteBusinessDataRepository.refreshTag(new IRequestCallback<CommonInfo>() {
            @Override
            public void onFetchSuccess(CommonInfo data) {
                mData.get(position).setTagImg("");
            }

            @Override
            public void onFetchFail(ErrorMessage errorMessage) {

            }
        }, token, id, 1);
    }

    /**
     * Looks up the cached greenDAO row whose Id equals the key; unique() returns null when no row
     * matches.
     */
    private CacheData getCacheData(String id){
        return DataRepository.sDaoSession.getCacheDataDao().queryBuilder()
                .where(CacheDataDao.Properties.Id.eq(id)).build().unique();
    }

    /**
     * Decodes the cached JSON into a ServiceInfo, clears the tag image of exhibition service
     * inIndex inside data entry outIndex, then re-encodes it and saves it under the same key. A
     * missing row or a null payload returns early without writing.
     */
    private void refreshCacheData(String key, final  int outIndex, final  int inIndex){
        CacheData cacheData = getCacheData(key);
        if (cacheData == null || cacheData.getData() == null) {
            return;
        }
        Gson gson = new Gson();
        ServiceInfo serviceInfo = GsonInstrumentation.fromJson(gson, cacheData.getData(), ServiceInfo.class);
        serviceInfo.getData().get(outIndex).getExhibitionService().get(inIndex).setTagImg("");
        Gson gson2 = new Gson();
        String data = GsonInstrumentation.toJson(gson2, serviceInfo);
        setCacheData(key, data);
    }

    private void setCacheData(String id, String data){
        // insertOrReplace overwrites any existing row that has the same id.
        DataRepository.sDaoSession.insertOrReplace(new CacheData(id, data));
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivService;
        TextView tvService;
        RelativeLayout rlService;
        ImageView ivTag;

        public ViewHolder(View itemView) {
            super(itemView);
            ivService = (ImageView) itemView.findViewById(R.id.iv_service);
            tvService = (TextView) itemView.findViewById(R.id.tv_service);
            rlService = (RelativeLayout) itemView.findViewById(R.id.rl_service);
            ivTag = (ImageView) itemView.findViewById(R.id.iv_tag);
        }
    }
}
