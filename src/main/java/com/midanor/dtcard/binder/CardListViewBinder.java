/*
 * Binds each card-bag entry of a card list into an icon-and-title row and decides on tap whether
 * to only report the card or to open its entry page. onCreateViewHolder stores the inflated
 * context for the click handlers, and onBindViewHolder loads the icon through the injected Glide
 * RequestManager and picks the title by entry type. The click path builds a query URL from the
 * item plus the stored device id, access token and user id.
 */
package com.midanor.dtcard.binder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.bumptech.glide.RequestManager;
import com.midanor.dtbase.utils.DeviceUuidUtil;
import com.midanor.dtbase.utils.OpenUrlUtil;
import com.midanor.dtbase.utils.SharedPreferencesUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtcard.R;
import com.midanor.dtdataengine.bean.CardListInfo;

import me.drakeet.multitype.ItemViewBinder;

/**
 * @ClassName: CardListViewBinder
 * @Description: 卡列表binder
 */

public class CardListViewBinder extends ItemViewBinder<CardListInfo.DataBean.CardBagVOListBean, CardListViewBinder.CardListViewHolder> {
    /**
     * Assigned in onCreateViewHolder and read only inside click listeners, where it supplies the
     * context for the device UUID and for opening the URL.
     */
    private Context mContext;
    private RequestManager mRequestManager;

    public CardListViewBinder(RequestManager requestManager) {
        mRequestManager = requestManager;
    }

    @NonNull
    @Override
    protected CardListViewBinder.CardListViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_card, parent, false);
        mContext = root.getContext();
        return new CardListViewBinder.CardListViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull CardListViewBinder.CardListViewHolder holder, @NonNull final CardListInfo.DataBean.CardBagVOListBean item) {
        // Type 0 rows show the group name, and every other type shows the card name cast to
        // String; both branches load the same icon field.
        boolean isGroup = item.getType() == 0;
        if (isGroup) {
            mRequestManager.load(item.getIcon()).into(holder.mIvCard);
            holder.mTvCard.setText(item.getGroupName());
        } else {
            mRequestManager.load(item.getIcon()).into(holder.mIvCard);
            holder.mTvCard.setText((String) item.getCardName());
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickViewStateMonitor.getInstance().onViewClick(v);
                UserTraceMachine.startTracing("com/midanor/dtcard/binder/CardListViewBinder$1", this);
                UserTraceMachine.enterMethod("com/midanor/dtcard/binder/CardListViewBinder$1#onClick", null);
                // When getUserOwn() is 0 only a toast is shown; any other value builds and opens
                // the entry URL.
                if (item.getUserOwn() == 0) {
                    Tools.showToast("已经添加");
                } else {
                    // An entUrl E and cardCode C1 yield
                    // E?cardCode=C1&buildDeviceId=<uuid>&token=<token>&userId=<id>&buildModel=1,
                    // and a missing token or user id contributes an empty string because of the ""
                    // defaults.
                    String url = item.getEntUrl() + "?cardCode=" + item.getCardCode() + "&buildDeviceId=" + new DeviceUuidUtil(mContext).getUuid() + "&token=" + SharedPreferencesUtil.getString("access_token", "") + "&userId=" + SharedPreferencesUtil.getString("user_id", "") + "&buildModel=1";
                    OpenUrlUtil.openUrl(mContext, url);
                }
                UserTraceMachine.exitMethod();
            }
        });
    }

    static class CardListViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIvCard;
        private TextView mTvCard;

        CardListViewHolder(View itemView) {
            super(itemView);
            mTvCard = (TextView) itemView.findViewById(R.id.tv_card);
            mIvCard = (ImageView) itemView.findViewById(R.id.iv_card);
        }
    }
}
