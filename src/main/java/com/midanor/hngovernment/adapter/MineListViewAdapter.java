/*
 * Lists the services of one section as rows with a name, an optional description, an optional
 * notification badge and a divider, and opens the service when a row is tapped. It receives its
 * entries, the whole ServiceInfo and its section index in the constructor. When a logged-in user
 * taps a row that has a badge image, updateAppClick reports the click. On success it blanks that
 * image in both the row's entry and the matching entry in ServiceInfo, then rewrites the
 * "MineFragmentExhibition" cache as JSON. The section index must match the position of these
 * entries inside ServiceInfo.getData(), or the cache update would change a different entry.
 */
package com.midanor.hngovernment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.instrumentation.GsonInstrumentation;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.bumptech.glide.Glide;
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

public class MineListViewAdapter extends BaseAdapter {

    private Context mContext;
    private List<ServiceInfo.DataBean.ExhibitionServiceBean> mData;
    private ServiceInfo mServiceInfo;
    /**
     * Section index into mServiceInfo.getData(), used only when the cache is updated.
     */
    private int mServicePosition;

    public MineListViewAdapter(Context context, List<ServiceInfo.DataBean.ExhibitionServiceBean> data, ServiceInfo serviceInfo, int servicePosition) {
        mData = data;
        mContext = context;
        mServiceInfo = serviceInfo;
        mServicePosition = servicePosition;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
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
        final ListViewHolder listViewHolder;
        // View lookups happen once per inflated row and are kept in the tag for reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.mine_listview_item, parent, false);
            listViewHolder = new ListViewHolder();
            listViewHolder.ivNotification = (ImageView) convertView.findViewById(R.id.iv_notification);
            listViewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            listViewHolder.tvDescription = (TextView) convertView.findViewById(R.id.tv_description);
            listViewHolder.rlItem = (RelativeLayout) convertView.findViewById(R.id.rl_item);
            listViewHolder.vDivider = convertView.findViewById(R.id.v_divider);
            convertView.setTag(listViewHolder);
        } else {
            listViewHolder = (ListViewHolder) convertView.getTag();
        }
        // Only the last row hides its divider. With 3 entries, position 2 hides it and positions 0
        // and 1 show it. Both branches are needed because recycled rows keep the old visibility.
        if (position == mData.size() - 1) {
            listViewHolder.vDivider.setVisibility(View.GONE);
        } else {
            listViewHolder.vDivider.setVisibility(View.VISIBLE);
        }
        // Status 4 hides the badge. INVISIBLE keeps the badge's space, so the name and description
        // do not shift between rows that have a badge and rows that do not.
        if (mData.get(position).getStatus() == 4) {//维护中的应用不显示红点
            listViewHolder.ivNotification.setVisibility(View.INVISIBLE);
        } else {
            //应用没有维护处理通知
            if (1 == mData.get(position).getIsNotice() && !Tools.isEmpty(mData.get(position).getNoticeImg())) {
                listViewHolder.ivNotification.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(mData.get(position).getNoticeImg()).into(listViewHolder.ivNotification);
            } else {
                listViewHolder.ivNotification.setVisibility(View.INVISIBLE);
            }
        }
        listViewHolder.tvName.setText(mData.get(position).getServiceName());
        // A missing intro collapses the description with GONE, so the row takes no space for it.
        if (!Tools.isEmpty(mData.get(position).getIntro())) {
            listViewHolder.tvDescription.setVisibility(View.VISIBLE);
            listViewHolder.tvDescription.setText(mData.get(position).getIntro());
        } else {
            listViewHolder.tvDescription.setVisibility(View.GONE);
        }
        // The listener is set again on every call, so it captures this call's position and holder.
        listViewHolder.rlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickViewStateMonitor.getInstance().onViewClick(v);
                UserTraceMachine.startTracing("com/midanor/hngovernment/adapter/MineListViewAdapter$1", this);
                UserTraceMachine.enterMethod("com/midanor/hngovernment/adapter/MineListViewAdapter$1#onClick", null);
                // Only a logged-in tap on a row with a badge image hides the badge and reports the
                // click. The row opens the service in every case.
                if (Tools.isLogin()) {
                    if (!Tools.isEmpty(mData.get(position).getNoticeImg())) {//有小红点才更新
                        listViewHolder.ivNotification.setVisibility(View.GONE);
                        updateAppClick(mData.get(position).getAppID() + "", position);
                    }
                }
                // The title is a static field that openUrl reads, so it must be set first.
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
                // Blanking the image changes the field that getView and the click handler check,
                // so the badge stays hidden on rebind and is not reported again.
                mData.get(position).setNoticeImg("");//小红点点击更新后置小红点url为""
                if (mServiceInfo != null) {
                    // The same entry inside the full response is found by section index and
                    // position, and then the whole response is serialized with Gson and replaces
                    // the cached row under that key.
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
     * Holds the views looked up for one row, stored in the convertView tag.
     */
    private static class ListViewHolder {
        private ImageView ivNotification;
        private TextView tvName;
        private TextView tvDescription;
        private RelativeLayout rlItem;
        private View vDivider;
    }
}
