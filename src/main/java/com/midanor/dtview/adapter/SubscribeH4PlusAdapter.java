/*
 * Shows subscribed services as up to seven service cells followed by one "more" cell. The "more"
 * cell leads to the subscription screen, or to login when the user is not logged in. getItemCount
 * fixes the number of cells, and onBindViewHolder decides per position whether a cell shows a
 * service or the "more" placeholder, so both rely on the same cutoff of seven. The icon, label and
 * text colour of the "more" cell come from setters that only store values, taking effect on the
 * next bind. Service cells open their URL via OpenUrlUtil on tap and pass long presses to an
 * optional OnSubscribeLongClick listener.
 */
package com.midanor.dtview.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.bumptech.glide.Glide;
import com.midanor.dtbase.utils.ColorFilterUtil;
import com.midanor.dtbase.utils.OpenUrlUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtdataengine.bean.SubscribeExhibitionInfoWithMore;
import com.midanor.dtrouter.Routers;
import com.midanor.dtview.R;

import java.util.List;

public class SubscribeH4PlusAdapter extends RecyclerView.Adapter<SubscribeH4PlusAdapter.ViewHolder> {

    /**
     * Service entries in display order; null is handled like an empty list, giving just the "more"
     * cell.
     */
    private List<SubscribeExhibitionInfoWithMore.DataBeanX.DataBean> mData;
    private Context mContext;
    /**
     * Optional; when null, long presses on service cells are still consumed but do nothing.
     */
    private OnSubscribeLongClick mOnSubscribeLongClick;
    /**
     * Colour string for both service and "more" labels. It is passed to Color.parseColor, so it
     * must be in a form that method accepts, such as "#RRGGBB". Empty or null leaves the label
     * colour as it is.
     */
    private String mSubscribeTextColor;
    /**
     * Icon URL for the "more" cell; empty or null falls back to the bundled subscribe drawable.
     */
    private String mMoreIconUrl;
    /**
     * Label for the "more" cell; empty or null falls back to a fixed default label.
     */
    private String mMoreName;

    public SubscribeH4PlusAdapter(List<SubscribeExhibitionInfoWithMore.DataBeanX.DataBean> data, Context context) {
        mData = data;
        mContext = context;
    }

    public void setOnSubscribeLongClick(OnSubscribeLongClick onSubscribeLongClick) {
        mOnSubscribeLongClick = onSubscribeLongClick;
    }

    /**
     * Like the other setters, this only stores the value; cells already bound keep their old look
     * until rebound, for example after notifyDataSetChanged.
     */
    public void setSubscribeTextColor(String subscribeTextColor) {
        mSubscribeTextColor = subscribeTextColor;
    }

    public void setMoreIconUrl(String moreIconUrl) {
        mMoreIconUrl = moreIconUrl;
    }

    public void setMoreName(String moreName) {
        mMoreName = moreName;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The view type is ignored because every cell uses one layout; bind toggles between the
        // service and placeholder parts.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.dtview_subscribe_h4_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int i) {
        // A fixed 90 x 88 dp cell size, converted to pixels by Tools.dp2px and reapplied on every
        // bind.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Tools.dp2px(90.0F), Tools.dp2px(88.0F));
        viewHolder.llService.setLayoutParams(layoutParams);
        // With more than seven entries, getItemCount returns 8, so i + 1 > 7 holds only at
        // position 7, the "more" cell. For example, with 10 entries, positions 0–6 show entries
        // 0–6, position 7 is the "more" cell, and entries 7–9 are not shown.
        if (mData != null && mData.size() > 7) {
            if (i + 1 > 7) {
                viewHolder.ivService.setVisibility(View.GONE);
                viewHolder.tvService.setVisibility(View.GONE);
                viewHolder.llPlaceholder.setVisibility(View.VISIBLE);
                if (!Tools.isEmpty(mMoreIconUrl)) {
                    Glide.with(mContext)
                            .load(mMoreIconUrl)
                            .into(viewHolder.ivPlaceHolder);
                } else {
                    Glide.with(mContext)
                            .load(R.drawable.dtview_ic_to_subscribe)
                            .into(viewHolder.ivPlaceHolder);
                }
                if (!Tools.isEmpty(mMoreName)) {
                    viewHolder.tvPlaceHolder.setText(mMoreName);
                } else {
                    viewHolder.tvPlaceHolder.setText("更多服务");
                }
                if (!Tools.isEmpty(mSubscribeTextColor)) {
                    viewHolder.tvPlaceHolder.setTextColor(Color.parseColor(mSubscribeTextColor));
                }
                // A recycled holder may come from a service cell that had a long-click listener,
                // so it is cleared. A click goes to the subscription screen when logged in,
                // otherwise to login.
                viewHolder.llService.setOnLongClickListener(null);
                viewHolder.llService.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClickViewStateMonitor.getInstance().onViewClick(view);
                        UserTraceMachine.startTracing("com/midanor/dtview/adapter/SubscribeH4PlusAdapter$2", this);
                        UserTraceMachine.enterMethod("com/midanor/dtview/adapter/SubscribeH4PlusAdapter$2#onClick", null);
                        if (Tools.isLogin()) {
                            Routers.open(mContext, "router://SubscribeServiceActivity");
                        } else {
                            Routers.open(mContext, "router://LoginActivity");
                        }
                        UserTraceMachine.exitMethod();
                    }
                });
                // Returning early skips the service binding below, which calls mData.get(i).
                return;
            } else {
                // Visibility is reset because the recycled holder may last have shown the "more"
                // cell.
                viewHolder.ivService.setVisibility(View.VISIBLE);
                viewHolder.tvService.setVisibility(View.VISIBLE);
                viewHolder.llPlaceholder.setVisibility(View.GONE);
            }
        } else if (i + 1 > (mData == null ? 0 : mData.size())) {
            viewHolder.ivService.setVisibility(View.GONE);
            viewHolder.tvService.setVisibility(View.GONE);
            viewHolder.llPlaceholder.setVisibility(View.VISIBLE);
            if (!Tools.isEmpty(mMoreIconUrl)) {
                Glide.with(mContext)
                        .load(mMoreIconUrl)
                        .into(viewHolder.ivPlaceHolder);
            } else {
                Glide.with(mContext)
                        .load(R.drawable.dtview_ic_to_subscribe)
                        .into(viewHolder.ivPlaceHolder);
            }
            if (!Tools.isEmpty(mMoreName)) {
                viewHolder.tvPlaceHolder.setText(mMoreName);
            } else {
                viewHolder.tvPlaceHolder.setText("更多服务");
            }
            if (!Tools.isEmpty(mSubscribeTextColor)) {
                viewHolder.tvPlaceHolder.setTextColor(Color.parseColor(mSubscribeTextColor));
            }
            // Same handling as the "more" cell in the branch above.
            viewHolder.llService.setOnLongClickListener(null);
            viewHolder.llService.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickViewStateMonitor.getInstance().onViewClick(view);
                    UserTraceMachine.startTracing("com/midanor/dtview/adapter/SubscribeH4PlusAdapter$1", this);
                    UserTraceMachine.enterMethod("com/midanor/dtview/adapter/SubscribeH4PlusAdapter$1#onClick", null);
                    if (Tools.isLogin()) {
                        Routers.open(mContext, "router://SubscribeServiceActivity");
                    } else {
                        Routers.open(mContext, "router://LoginActivity");
                    }
                    UserTraceMachine.exitMethod();
                }
            });
            return;
        } else {
            viewHolder.ivService.setVisibility(View.VISIBLE);
            viewHolder.tvService.setVisibility(View.VISIBLE);
            viewHolder.llPlaceholder.setVisibility(View.GONE);
        }
        // Reached only when i is below both mData.size() and 7, so get(i) stays in range.
        final SubscribeExhibitionInfoWithMore.DataBeanX.DataBean info = mData.get(i);
        viewHolder.tvService.setText(info.getServiceName());
        if (!Tools.isEmpty(mSubscribeTextColor)) {
            viewHolder.tvService.setTextColor(Color.parseColor(mSubscribeTextColor));
        }
        // The colour filter chosen from the entry's status is applied to the icon view before
        // Glide loads the image into it.
        ColorFilterUtil.setImageViewColorFilter(viewHolder.ivService, info.getStatus());
        Glide.with(mContext)
                .load(info.getServiceImg())
                .into(viewHolder.ivService);
        viewHolder.llService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickViewStateMonitor.getInstance().onViewClick(view);
                UserTraceMachine.startTracing("com/midanor/dtview/adapter/SubscribeH4PlusAdapter$3", this);
                UserTraceMachine.enterMethod("com/midanor/dtview/adapter/SubscribeH4PlusAdapter$3#onClick", null);
                // mName and mTitle are static fields on OpenUrlUtil, both set to the service name
                // just before openUrl; they keep the last tapped entry's name afterwards.
                OpenUrlUtil.mName = info.getServiceName();
                OpenUrlUtil.mTitle = info.getServiceName();
                OpenUrlUtil.openUrl(mContext, info.getUrl(), info.getLevel(), info.getType(), info.getStatus(), info.getServiceId());
                UserTraceMachine.exitMethod();
            }
        });
        // Returning true consumes the long press, so Android does not also deliver a click when
        // the finger lifts.
        viewHolder.llService.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ClickViewStateMonitor.getInstance().onViewLongClick(view);
                UserTraceMachine.startTracing("com/midanor/dtview/adapter/SubscribeH4PlusAdapter$4", this);
                UserTraceMachine.enterMethod("com/midanor/dtview/adapter/SubscribeH4PlusAdapter$4#onLongClick", null);
                if (mOnSubscribeLongClick != null) {
                    mOnSubscribeLongClick.onSubscribeLongClick(view);
                }
                UserTraceMachine.exitMethod();
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // At most seven services plus the trailing "more" cell
        if (mData == null || mData.size() == 0) {
            // Null or empty data still yields one cell, the "more" cell alone.
            return 1;
        }
        // Seven or more entries always give 8 cells, e.g. 12 entries give 8; fewer give size + 1,
        // e.g. 4 entries give 5.
        if (mData.size() >= 7) {
            return 8;
        }
        return mData.size() + 1;
    }

    /**
     * True when size divides evenly by two, e.g. 6 gives true and 7 gives false.
     */
    private boolean isEvenNumber(int size) {
        if (size % 2 == 0) {
            return true;
        }
        return false;
    }

    /**
     * Each cell holds both the service views and a placeholder layout, and bind shows one or the
     * other instead of using separate view types.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivService;
        TextView tvService;
        LinearLayout llService;
        LinearLayout llPlaceholder;
        TextView tvPlaceHolder;
        ImageView ivPlaceHolder;

        public ViewHolder(View view) {
            super(view);
            ivService = view.findViewById(R.id.iv_service);
            tvService = view.findViewById(R.id.tv_service);
            llService = view.findViewById(R.id.ll_service);
            llPlaceholder = view.findViewById(R.id.ll_placeholder);
            tvPlaceHolder = view.findViewById(R.id.tv_placeholder);
            ivPlaceHolder = view.findViewById(R.id.iv_placeholder);
        }
    }

    /**
     * Receives the long-pressed cell view; only service cells call it, since the "more" cell
     * clears its long-click listener.
     */
    public interface OnSubscribeLongClick {
        void onSubscribeLongClick(View view);
    }
}
