/*
 * Binds banner data into a UniversalBanner that pages through the items with a parallax transition
 * and starts turning on its own. The binder keeps a reference to the last banner it bound, so
 * startTurning and stopTurning can be called from outside; both do nothing before the first bind.
 * The background bitmaps and the isDouble flag are only read during a bind, so changing them
 * affects the next bind, not a row already shown.
 */
package com.midanor.dtview.component;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midanor.dtdataengine.bean.BannerInfo;
import com.midanor.dtuniversalbanner.holder.BannerHolderCreator;
import com.midanor.dtuniversalbanner.view.TransformerType;
import com.midanor.dtuniversalbanner.view.UniversalBanner;
import com.midanor.dtview.R;
import com.midanor.dtview.holder.HeaderBannerItemViewHolder;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 轮播图
 */
public class HeaderBannerViewBinder extends ItemViewBinder<BannerInfo, HeaderBannerViewBinder.HeaderBannerViewHolder> {

    /**
     * Last banner bound; replaced on each bind.
     */
    private UniversalBanner mUniversalBanner;
    private Bitmap mBgBitmap1;
    private Bitmap mBgBitmap2;
    /**
     * Chooses the background: true uses mBgBitmap2 and false uses mBgBitmap1; starts as true.
     */
    private boolean isDouble = true;

    @NonNull
    @Override
    protected HeaderBannerViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        View view = layoutInflater.inflate(R.layout.dtview_header_banner, viewGroup, false);
        return new HeaderBannerViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull HeaderBannerViewHolder headerBannerViewHolder, @NonNull BannerInfo bannerInfo) {
        headerBannerViewHolder.mUniversalBanner.setPages(new BannerHolderCreator<HeaderBannerItemViewHolder>() {
            @Override
            public HeaderBannerItemViewHolder createHolder() {
                return new HeaderBannerItemViewHolder();
            }
        }, bannerInfo.getData(), TransformerType.PARALLAX);

        headerBannerViewHolder.mUniversalBanner.setPageIndicator();

        // Skips the call when the banner is already turning, so a rebind does not call
        // startTurning again.
        if (!headerBannerViewHolder.mUniversalBanner.isTurning()) {
            headerBannerViewHolder.mUniversalBanner.startTurning(5000);
        }

        mUniversalBanner = headerBannerViewHolder.mUniversalBanner;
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
     * Starts turning with the given delay, but only if a banner has been bound and is not turning
     * already.
     */
    public void startTurning(long delay) {
        if (mUniversalBanner != null) {
            if (!mUniversalBanner.isTurning()) {
                mUniversalBanner.startTurning(delay);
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
        if (mUniversalBanner != null) {
            mUniversalBanner.stopTurning();
        }
    }

    class HeaderBannerViewHolder extends RecyclerView.ViewHolder {
        private UniversalBanner mUniversalBanner;

        public HeaderBannerViewHolder(View itemView) {
            super(itemView);
            setIsRecyclable(false);//设置ViewHolder不可复用，每个holder随着数据的变化改变自身
            mUniversalBanner = itemView.findViewById(R.id.banner);
        }
    }
}
