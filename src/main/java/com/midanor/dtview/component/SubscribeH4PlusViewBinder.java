package com.midanor.dtview.component;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.midanor.dtdataengine.bean.SubscribeExhibitionInfoWithMore;
import com.midanor.dtview.R;
import com.midanor.dtview.adapter.SubscribeH4PlusAdapter;
import com.midanor.dtview.holder.SubscribeH4PlusViewHolder;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 首页"我的应用": the subscribed services in a four-column grid with its "more" cell. The text
 * colour and the skin backgrounds set here apply from the next bind: the first background for one
 * row (up to three services), the second for two rows.
 */
public class SubscribeH4PlusViewBinder extends ItemViewBinder<SubscribeExhibitionInfoWithMore, SubscribeH4PlusViewHolder> {

    private SubscribeH4PlusAdapter.OnSubscribeLongClick mOnSubscribeLongClick;
    private String mTextColor;
    private Bitmap mBgBitmap1;
    private Bitmap mBgBitmap2;

    @NonNull
    @Override
    protected SubscribeH4PlusViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new SubscribeH4PlusViewHolder(inflater.inflate(R.layout.dtview_subscribe_h4_plus, parent, false), false);
    }

    @Override
    protected void onBindViewHolder(@NonNull SubscribeH4PlusViewHolder holder, @NonNull SubscribeExhibitionInfoWithMore item) {
        holder.setExtraData(0, false, false);
        holder.setSubscribeTextColor(mTextColor);
        holder.setOnSubscribeLongClick(mOnSubscribeLongClick);
        holder.initData(item, holder.itemView.getContext());
        boolean isDouble = item.getData().getData() != null && item.getData().getData().size() > 3;
        Bitmap background = isDouble ? mBgBitmap2 : mBgBitmap1;
        holder.itemView.setBackgroundDrawable(background != null ? new BitmapDrawable(background) : new ColorDrawable(Color.WHITE));
    }

    public void setOnSubscribeLongClickListener(SubscribeH4PlusAdapter.OnSubscribeLongClick onSubscribeLongClick) {
        mOnSubscribeLongClick = onSubscribeLongClick;
    }

    /** A colour such as "#000000" for the services' names. */
    public void setTextColor(String textColor) {
        mTextColor = textColor;
    }

    public void setBgBitmap1(Bitmap bgBitmap1) {
        mBgBitmap1 = bgBitmap1;
    }

    public void setBgBitmap2(Bitmap bgBitmap2) {
        mBgBitmap2 = bgBitmap2;
    }
}
