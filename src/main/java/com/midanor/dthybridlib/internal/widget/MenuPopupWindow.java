/*
 * Shows the page's further menu items as a drop-down list under an anchor view, coloured from
 * strings the page gave. A tap on a row first closes the popup. It then looks up the callback the
 * hosting HybridActivity keeps for the pending setMenu call. That callback is answered with the
 * tapped item's id wrapped in a success answer. Showing and hiding are left to the caller.
 */
package com.midanor.dthybridlib.internal.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.midanor.dthybridlib.HybridActivity;
import com.midanor.dthybridlib.bean.MenuItemBean;
import com.midanor.dthybridlib.internal.adapter.RightMenuAdapter;
import com.midanor.dthybridlib.internal.jsbridge.CallBackFunction;
import com.midanor.dthybridlib.internal.result.SuccessResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The header's overflow menu: the page's further menu items under the anchor, in the page's
 * colours. A tap closes it and answers the page's setMenu call with the item's id.
 */
public class MenuPopupWindow {

    private final Context mContext;
    private final View mAnchor;
    private final PopupWindow mPopupWindow;

    /**
     * backgroundColor must be a form Color.parseColor accepts, such as "#ffffff", or the
     * constructor throws. The context must be a HybridActivity, since the click handler casts it.
     */
    public MenuPopupWindow(Context context, View anchor, final List<MenuItemBean> items, String backgroundColor,
                           String textColor) {
        mContext = context;
        mAnchor = anchor;
        ListView listView = new ListView(context);
        listView.setAdapter(new RightMenuAdapter(context, items, textColor));
        listView.setBackgroundColor(Color.parseColor(backgroundColor));
        // The last argument makes the popup focusable, so it takes key events such as Back while
        // open.
        mPopupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable together with outside-touchable lets a touch outside the list
        // close the popup.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup closes before the answer is sent, even when no setMenu callback is
                // waiting.
                hidePopupWindow();
                // A missing callback means no setMenu call is pending, so the tap just closes the
                // menu.
                CallBackFunction callback = ((HybridActivity) mContext).getCallback("setMenu");
                if (callback != null) {
                    Map<String, String> result = new HashMap<>();
                    // Example: tapping the item with id "share" answers
                    // {"success":"true","result":{"id":"share"}}, since SuccessResult has Gson
                    // write the map.
                    result.put("id", items.get(position).id);
                    callback.onCallBack(new SuccessResult(result).toJson());
                }
            }
        });
    }

    public void showPopupWindow() {
        mPopupWindow.showAsDropDown(mAnchor);
    }

    public void hidePopupWindow() {
        mPopupWindow.dismiss();
    }

    public boolean isPopupWindowShow() {
        return mPopupWindow.isShowing();
    }
}
