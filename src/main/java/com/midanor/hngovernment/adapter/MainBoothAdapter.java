/*
 * Shows exhibition services as equal-width tiles whose column count depends on the physical screen
 * size. The limit is four columns on screens up to 6 inches, five up to 8 inches and six above
 * that, and never more than the number of entries. getScreenSizeOfDevice works out the screen
 * diagonal in inches, records the screen width and returns the column count. The adapter stores
 * both in static fields, and the holder constructor divides one by the other to size each tile.
 * Taps pass the entry's URL and attributes to OpenUrlUtil.
 */
package com.midanor.hngovernment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.midanor.dtbase.utils.OpenUrlUtil;
import com.midanor.dtdataengine.bean.ExhibitionInfo;
import com.midanor.hngovernment.R;

import java.util.List;

public class MainBoothAdapter extends RecyclerView.Adapter<MainBoothAdapter.NewsControllerHolder>{
    private Context mContext;
    /**
     * Cached list size that getScreenSizeOfDevice uses as the column cap; it stays 0 when the list
     * is null.
     */
    private int mDataSize;
    private LayoutInflater mInflater;
    private List<ExhibitionInfo.DataBean> mData;
    /**
     * These are static, so all instances share them; each adapter sets them from its own data
     * just before it creates a holder. Holders read them when they are created.
     */
    private static int mCount;
    private static int mScreenWidth;

    public MainBoothAdapter(Context context, List<ExhibitionInfo.DataBean> data) {
        this.mContext = context;
        this.mData=data;

        if (mData != null) {
            mDataSize = mData.size();
        }
        mInflater = LayoutInflater.from(mContext);
        // Order matters: mDataSize must be set first, because getScreenSizeOfDevice reads it to
        // cap the column count.
        mCount = getScreenSizeOfDevice();
    }

    @Override
    public NewsControllerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Size and column count are recomputed for each new holder, so later changes to the list,
        // and this instance's data, replace whatever another instance left in the static fields.
        if (mData != null) {
            mDataSize = mData.size();
        }
        mCount = getScreenSizeOfDevice();
        View view = mInflater.inflate(R.layout.home_gongjijin, parent, false);
        return new NewsControllerHolder(view, mContext);
    }

    @Override
    public void onBindViewHolder(NewsControllerHolder holder, final int position) {
        holder.tvApplicationName.setText(mData.get(position).getServiceName());
        Glide.with(mContext).load(mData.get(position).getServiceImg()).into(holder.ivApplicationIcon);
        holder.ll_home_gongjijin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At tap time, entries are looked up by the position captured when the row was
                // bound.
                int level = mData.get(position).getLevel();
                String url = mData.get(position).getUrl();
                String name = mData.get(position).getServiceName();
                int status = mData.get(position).getStatus();
                int type = mData.get(position).getType();
                int id = mData.get(position).getServiceId();
                // The shared static title is set just before openUrl, so the call sees this tile's
                // name.
                OpenUrlUtil.mTitle = name;
                OpenUrlUtil.openUrl(mContext, url, level, type, status, id);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, giving zero tiles.
        return mData == null ? 0 : mData.size() ;
    }

    //控制器ViewHolder
    public static class NewsControllerHolder extends RecyclerView.ViewHolder {

        private ImageView ivApplicationIcon;
        private TextView tvApplicationName;
        private LinearLayout ll_home_gongjijin;

        public NewsControllerHolder(View itemView, Context context) {
            super(itemView);
            tvApplicationName = (TextView) itemView.findViewById(R.id.tv_home_gongjijin);
            ivApplicationIcon = (ImageView) itemView.findViewById(R.id.iv_home_gongjijin);
            ll_home_gongjijin = (LinearLayout) itemView.findViewById(R.id.ll_home_gongjijin);

            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(mScreenWidth / mCount, LinearLayout.LayoutParams.WRAP_CONTENT);
            ll_home_gongjijin.setLayoutParams(layoutParams);
        }
    }

    private int getScreenSizeOfDevice() {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        mScreenWidth = dm.widthPixels;
        int height = dm.heightPixels;
        double x = Math.pow(mScreenWidth, 2);
        double y = Math.pow(height, 2);
        // The diagonal in pixels divided by the density in dots per inch gives the diagonal in
        // inches. For example, 1080×1920 at 480 dpi gives about 2203 px, or 4.6 inches, which
        // falls in the last branch and caps the columns at 4.
        double diagonal = Math.sqrt(x + y);//对角线像素数
        int dens = dm.densityDpi;//屏幕密度
        double screenInches = diagonal / dens;//屏幕尺寸
        // Each branch returns the smaller of the list size and that size class's limit. A
        // 1600×2560 screen at 320 dpi measures about 9.4 inches, so 3 entries give 3 columns and 8
        // entries give 6.
        if (screenInches > 8) {
            return mDataSize > 6 ? 6 : mDataSize;
        } else if (screenInches > 6) {
            return mDataSize > 5 ? 5 : mDataSize;
        } else {
            return mDataSize > 4 ? 4 : mDataSize;
        }
    }
}
