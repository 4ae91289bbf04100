/*
 * Shows subscribed services as icons with names, one row per SubscribeExhibitionInfo entry. A tap
 * opens the service through OpenUrlUtil, using the fields of the item at the holder's current
 * position. A long press opens a SubscribeAlertDialog with this adapter as its listener.
 * Confirming the dialog sends a logged-in user to the subscription service screen and anyone else
 * to the login route. Cancelling only dismisses the dialog.
 */
package com.midanor.hngovernment.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.bumptech.glide.Glide;
import com.midanor.dtbase.app.App;
import com.midanor.dtbase.utils.ColorFilterUtil;
import com.midanor.dtbase.utils.OpenUrlUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtdataengine.bean.SubscribeExhibitionInfo;
import com.midanor.dtrouter.Routers;
import com.midanor.dtsubscribe.activity.SubscribeServiceActivity;
import com.midanor.hngovernment.R;
import com.midanor.hngovernment.view.SubscribeAlertDialog;

import java.util.List;

public class SubscribeAdapter extends RecyclerView.Adapter<SubscribeAdapter.SubscribeItemViewHolder>
        implements SubscribeAlertDialog.AlertDialogClickListener {
    private List<SubscribeExhibitionInfo.DataBean> mData;
    private Context mContext;
    private SubscribeAlertDialog mSubscribeAlertDialog;

    public SubscribeAdapter(Context context, List<SubscribeExhibitionInfo.DataBean> data) {
        mData = data;
        mContext = context;
    }

    @Override
    public SubscribeItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_subscribe, parent, false);
        return new SubscribeItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SubscribeItemViewHolder holder, final int position) {
        holder.mTvName.setText(mData.get(position).getServiceName());
        // Tints the icon according to the service's status through ColorFilterUtil.
        ColorFilterUtil.setImageViewColorFilter(holder.mIvService, mData.get(position).getStatus());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickViewStateMonitor.getInstance().onViewClick(v);
                UserTraceMachine.startTracing("com/midanor/hngovernment/adapter/SubscribeAdapter$1", this);
                UserTraceMachine.enterMethod("com/midanor/hngovernment/adapter/SubscribeAdapter$1#onClick", null);
                // A row being removed has no adapter position. The early return still calls
                // exitMethod, so the trace enter and exit calls stay paired.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    UserTraceMachine.exitMethod();
                    return;
                }
                // Every field is read at click time through getAdapterPosition, so the opened
                // service matches the row even after the list shifts.
                OpenUrlUtil.openUrl(mContext, mData.get(holder.getAdapterPosition()).getUrl()
                , mData.get(holder.getAdapterPosition()).getLevel(), mData.get(holder.getAdapterPosition()).getType()
                , mData.get(holder.getAdapterPosition()).getStatus(), mData.get(holder.getAdapterPosition()).getServiceId());
                UserTraceMachine.exitMethod();
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClickViewStateMonitor.getInstance().onViewLongClick(v);
                UserTraceMachine.startTracing("com/midanor/hngovernment/adapter/SubscribeAdapter$2", this);
                UserTraceMachine.enterMethod("com/midanor/hngovernment/adapter/SubscribeAdapter$2#onLongClick", null);
                showTipDialog();
                UserTraceMachine.exitMethod();
                // Returning true consumes the long press, so no normal click fires after it.
                return true;
            }
        });
        // Glide gets the application context, so the load is not tied to the hosting activity's
        // lifecycle.
        Glide.with(App.sContext).load(mData.get(position).getServiceImg()).into(holder.mIvService);
    }

    /**
     * Each long press creates a new dialog and overwrites the field. The dialog callbacks dismiss
     * whichever dialog the field holds last.
     */
    private void showTipDialog() {
        mSubscribeAlertDialog = new SubscribeAlertDialog(mContext);
        mSubscribeAlertDialog.setOnAlertDialogClickListener(this);
        mSubscribeAlertDialog.show();
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public void onCancel() {
        if (mSubscribeAlertDialog != null) {
            mSubscribeAlertDialog.dismiss();
        }
    }

    @Override
    public void onConfirm() {
        if (mSubscribeAlertDialog != null) {
            mSubscribeAlertDialog.dismiss();
        }
        // Subscription setup needs a login, so a user who is not logged in is routed to the login
        // screen instead.
        if (Tools.isLogin()) {
            Intent intent = new Intent(mContext, SubscribeServiceActivity.class);
            mContext.startActivity(intent);
        } else {
            Routers.open(mContext, "router://LoginActivity");
        }
    }

    static class SubscribeItemViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvName;
        private ImageView mIvService;

        SubscribeItemViewHolder(View itemView) {
            super(itemView);
            mTvName = (TextView) itemView.findViewById(R.id.tv_name);
            mIvService = (ImageView) itemView.findViewById(R.id.iv_service);
        }
    }
}
