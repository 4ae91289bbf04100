/*
 * Binds banner data into a GalleryBanner that pages through the items and starts turning on its
 * own, with its point view hidden. The binder keeps the last bound banner so outside callers can
 * start or stop its turning; before the first bind, both calls do nothing. The background bitmaps
 * and the isDouble flag are read only at bind time, so changing them takes effect on the next
 * bind.
 */
package com.midanor.dtview.component;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midanor.dtdataengine.bean.BannerInfo;
import com.midanor.dtuniversalbanner.holder.BannerHolderCreator;
import com.midanor.dtuniversalbanner.view.GalleryBanner;
import com.midanor.dtview.R;
import com.midanor.dtview.holder.HeaderGalleryBannerItemViewHolder;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 画廊样式轮播图
 */
public class HeaderGalleryBannerViewBinder extends ItemViewBinder<BannerInfo, HeaderGalleryBannerViewBinder.HeaderBannerViewHolder> {

    /**
     * Last gallery banner bound; replaced on each bind and null until then.
     */
    private GalleryBanner mGalleryBanner;
    private Bitmap mBgBitmap1;
    private Bitmap mBgBitmap2;
    /**
     * Picks the background: true selects mBgBitmap2 and false selects mBgBitmap1; starts as true.
     */
    private boolean isDouble = true;

    @NonNull
    @Override
    protected HeaderBannerViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        View view = layoutInflater.inflate(R.layout.dtview_header_gallery_banner, viewGroup, false);
        return new HeaderBannerViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull HeaderBannerViewHolder headerBannerViewHolder, @NonNull BannerInfo bannerInfo) {
        headerBannerViewHolder.mGalleryBanner.setPages(new BannerHolderCreator<HeaderGalleryBannerItemViewHolder>() {
            @Override
            public HeaderGalleryBannerItemViewHolder createHolder() {
                return new HeaderGalleryBannerItemViewHolder();
            }
        }, bannerInfo.getData());

        // Keeps the gallery's point view hidden for this banner.
        headerBannerViewHolder.mGalleryBanner.setPointViewVisible(false);

        mGalleryBanner = headerBannerViewHolder.mGalleryBanner;
        // Only starts turning when the banner is not already turning, so a rebind does not call
        // startTurning a second time.
        if (!headerBannerViewHolder.mGalleryBanner.isTurning()) {
            headerBannerViewHolder.mGalleryBanner.startTurning(5000);
        }

        headerBannerViewHolder.itemView.setTag("Banner");//设置tag标记这个是轮播图
        //分组背景和单组背景
        if (mBgBitmap1 != null && !isDouble) {
            headerBannerViewHolder.itemView.setBackgroundDrawable(new BitmapDrawable(mBgBitmap1));
        } else if (mBgBitmap2 != null && isDouble) {
            headerBannerViewHolder.itemView.setBackgroundDrawable(new BitmapDrawable(mBgBitmap2));
        } else {
            headerBannerViewHolder.itemView.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }
    }

    /**
     * Starts turning with the given delay, but only if a banner has been bound and it is not
     * turning yet.
     */
    public void startTurning(long delay) {
        if (mGalleryBanner != null) {
            if (!mGalleryBanner.isTurning()) {
                mGalleryBanner.startTurning(delay);
            }
        }
    }

    public void setBgBitmap1(Bitmap bgBitmap1) {
        mBgBitmap1 = bgBitmap1;
    }

    public void setBgBitmap2(Bitmap bgBitmap2) {
        mBgBitmap2 = bgBitmap2;
    }

    public void setDouble(boolean aDouble) {
        isDouble = aDouble;
    }

    /**
     * Does nothing until a banner has been bound.
     */
    public void stopTurning() {
        if (mGalleryBanner != null) {
            mGalleryBanner.stopTurning();
        }
    }


    class HeaderBannerViewHolder extends RecyclerView.ViewHolder {
        private GalleryBanner mGalleryBanner;
        private ConstraintLayout mClBanner;

        public HeaderBannerViewHolder(View itemView) {
            super(itemView);
            setIsRecyclable(false);//设置ViewHolder不可复用，每个holder随着数据的变化改变自身
            mGalleryBanner = itemView.findViewById(R.id.banner);
            mClBanner = itemView.findViewById(R.id.cl_banner);
        }
    }


}
