/*
 * Renders a user's cards as a stack of image strips, where the item second from the end of the
 * adapter shows its large icon at 224dp tall and every other item shows an 84dp band cut from its
 * icon. onBindViewHolder picks the layout by comparing the holder's position with the adapter's
 * item count. For the short rows a custom Glide bitmap target passes the loaded bitmap through
 * cropBitmap, which scales it to the screen width with scaleBitmap and then cuts the band. Tapping
 * a card opens its card URL with the context stored at holder creation.
 */
package com.midanor.dtcard.binder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.callaria.apm.mobile.agent.android.background.ClickViewStateMonitor;
import com.callaria.apm.mobile.agent.android.usertracing.UserTraceMachine;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.midanor.dtbase.utils.OpenUrlUtil;
import com.midanor.dtbase.utils.Tools;
import com.midanor.dtcard.R;
import com.midanor.dtdataengine.bean.UserCardInfo;

import me.drakeet.multitype.ItemViewBinder;

/**
 * @ClassName: CardPackageViewBinder
 * @Description: 卡的一个item view
 */
public class CardPackageViewBinder extends ItemViewBinder<UserCardInfo.DataBean,CardPackageViewBinder.CardPackageViewHolder>{
    private RequestManager mRequestManager;
    private Context mContext;
    public CardPackageViewBinder(RequestManager requestManager) {
        mRequestManager=requestManager;
    }
    @NonNull
    @Override
    protected CardPackageViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.card_item_card,parent,false);
        mContext=root.getContext();
        return new CardPackageViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull final CardPackageViewHolder holder, @NonNull final UserCardInfo.DataBean item) {
        // With 5 items in the adapter, count - 2 is 3, so only position 3 gets the tall layout;
        // with a single item no position equals -1 and every row is short.
        int count=getAdapter().getItemCount();
        int position=getPosition(holder);
        if(count-2 ==position){
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Tools.dp2px(224));
            holder.mIvCard.setLayoutParams(layoutParams);
            Glide.with(mContext).load(item.getBigIcon()).into(holder.mIvCard);
        }else{
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Tools.dp2px(84));
            holder.mIvCard.setLayoutParams(layoutParams);
            // asBitmap is needed so the target receives a Bitmap that setResource can crop before
            // it is shown.
            mRequestManager.load(item.getBigIcon())
                    .asBitmap()
                    .into(new BitmapImageViewTarget(holder.mIvCard) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            view.setImageBitmap(cropBitmap(resource,Tools.dp2px(84)));
                        }
                    });
        }
        holder.mIvCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickViewStateMonitor.getInstance().onViewClick(v);
                UserTraceMachine.startTracing("com/midanor/dtcard/binder/CardPackageViewBinder$2", this);
                UserTraceMachine.enterMethod("com/midanor/dtcard/binder/CardPackageViewBinder$2#onClick", null);
                OpenUrlUtil.openUrl(mContext,item.getCardUrl());
                UserTraceMachine.exitMethod();
            }
        });
    }

    static class CardPackageViewHolder extends RecyclerView.ViewHolder{
        private ImageView mIvCard;
        CardPackageViewHolder(View itemView) {
            super(itemView);
            mIvCard=(ImageView) itemView.findViewById(R.id.iv_card);
        }
    }

    /**
     * The band starts 10 pixels below the top of the scaled bitmap and spans the full screen
     * width, so the scaled bitmap must be at least 10 + height pixels tall for createBitmap to
     * accept the region.
     */
    private Bitmap cropBitmap(Bitmap origall,int height){
        origall=scaleBitmap(origall, Tools.getScreenWidth());
        return Bitmap.createBitmap(origall,0,10,Tools.getScreenWidth(),height,null,false);
    }

    private Bitmap scaleBitmap(Bitmap origin, int newWidth) {
        if (origin == null) {
            return null;
        }
        int height = origin.getHeight();
        int width = origin.getWidth();
        // Width and height share one factor to keep the aspect ratio: a 540x300 bitmap on a
        // 1080-pixel-wide screen scales by 2.0 to 1080x600.
        float scaleWidth = ((float) newWidth) / width;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleWidth);
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false);
        return newBM;
    }
}
