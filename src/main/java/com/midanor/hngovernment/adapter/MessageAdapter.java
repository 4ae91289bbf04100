/*
 * Renders a list of messages in a RecyclerView, choosing one of five row layouts from each
 * message's type string. getAdapterItemViewType turns the type string into an ItemType ordinal,
 * onCreateViewHolder inflates the matching layout into a holder class, and onBindViewHolder
 * dispatches on that holder's class to a handle method. Each handle method first runs the same
 * shared steps (showTop, handleHeader, handleFooter, setOnclick) and then fills its own fields.
 * The mIsDetail flag, fixed at construction, hides every row's header and stops header clicks from
 * navigating.
 */
package com.midanor.hngovernment.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.bumptech.glide.Glide;
import com.midanor.dtbase.app.App;
import com.midanor.dtbase.utils.OpenUrlUtil;
import com.midanor.dtdataengine.bean.MessageInfo;
import com.midanor.hngovernment.R;
import com.midanor.hngovernment.activity.RecordDetailActivity;
import com.midanor.hngovernment.adapter.base.ViewHolder;

import java.util.List;

/**
 * Every content row has a header (app icon, name, time), a body that depends on the message type,
 * and an optional footer with up to two action buttons. The helpers below each handle one of those
 * parts for any holder type.
 */
public class MessageAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Holds the caller's list reference itself, not a copy, so rows reflect whatever the caller
     * has put into that list by the time a row is bound.
     */
    private List<MessageInfo.DataBeanX.DataBean> mData;
    /**
     * When true, showTop hides each row's header and the header click listener skips
     * turnToActivity.
     */
    private boolean mIsDetail = false;

    /**
     * Leaves mIsDetail false, so headers are shown and clicking one opens RecordDetailActivity.
     */
    public MessageAdapter(Context context, List<MessageInfo.DataBeanX.DataBean> objects) {
        mContext = context;
        mData = objects;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public MessageAdapter(Context context, List<MessageInfo.DataBeanX.DataBean> objects, boolean isDetail) {
        mContext = context;
        mData = objects;
        mLayoutInflater = LayoutInflater.from(context);
        mIsDetail = isDetail;
    }

    /**
     * The ordinals of these constants are the view type integers. Both getAdapterItemViewType and
     * onCreateViewHolder go through ordinal(), so reordering the constants changes the numbers in
     * both places together.
     */
    public enum ItemType {
        TEXT, IMAGE, IMAGE_TEXT, PROCESS, PAYMENT_RECORD
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // IMAGE and IMAGE_TEXT inflate the same item_message_pay layout but get different holder
        // classes, and that class is what onBindViewHolder dispatches on. A view type matching
        // none of the five ordinals gets a FakeViewHolder on item_oops, which carries no isItem
        // flag.
        return viewType == ItemType.TEXT.ordinal() ? new TextViewHolder(inflate
                (R.layout.item_user_message_record, parent), isItem) : viewType == ItemType.IMAGE.ordinal() ? new ImageViewHolder(inflate(
                R.layout.item_message_pay, parent), isItem) : viewType == ItemType.IMAGE_TEXT.ordinal() ? new ImageTextViewHolder(inflate(
                R.layout.item_message_pay, parent), isItem) : viewType == ItemType.PROCESS.ordinal() ? new ProcessViewHolder(inflate(R
                .layout.item_user_office_record, parent), isItem) : viewType == ItemType.PAYMENT_RECORD.ordinal() ? new PayRecordViewHolder(inflate(R.layout.item_pay_record, parent), isItem) : new FakeViewHolder(inflate(R.layout.item_oops, parent));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean isItem) {
        // Looked up before the holder type is checked, so a position outside mData throws even for
        // a FakeViewHolder.
        MessageInfo.DataBeanX.DataBean dataBean = mData.get(position);
        // The holder classes all extend BaseViewHolder directly, none extends another, so the
        // order of these instanceof checks does not matter. FakeViewHolder and plain
        // BaseViewHolder match none of them and are left unbound.
        if (holder instanceof TextViewHolder) {
            handleText((TextViewHolder) holder, dataBean);

        } else if (holder instanceof ImageViewHolder) {
            handleImage((ImageViewHolder) holder, dataBean);

        } else if (holder instanceof ImageTextViewHolder) {
            handleImageText((ImageTextViewHolder) holder, dataBean);

        } else if (holder instanceof ProcessViewHolder) {
            handleProcess((ProcessViewHolder) holder, dataBean);

        } else if (holder instanceof PayRecordViewHolder) {
            handlePayRecord((PayRecordViewHolder) holder, dataBean);

        }
    }

    private View inflate(int viewId, ViewGroup parent) {
        // Passing false for attachToRoot lets RecyclerView add the row itself while still applying
        // the parent's layout params.
        return mLayoutInflater.inflate(viewId, parent, false);
    }

    /**
     * Wires the body click of a row to the message's content URL. The listener is replaced on
     * every bind, so a recycled row always opens the message it currently shows.
     */
    private void setOnclick(LinearLayout llItem, final MessageInfo.DataBeanX.DataBean dataBean) {
        llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click listener in this adapter first reports the view to
                // ClickViewStateMonitor, then brackets its work between
                // UserTraceMachine.enterMethod and exitMethod.
                ClickViewStateMonitor.getInstance().onViewClick(v);
                UserTraceMachine.startTracing("com/midanor/hngovernment/adapter/MessageAdapter$1", this);
                UserTraceMachine.enterMethod("com/midanor/hngovernment/adapter/MessageAdapter$1#onClick", null);
                // OpenUrlUtil.mName and mTitle are static, shared by every caller. They are
                // assigned just before openUrl, so at the moment of the call they hold this
                // message's app name and title.
                OpenUrlUtil.mName = dataBean.getAppName();
                OpenUrlUtil.mTitle = dataBean.getTitle();
                OpenUrlUtil.openUrl(mContext, dataBean.getContentUrl());
                UserTraceMachine.exitMethod();
            }
        });
    }

    /**
     * Fills the header row. The clazz argument is the activity the header click opens, and every
     * caller in this adapter passes RecordDetailActivity.
     */
    private void handleHeader(ImageView ivType, TextView tvType, TextView tvTime, RelativeLayout rl, final MessageInfo.DataBeanX.DataBean dataBean, final Class<?> clazz) {
        // Glide is given App.sContext rather than mContext, so the image request follows that
        // context's lifecycle instead of the adapter's context.
        Glide.with(App.sContext).load(dataBean.getAppIcon()).into(ivType);
        tvType.setText(dataBean.getAppName());
        tvTime.setText(dataBean.getCreateTime());
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickViewStateMonitor.getInstance().onViewClick(v);
                UserTraceMachine.startTracing("com/midanor/hngovernment/adapter/MessageAdapter$2", this);
                UserTraceMachine.enterMethod("com/midanor/hngovernment/adapter/MessageAdapter$2#onClick", null);
                // In detail mode the click is still reported and traced, but no activity is
                // started.
                if (!mIsDetail)
                    turnToActivity(clazz, dataBean);
                UserTraceMachine.exitMethod();
            }
        });
    }

    /**
     * Chooses between the action bar and the empty placeholder frame. flMessageBottom may be null:
     * handleText passes null, and only PayRecordViewHolder looks that frame up, so the null checks
     * keep the other row types working.
     */
    private void handleFooter(LinearLayout messageBottom, final FrameLayout flMessageBottom, TextView tvAction1, View line, TextView tvAction2, final MessageInfo.DataBeanX.DataBean dataBean) {
        // With both action names empty, the action bar is hidden and the placeholder shown. The
        // buttons, the divider and their old listeners are left as they were, but they stay hidden
        // inside the bar.
        if (TextUtils.isEmpty(dataBean.getActionName1()) && TextUtils.isEmpty(dataBean.getActionName2())) {
            messageBottom.setVisibility(View.GONE);
            if (flMessageBottom != null) {
                flMessageBottom.setVisibility(View.VISIBLE);
            }
        } else {
            messageBottom.setVisibility(View.VISIBLE);
            if (flMessageBottom != null) {
                flMessageBottom.setVisibility(View.GONE);
            }
            // The divider is made visible first and then hidden by whichever button turns out
            // empty. It therefore stays only when both buttons show. Example: action1 "Pay" and
            // action2 empty gives tvAction1 visible, tvAction2 gone and the divider gone.
            line.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(dataBean.getActionName1())) {
                tvAction1.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            } else {
                tvAction1.setVisibility(View.VISIBLE);
                tvAction1.setText(dataBean.getActionName1());
                // Action buttons set only OpenUrlUtil.mTitle. mName keeps whatever value was last
                // assigned, for example by an earlier setOnclick.
                tvAction1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickViewStateMonitor.getInstance().onViewClick(v);
                        UserTraceMachine.startTracing("com/midanor/hngovernment/adapter/MessageAdapter$3", this);
                        UserTraceMachine.enterMethod("com/midanor/hngovernment/adapter/MessageAdapter$3#onClick", null);
                        OpenUrlUtil.mTitle = dataBean.getTitle();
                        OpenUrlUtil.openUrl(mContext, dataBean.getActionUrl1());
                        UserTraceMachine.exitMethod();
                    }
                });
            }
            if (TextUtils.isEmpty(dataBean.getActionName2())) {
                tvAction2.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            } else {
                tvAction2.setVisibility(View.VISIBLE);
                tvAction2.setText(dataBean.getActionName2());
                tvAction2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickViewStateMonitor.getInstance().onViewClick(v);
                        UserTraceMachine.startTracing("com/midanor/hngovernment/adapter/MessageAdapter$4", this);
                        UserTraceMachine.enterMethod("com/midanor/hngovernment/adapter/MessageAdapter$4#onClick", null);
                        OpenUrlUtil.mTitle = dataBean.getTitle();
                        OpenUrlUtil.openUrl(mContext, dataBean.getActionUrl2());
                        UserTraceMachine.exitMethod();
                    }
                });
            }
        }
    }

    /**
     * Starts clazz with the given string as the "url" extra.
     */
    public void turnToActivity(Class<?> clazz, String url) {
        Intent intent = new Intent(mContext, clazz);
        intent.putExtra("url", url);
        mContext.startActivity(intent);
    }

    /**
     * Starts clazz with the message's app name as "title" and its app id as "appId". The header
     * click listener uses this overload.
     */
    public void turnToActivity(Class<?> clazz, MessageInfo.DataBeanX.DataBean dataBean) {
        Intent intent = new Intent(mContext, clazz);
        intent.putExtra("title", dataBean.getAppName());
        intent.putExtra("appId", dataBean.getAppId());
        mContext.startActivity(intent);
    }

    /**
     * Placeholder holder for unknown view types. It is never bound, so item_oops shows whatever
     * its layout holds.
     */
    static class FakeViewHolder extends RecyclerView.ViewHolder {
        public FakeViewHolder(View itemView) {
            super(itemView);
        }
    }

    private void handlePayRecord(PayRecordViewHolder holder, MessageInfo.DataBeanX.DataBean dataBean) {
        showTop(holder.rlTitle);
        handleHeader(holder.ivType, holder.tvType, holder.tvTime, holder.rlTitle, dataBean, RecordDetailActivity.class);
        handleFooter(holder.messageBottom, holder.flMessageBottom, holder.tvAction1, holder.line, holder.tvAction2, dataBean);
        setOnclick(holder.llItem, dataBean);
        holder.tvTitle.setText(dataBean.getText());
        // The ￥ sign is prepended to the value of getPaymentMoney by string concatenation, so a
        // value of 12.5 displays as "￥12.5".
        holder.tvMoney.setText("￥" + dataBean.getPaymentMoney());

        // isRead equal to 1 greys both the title and the amount. Any other value, including 0,
        // uses the blue unread color.
        if (dataBean.getIsRead() == 1) {
            holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.grey_8b));
            holder.tvMoney.setTextColor(mContext.getResources().getColor(R.color.grey_8b));
        } else {
            holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.blue_1e91fc));
            holder.tvMoney.setTextColor(mContext.getResources().getColor(R.color.blue_1e91fc));
        }
        // paymentType 0 shows the paid label. Every other value, not only one specific code, shows
        // the refunded label.
        if (dataBean.getPaymentType() == 0) {
            holder.tvState.setText("(已支付)");
        } else {
            holder.tvState.setText("(已退款)");
        }
    }

    /**
     * Runs at the start of every bind, because a recycled row must have its header visibility
     * reset to match mIsDetail.
     */
    private void showTop(RelativeLayout rlTitle) {
        if (mIsDetail) {
            Log.d("TTT", "TTT------> top gone");
            rlTitle.setVisibility(View.GONE);
        } else {
            rlTitle.setVisibility(View.VISIBLE);
            Log.d("TTT", "TTT------> top VISIBLE");
        }
    }

    /**
     * Shows an application's steps as a horizontal strip inside the row. Each step's drawing
     * depends on how its index compares with getCurrentProcess().
     */
    private void handleProcess(ProcessViewHolder holder, final MessageInfo.DataBeanX.DataBean dataBean) {
        showTop(holder.rlTitle);
        handleHeader(holder.ivType, holder.tvType, holder.tvTime, holder.rlTitle, dataBean, RecordDetailActivity.class);
        handleFooter(holder.messageBottom, holder.flMessageBottom, holder.tvAction1, holder.line, holder.tvAction2, dataBean);
        setOnclick(holder.llItem, dataBean);

        holder.tvTitle.setText(dataBean.getTitle());

        if (dataBean.getIsRead() == 1) {
            holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.grey_8b));
        } else {
            holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.blue_1e91fc));
        }
        // A new LinearLayoutManager and a new adapter are installed on every bind. This means the
        // nested list never keeps steps from the message the recycled row showed before.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.rvProcess.setLayoutManager(linearLayoutManager);
        holder.rvProcess.setAdapter(new CommonAdapter<String>(mContext, R.layout.item_progress, dataBean.getProcessList()) {
            @Override
            protected void convert(ViewHolder holder, String progress,
                                   final int position) {
                // Everything is first set to the reached look and then overridden. Example with
                // four steps and currentProcess 1: step 0 hides line1 and keeps line2 blue; step 1
                // has a blue line1 and a grey line2; steps 2 and 3 get grey lines, the grey icon
                // and no date; step 3 also hides line2.
                holder.setText(R.id.tv_progress, progress);
                Log.e("position", "---------------" + position);
                // A reused step view may still be drawn as a later step.
                holder.setBackgroundRes(R.id.line1, R.color.blue_2c7cff);
                holder.setBackgroundRes(R.id.line2, R.color.blue_2c7cff);
                holder.setImageResource(R.id.iv_progress, R.drawable.records_progress_reached);
                holder.setVisible(R.id.tv_date, true);
                // steps after the current one are drawn greyed out
                if (position == dataBean.getCurrentProcess()) {
                    holder.setBackgroundRes(R.id.line2, R.color.grey_f2);
                }
                // A currentProcess at or beyond the last index greys nothing, except the last
                // step's line2, which is hidden anyway. A negative value greys every step.
                if (position > dataBean.getCurrentProcess()) {
                    holder.setBackgroundRes(R.id.line1, R.color.grey_f2);
                    holder.setBackgroundRes(R.id.line2, R.color.grey_f2);
                    holder.setImageResource(R.id.iv_progress, R.drawable.cycle_grey);
                    holder.setVisible(R.id.tv_date, false);
                }
                // Line visibility is set after the colors and does not depend on currentProcess.
                // The first step has no incoming connector and the last has no outgoing one, and a
                // single-step list hides both.
                if (position == 0) {
                    holder.setVisible(R.id.line1, false);
                } else {
                    holder.setVisible(R.id.line1, true);
                }
                if (position == dataBean.getProcessList().size() - 1) {
                    holder.setVisible(R.id.line2, false);
                } else {
                    holder.setVisible(R.id.line2, true);
                }
            }
        });
    }

    /**
     * The image and text body. Read messages get grey text, unread ones the dark black_333.
     */
    private void handleImageText(ImageTextViewHolder holder, MessageInfo.DataBeanX.DataBean dataBean) {
        showTop(holder.rlTitle);
        handleHeader(holder.ivType, holder.tvType, holder.tvTime, holder.rlTitle, dataBean, RecordDetailActivity.class);
        handleFooter(holder.messageBottom, holder.flMessageBottom, holder.tvAction1, holder.line, holder.tvAction2, dataBean);
        setOnclick(holder.llItem, dataBean);
        holder.tvMessage.setText(dataBean.getText());

        if (dataBean.getIsRead() == 1) {
            holder.tvMessage.setTextColor(mContext.getResources().getColor(R.color.grey_8b));
        } else {
            holder.tvMessage.setTextColor(mContext.getResources().getColor(R.color.black_333));
        }

        // The image is requested on every bind, so a recycled row loads the new message's picture
        // into contentPic.
        Glide.with(App.sContext).load(dataBean.getImgUrl()).into(holder.contentPic);
    }

    /**
     * Uses the same layout as handleImageText but shows only the picture. Since there is no text,
     * it also never changes a text color for read state.
     */
    private void handleImage(ImageViewHolder holder, MessageInfo.DataBeanX.DataBean dataBean) {
        showTop(holder.rlTitle);
        handleHeader(holder.ivType, holder.tvType, holder.tvTime, holder.rlTitle, dataBean, RecordDetailActivity.class);
        handleFooter(holder.messageBottom, holder.flMessageBottom, holder.tvAction1, holder.line, holder.tvAction2, dataBean);
        setOnclick(holder.llItem, dataBean);
        // The message text view is hidden on every bind, because it belongs to the shared
        // item_message_pay layout.
        holder.tvMessage.setVisibility(View.GONE);
        Glide.with(App.sContext).load(dataBean.getImgUrl()).into(holder.contentPic);
    }

    private void handleText(TextViewHolder holder, MessageInfo.DataBeanX.DataBean dataBean) {
        showTop(holder.rlTitle);
        handleHeader(holder.ivType, holder.tvType, holder.tvTime, holder.rlTitle, dataBean, RecordDetailActivity.class);
        // The text layout has no placeholder frame, so null is passed and handleFooter skips that
        // part.
        handleFooter(holder.messageBottom, null, holder.tvAction1, holder.line, holder.tvAction2, dataBean);
        setOnclick(holder.llItem, dataBean);
        holder.tvTitle.setText(dataBean.getTitle());
        holder.tvMessage.setText(dataBean.getText());

        if (dataBean.getIsRead() == 1) {
            holder.tvMessage.setTextColor(mContext.getResources().getColor(R.color.grey_8b));
            holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.grey_8b));
        } else {
            holder.tvMessage.setTextColor(mContext.getResources().getColor(R.color.black_333));
            holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.black_333));
        }
    }

    /**
     * Each item's id equals its position, so ids move with the items whenever the list is inserted
     * into or reordered.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public int getAdapterItemCount() {
        // A null list counts as empty, so the adapter can be created before data arrives.
        return mData == null ? 0 : mData.size();

    }

    /**
     * The base adapter gets a bare BaseViewHolder here. That holder matches no branch of
     * onBindViewHolder, so nothing is bound to it.
     */
    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new BaseViewHolder(view, false);
    }

    /**
     * Common supertype of the five content holders. Every subclass constructor passes isItem on to
     * it.
     */
    public static class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView, boolean isItem) {
            super(itemView);
            init(itemView, isItem);
        }

        private void init(View itemView, boolean isItem) {

        }
    }

    /**
     * Holds the views of item_user_message_record. Its body click target is ll_text_item, and it
     * has no flMessageBottom field.
     */
    public static class TextViewHolder extends BaseViewHolder {
        RelativeLayout rlTitle;
        ImageView ivType;
        TextView tvType;
        TextView tvTime;
        ImageView ivMore;
        LinearLayout llItem;
        TextView tvTitle;
        TextView tvMessage;
        TextView tvAction1;
        TextView tvAction2;
        View line;
        LinearLayout messageBottom;

        public TextViewHolder(View itemView, boolean isItem) {
            super(itemView, isItem);

            rlTitle = (RelativeLayout) itemView.findViewById(R.id.rl_item_title);
            ivType = (ImageView) itemView.findViewById(R.id.iv_message_type);
            tvType = (TextView) itemView.findViewById(R.id.tv_item_message_title);
            tvTime = (TextView) itemView.findViewById(R.id.tv_item_message_time);
            ivMore = (ImageView) itemView.findViewById(R.id.iv_item_message_more);
            llItem = (LinearLayout) itemView.findViewById(R.id.ll_text_item);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_message_title);
            tvMessage = (TextView) itemView.findViewById(R.id.tv_message);
            tvAction1 = (TextView) itemView.findViewById(R.id.tv_action1);
            tvAction2 = (TextView) itemView.findViewById(R.id.tv_action2);
            line = (View) itemView.findViewById(R.id.item_fenge_line);
            messageBottom = (LinearLayout) itemView.findViewById(R.id.ll_message_bottom);
        }
    }

    /**
     * Holds the views of item_message_pay. flMessageBottom is never looked up here, so it stays
     * null and handleFooter skips it.
     */
    public static class ImageViewHolder extends BaseViewHolder {
        FrameLayout flMessageBottom;
        RelativeLayout rlTitle;
        ImageView ivType;
        TextView tvType;
        TextView tvTime;
        ImageView ivMore;
        LinearLayout llItem;
        ImageView contentPic;
        TextView tvMessage;
        TextView tvAction1;
        TextView tvAction2;
        View line;
        LinearLayout messageBottom;

        public ImageViewHolder(View itemView, boolean isItem) {
            super(itemView, isItem);
            rlTitle = (RelativeLayout) itemView.findViewById(R.id.rl_item_title);
            ivType = (ImageView) itemView.findViewById(R.id.iv_message_type);
            tvType = (TextView) itemView.findViewById(R.id.tv_item_message_title);
            tvTime = (TextView) itemView.findViewById(R.id.tv_item_message_time);
            ivMore = (ImageView) itemView.findViewById(R.id.iv_item_message_more);
            llItem = (LinearLayout) itemView.findViewById(R.id.ll_pic_item);
            contentPic = (ImageView) itemView.findViewById(R.id.iv_message_pic);
            tvMessage = (TextView) itemView.findViewById(R.id.tv_pic_message);
            tvAction1 = (TextView) itemView.findViewById(R.id.tv_action1);
            tvAction2 = (TextView) itemView.findViewById(R.id.tv_action2);
            line = (View) itemView.findViewById(R.id.item_fenge_line);
            messageBottom = (LinearLayout) itemView.findViewById(R.id.ll_message_bottom);
        }
    }


    /**
     * Looks up the same ids as ImageViewHolder in the same layout. It is a separate class only so
     * onBindViewHolder can route it to handleImageText.
     */
    public static class ImageTextViewHolder extends BaseViewHolder {
        FrameLayout flMessageBottom;
        RelativeLayout rlTitle;
        ImageView ivType;
        TextView tvType;
        TextView tvTime;
        ImageView ivMore;
        LinearLayout llItem;
        ImageView contentPic;
        TextView tvMessage;
        TextView tvAction1;
        TextView tvAction2;
        View line;
        LinearLayout messageBottom;

        public ImageTextViewHolder(View itemView, boolean isItem) {
            super(itemView, isItem);
            rlTitle = (RelativeLayout) itemView.findViewById(R.id.rl_item_title);
            ivType = (ImageView) itemView.findViewById(R.id.iv_message_type);
            tvType = (TextView) itemView.findViewById(R.id.tv_item_message_title);
            tvTime = (TextView) itemView.findViewById(R.id.tv_item_message_time);
            ivMore = (ImageView) itemView.findViewById(R.id.iv_item_message_more);
            llItem = (LinearLayout) itemView.findViewById(R.id.ll_pic_item);
            contentPic = (ImageView) itemView.findViewById(R.id.iv_message_pic);
            tvMessage = (TextView) itemView.findViewById(R.id.tv_pic_message);
            tvAction1 = (TextView) itemView.findViewById(R.id.tv_action1);
            tvAction2 = (TextView) itemView.findViewById(R.id.tv_action2);
            line = (View) itemView.findViewById(R.id.item_fenge_line);
            messageBottom = (LinearLayout) itemView.findViewById(R.id.ll_message_bottom);
        }
    }

    /**
     * Holds the views of item_user_office_record, including rvProcess, the nested RecyclerView
     * that handleProcess refills on each bind. flMessageBottom stays null.
     */
    public static class ProcessViewHolder extends BaseViewHolder {
        FrameLayout flMessageBottom;
        RelativeLayout rlTitle;
        ImageView ivType;
        TextView tvType;
        TextView tvTime;
        ImageView ivMore;
        LinearLayout llItem;
        TextView tvTitle;
        RecyclerView rvProcess;
        TextView tvAction1;
        TextView tvAction2;
        View line;
        LinearLayout messageBottom;

        public ProcessViewHolder(View itemView, boolean isItem) {
            super(itemView, isItem);
            rlTitle = (RelativeLayout) itemView.findViewById(R.id.rl_item_title);
            ivType = (ImageView) itemView.findViewById(R.id.iv_message_type);
            tvType = (TextView) itemView.findViewById(R.id.tv_item_message_title);
            tvTime = (TextView) itemView.findViewById(R.id.tv_item_message_time);
            ivMore = (ImageView) itemView.findViewById(R.id.iv_item_message_more);
            llItem = (LinearLayout) itemView.findViewById(R.id.ll_process_item);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_office_title);
            rvProcess = (RecyclerView) itemView.findViewById(R.id.rv_process);
            tvAction1 = (TextView) itemView.findViewById(R.id.tv_action1);
            tvAction2 = (TextView) itemView.findViewById(R.id.tv_action2);
            line = (View) itemView.findViewById(R.id.item_fenge_line);
            messageBottom = (LinearLayout) itemView.findViewById(R.id.ll_message_bottom);
        }
    }

    /**
     * Holds the views of item_pay_record. It is the only holder that looks up the empty-footer
     * frame, so pay rows are the only ones where handleFooter toggles it.
     */
    public static class PayRecordViewHolder extends BaseViewHolder {
        private RelativeLayout rlTitle;
        private ImageView ivType;
        private TextView tvType;
        private TextView tvTime;
        private ImageView ivMore;
        private LinearLayout llItem;
        private TextView tvTitle;
        private TextView tvMoney;
        private TextView tvState;
        private TextView tvAction1;
        private TextView tvAction2;
        private View line;
        private LinearLayout messageBottom;
        private FrameLayout flMessageBottom;

        public PayRecordViewHolder(View itemView, boolean isItem) {
            super(itemView, isItem);
            rlTitle = (RelativeLayout) itemView.findViewById(R.id.rl_item_title);
            ivType = (ImageView) itemView.findViewById(R.id.iv_message_type);
            tvType = (TextView) itemView.findViewById(R.id.tv_item_message_title);
            tvTime = (TextView) itemView.findViewById(R.id.tv_item_message_time);
            ivMore = (ImageView) itemView.findViewById(R.id.iv_item_message_more);
            llItem = (LinearLayout) itemView.findViewById(R.id.ll_pay_item);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_pay_record_title);
            tvMoney = (TextView) itemView.findViewById(R.id.tv_pay_record_content);
            tvState = (TextView) itemView.findViewById(R.id.tv_pay_record_state);
            tvAction1 = (TextView) itemView.findViewById(R.id.tv_action1);
            tvAction2 = (TextView) itemView.findViewById(R.id.tv_action2);
            line = (View) itemView.findViewById(R.id.item_fenge_line);
            messageBottom = (LinearLayout) itemView.findViewById(R.id.ll_message_bottom);
            // Shown by handleFooter in place of ll_message_bottom when the message has no action
            // names.
            flMessageBottom = (FrameLayout) itemView.findViewById(R.id.fl_message_bottom_empty);
        }
    }

    /**
     * getMessageType() must not return null, since a switch on a null String throws
     * NullPointerException before any case is tested.
     */
    @Override
    public int getAdapterItemViewType(int position) {
        // maps the message type string to the view type of the matching holder
        switch (mData.get(position).getMessageType()) {
            // String cases match exactly and are case-sensitive, so "Text" or "image_text" falls
            // through to the default.
            case "text":
                return ItemType.TEXT.ordinal();
            case "image":
                return ItemType.IMAGE.ordinal();
            case "image-text":
                return ItemType.IMAGE_TEXT.ordinal();
            case "process":
                return ItemType.PROCESS.ordinal();
            case "payment-record":
                return ItemType.PAYMENT_RECORD.ordinal();
            // Unmatched type strings take the base class's view type. If that value equals none of
            // the five ordinals, onCreateViewHolder gives the row a FakeViewHolder.
            default:
                return super.getItemViewType(position);
        }
    }
}
