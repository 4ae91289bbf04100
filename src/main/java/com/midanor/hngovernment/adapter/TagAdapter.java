package com.midanor.hngovernment.adapter;

import android.view.View;

import com.midanor.hngovernment.view.FlowLayout;

import java.util.List;

/**
 * Makes the tag views of a TagFlowLayout from a list, one view per item.
 */
public abstract class TagAdapter<T> {

    private final List<T> mTagDatas;

    public TagAdapter(List<T> datas) {
        mTagDatas = datas;
    }

    public int getCount() {
        return mTagDatas == null ? 0 : mTagDatas.size();
    }

    public T getItem(int position) {
        return mTagDatas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
