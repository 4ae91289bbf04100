package com.midanor.dtuniversalbanner.holder;

import android.content.Context;
import android.view.View;

/**
 * One banner page: createView builds the page's view once, updateView shows item position's data.
 */
public interface BannerHolder<T> {

    View createView(Context context);

    void updateView(Context context, int position, T data);
}
