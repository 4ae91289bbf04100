/*
 * Feeds a GridView of service tiles, each showing an icon, a name and an optional notification
 * badge, and opens the service when a tile is tapped. The caller supplies the entries, the whole
 * ServiceInfo and the index of the section those entries came from, through setters that should
 * run before the grid asks for views. When a logged-in user taps a tile that has a badge image,
 * updateAppClick reports the click to the remote repository. On success it blanks the badge image
 * both in the displayed entry and in the matching entry inside ServiceInfo, then caches
 * ServiceInfo as JSON under "MineFragmentExhibition". The section index and ServiceInfo must
 * describe the same data, because the cache update finds the entry through both.
 */
package com.midanor.hngovernment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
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

public class MineGridViewAdapter extends BaseAdapter {
    private Context mContext;
    private List<ServiceInfo.DataBean.ExhibitionServiceBean> mData;
    /**
     * Whole response kept so that the cached copy can be rewritten after a badge is cleared. When
     * it is null, only the in-memory entry is updated.
     */
    private ServiceInfo mServiceInfo;
    /**
     * Index into mServiceInfo.getData() of the section whose entries are in mData.
     */
    private int mServicePosition;
    private boolean mHasUnread;

    public MineGridViewAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<ServiceInfo.DataBean.ExhibitionServiceBean> data) {
        mData = data;
    }

    public void setServiceInfo(ServiceInfo serviceInfo) {
        mServiceInfo = serviceInfo;
    }

    public void setServicePosition(int servicePosition) {
        mServicePosition = servicePosition;
    }

    public void setUnreadState(boolean hasUnread) {
        mHasUnread = hasUnread;
    }

    @Override
    public int getCount() {
        // A null list counts as empty until setData is called.
        if (mData == null) {
            return 0;
        } else {
            return mData.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final GridViewHolder gridViewHolder;
        // View lookups happen once per inflated view and are kept in the tag, so a recycled
        // convertView reuses them.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.mine_gridview_item, parent, false);
            gridViewHolder = new GridViewHolder();
            gridViewHolder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
            gridViewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            gridViewHolder.llItem = (FrameLayout) convertView.findViewById(R.id.fl_item);
            gridViewHolder.ivNotification = (ImageView) convertView.findViewById(R.id.iv_notification);
            convertView.setTag(gridViewHolder);
        } else {
            gridViewHolder = (GridViewHolder) convertView.getTag();
        }
        // Every field is rebound on each call, because a recycled convertView still carries the
        // tint, text and badge state of the position it showed before.
        ColorFilterUtil.setImageViewColorFilter(gridViewHolder.ivIcon, mData.get(position).getStatus());
        Glide.with(App.sContext).load(mData.get(position).getServiceImg()).into(gridViewHolder.ivIcon);
        gridViewHolder.tvName.setText(mData.get(position).getServiceName());
        // Status 4 always hides the badge. Otherwise the badge shows only when isNotice is 1 and a
        // notice image is present, and both branches set visibility explicitly so recycled tiles
        // never keep a stale badge.
        if (4 == mData.get(position).getStatus()) {//维护中的应用不显示红点
            gridViewHolder.ivNotification.setVisibility(View.GONE);
        } else {
            //应用没有维护处理通知
            if (1 == mData.get(position).getIsNotice() && !Tools.isEmpty(mData.get(position).getNoticeImg())) {
                gridViewHolder.ivNotification.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(mData.get(position).getNoticeImg()).into(gridViewHolder.ivNotification);
            } else {
                gridViewHolder.ivNotification.setVisibility(View.GONE);
            }
        }
        // The listener is replaced on every getView, so it captures this call's position and
        // holder rather than those of a recycled tile.
        gridViewHolder.llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickViewStateMonitor.getInstance().onViewClick(v);
                UserTraceMachine.startTracing("com/midanor/hngovernment/adapter/MineGridViewAdapter$1", this);
                UserTraceMachine.enterMethod("com/midanor/hngovernment/adapter/MineGridViewAdapter$1#onClick", null);
                // When the user is logged in and the entry still has a badge image, the badge is
                // hidden at once and the click is reported. The tile opens the service whether or
                // not the user is logged in.
                if (Tools.isLogin()) {
                    if (!Tools.isEmpty(mData.get(position).getNoticeImg())) {//有小红点才更新
                        gridViewHolder.ivNotification.setVisibility(View.GONE);
                        updateAppClick(mData.get(position).getAppID() + "", position);
                    }
                }
                // The title has to be set before openUrl, which takes it from this static field.
                OpenUrlUtil.mTitle = mData.get(position).getServiceName();
                OpenUrlUtil.openUrl(mContext, mData.get(position).getUrl(), mData.get(position).getLevel(), mData.get(position).getType(), mData.get(position).getStatus(), mData.get(position).getServiceId());
                UserTraceMachine.exitMethod();
            }
        });
        return convertView;
    }

    private void updateAppClick(String appId, final int position) {
        // The stored access token authorizes the click report.
        String accessToken = SharedPreferencesUtil.getString("access_token", "");
        UpdateAppClickBody updateAppClickBody = new UpdateAppClickBody();
        updateAppClickBody.setAppId(appId);
        DataRepository.sRemoteBusinessDataRepository.updateAppClick(accessToken, updateAppClickBody, new IRequestCallback<CommonInfo>() {
            @Override
            public void onFetchSuccess(CommonInfo commonInfo) {
                // Blanking the image changes the same field that getView and the click handler
                // check, so the badge stays hidden after a rebind and later taps skip the report.
                mData.get(position).setNoticeImg("");//小红点点击更新后置小红点url为""
                if (mServiceInfo != null) {
                    // The matching entry in the full response is located by section index and
                    // position, and then the whole response is serialized with Gson and stored
                    // with insertOrReplace. This replaces the previous cached row under that key,
                    // so data reloaded from the cache also has the badge cleared.
                    mServiceInfo.getData().get(mServicePosition).getExhibitionService().get(position).setNoticeImg("");
                    DataRepository.sDaoSession.insertOrReplace(new CacheData("MineFragmentExhibition", GsonInstrumentation.toJson(new Gson(), mServiceInfo)));
                }
            }

            @Override
            public void onFetchFail(ErrorMessage error) {

            }
        });
    }

    /**
     * Holds the views looked up for one tile, stored in the convertView tag.
     */
    private static class GridViewHolder {
        private ImageView ivIcon;
        private ImageView ivNotification;
        private TextView tvName;
        private FrameLayout llItem;
    }
}
