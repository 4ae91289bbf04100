/*
 * Handles navigation-bar requests from the page. Each public method takes a JSON string and a
 * callback, parses the string, and forwards the work to the hosting activity, which it gets by
 * casting the stored context. Some methods answer the callback right away with a success or fail
 * JSON string. setSegmentedTitle, setRightBtn and setMenu instead store the callback with the
 * activity under their own name and send no reply here, so any answer comes from the activity. The
 * context must be a HybridActivity (close casts to DtHybridActivity), or the cast throws.
 */
package com.midanor.dthybridlib.biz;

import android.content.Context;
import android.text.TextUtils;

import com.callaria.apm.mobile.agent.android.instrumentation.Instrumented;
import com.callaria.apm.mobile.agent.android.instrumentation.JSONObjectInstrumentation;
import com.midanor.dthybridlib.HybridActivity;
import com.midanor.dthybridlib.HybridConfig;
import com.midanor.dthybridlib.activity.DtHybridActivity;
import com.midanor.dthybridlib.bean.MenuItemBean;
import com.midanor.dthybridlib.internal.bean.TransparentHeaderMode;
import com.midanor.dthybridlib.internal.jsbridge.BridgeWebView;
import com.midanor.dthybridlib.internal.jsbridge.CallBackFunction;
import com.midanor.dthybridlib.internal.result.FailResult;
import com.midanor.dthybridlib.internal.utils.ParamsUtil;
import com.midanor.dthybridlib.internal.utils.ResultCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 导航
 */

@Instrumented
public class Navigation {
    private BridgeWebView mBridgeWebView;
    private CallBackFunction mCallBackFunction;
    private Context mContext;

    public Navigation(BridgeWebView webView, Context context) {
        mBridgeWebView = webView;
        mContext = context;
    }

    /**
     * Finishes the hosting activity without calling the callback, so the page gets no reply.
     */
    public void close(String data, CallBackFunction callBackFunction) {
        ((DtHybridActivity) mContext).finish();
    }

    /**
     * The cast sits outside any try, so a context of the wrong type throws to the caller instead
     * of producing a fail result.
     */
    public void show(String data, CallBackFunction callBackFunction) {
        ((HybridActivity) mContext).setHeaderVisible(true);
        callBackFunction.onCallBack(new ResultCallBack().onSuccessResult("\u6210\u529f"));
    }

    public void hide(String data, CallBackFunction callBackFunction) {
        ((HybridActivity) mContext).setHeaderVisible(false);
        callBackFunction.onCallBack(new ResultCallBack().onSuccessResult("\u6210\u529f"));
    }

    public void setBackground(String data, CallBackFunction callBackFunction) {
        try {
            // Malformed JSON throws here and lands in the catch below, which sends the generic
            // failure message.
            JSONObject jsonObject = JSONObjectInstrumentation.init(data);
            String imageUrl = jsonObject.optString("image", "");
            String color = jsonObject.optString("color", "");
            // The image wins over the color. With {"image":"a.png","color":"#FF0000"} only the
            // image is set. The color is used only when image is missing or empty, and when both
            // are empty the call fails with the parameter-error message.
            if (!imageUrl.isEmpty()) {
                ((HybridActivity) mContext).setHeaderBackground(imageUrl);
                callBackFunction.onCallBack(new ResultCallBack().onSuccessResult("\u6210\u529f"));
            } else if (!color.isEmpty()) {
                ((HybridActivity) mContext).setHeaderBackgroundColor(color);
                callBackFunction.onCallBack(new ResultCallBack().onSuccessResult("\u6210\u529f"));
            } else {
                callBackFunction.onCallBack(new ResultCallBack().onFailResult("\u53c2\u6570\u9519\u8bef"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            callBackFunction.onCallBack(new ResultCallBack().onFailResult("\u5931\u8d25"));
        }
    }

    public void setTitle(String data, CallBackFunction callBackFunction) {
        try {
            JSONObject jsonObject = JSONObjectInstrumentation.init(data);
            // optString falls back to "", so a missing title does not throw. It reaches the else
            // branch and gets the missing-parameter failure instead.
            String title = jsonObject.optString("title", "");
            if (!TextUtils.isEmpty(title)) {
                ((HybridActivity) mContext).setHeadTitle(title);
                callBackFunction.onCallBack(new ResultCallBack().onSuccessResult("\u6210\u529f"));
            } else {
                callBackFunction.onCallBack(new ResultCallBack().onFailResult("\u7f3a\u5c11\u53c2\u6570"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            String result = new ResultCallBack().onFailResult("\u5931\u8d25");
            callBackFunction.onCallBack(result);
        }
    }

    public void setIcon(String data, CallBackFunction callBackFunction) {
    }

    public void setLeft(String data, CallBackFunction callBackFunction) {
    }

    /**
     * 设置导航栏分段标题
     */
    public void setSegmentedTitle(String data, CallBackFunction callBackFunction) {
        try {
            JSONObject jsonObject = JSONObjectInstrumentation.init(data);
            int selected = jsonObject.optInt("selected", 0);
            // getJSONArray throws when segmentedTitle is missing or is not an array. The catch
            // then sends a FailResult with no message.
            JSONArray jsonArray = jsonObject.getJSONArray("segmentedTitle");
            // A single title, or none, is rejected, because a segmented title needs at least two
            // entries.
            if (jsonArray.length() < 2) {
                callBackFunction.onCallBack(new FailResult("\u53c2\u6570\u683c\u5f0f\u9519\u8bef").toJson());
            } else {
                List<String> titles = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    String title = jsonArray.getString(i);
                    titles.add(title);
                }
                // selected (default 0) must index the parsed list. For ["A","B","C"], values 0 to
                // 2 pass and -1 or 3 fail. On success the callback is stored before the titles are
                // applied, and the reply is left to the activity.
                if (selected < 0 || selected >= titles.size()) {
                    callBackFunction.onCallBack(new FailResult("\u53c2\u6570\u683c\u5f0f\u9519\u8bef").toJson());
                } else {
                    ((HybridActivity) mContext).putCallback("setSegmentedTitle", callBackFunction);
                    ((HybridActivity) mContext).setSegmentedTitles(titles, selected);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            callBackFunction.onCallBack(new FailResult().toJson());
        }
    }

    /**
     * 设置导航栏右侧按钮
     */
    public void setRightBtn(String data, CallBackFunction callBackFunction) {
        try {
            JSONObject jsonObject = JSONObjectInstrumentation.init(data);
            // text is required and throws when absent. show defaults to true and control defaults
            // to false. On success the callback is stored under "setRightBtn" and no reply is sent
            // here.
            String text = jsonObject.getString("text");
            boolean show = jsonObject.optBoolean("show", true);
            boolean control = jsonObject.optBoolean("control", false);
            ((HybridActivity) mContext).putCallback("setRightBtn", callBackFunction);
            ((HybridActivity) mContext).setTextMenu(text, show, control);
        } catch (Exception e) {
            e.printStackTrace();
            String result = new ResultCallBack().onFailResult("\u5931\u8d25");
            callBackFunction.onCallBack(result);
        }
    }

    /**
     * 设置导航栏菜单
     */
    public void setMenu(String data, CallBackFunction callBackFunction) {
        try {
            JSONObject jsonObject = JSONObjectInstrumentation.init(data);
            // Defaults are a white background and opaque black text when the page omits the
            // colors.
            String backgroundColor = jsonObject.optString("backgroundColor", "#FFFFFF");
            String textColor = jsonObject.optString("textColor", "#FF000000");
            // items is required. id and iconId are read with getString, so a missing key in any
            // item throws to the catch.
            JSONArray jsonArray = jsonObject.getJSONArray("items");
            ArrayList<MenuItemBean> menuItemList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                String id = object.getString("id");
                String iconId = object.getString("iconId");
                String text = object.optString("text", "");
                // Each item needs a non-empty id and an iconId that is a key of
                // HybridConfig.MENU_ICON. The first bad item fails the whole call and returns, so
                // the activity is not changed and no callback is stored.
                if (TextUtils.isEmpty(id) || !HybridConfig.MENU_ICON.containsKey(iconId)) {
                    callBackFunction.onCallBack(new ResultCallBack().onFailResult("\u53c2\u6570\u9519\u8bef"));
                    return;
                }
                MenuItemBean menuItemBean = new MenuItemBean(id, iconId, text);
                menuItemList.add(menuItemBean);
            }
            ((HybridActivity) mContext).putCallback("setMenu", callBackFunction);
            ((HybridActivity) mContext).setMenuGroup(backgroundColor, textColor, menuItemList);
        } catch (Exception e) {
            e.printStackTrace();
            String result = new ResultCallBack().onFailResult("\u5931\u8d25");
            callBackFunction.onCallBack(result);
        }
    }

    /**
     * 设置客户端导航栏透明与否
     */
    public void setNaviStatus(String arg, CallBackFunction callback) {
        try {
            JSONObject jsonObject = JSONObjectInstrumentation.init(arg);
            // mode defaults to "none" and is validated by ParamsUtil.check against always, auto
            // and none. Any other value fails before scrollDistance is read.
            String mode = jsonObject.optString("transparentTitle", "none");
            if (!ParamsUtil.check(mode, "always", "auto", "none")) {
                callback.onCallBack(new FailResult("\u53c2\u6570\u503c\u9519\u8bef").toJson());
            } else {
                // scrollDistance defaults to 1, and values below 1 are rejected, so 0 fails. The
                // validated mode string is mapped to a TransparentHeaderMode for the activity.
                int scrollDistance = jsonObject.optInt("scrollDistance", 1);
                if (scrollDistance < 1) {
                    callback.onCallBack(new FailResult("\u53c2\u6570\u503c\u9519\u8bef").toJson());
                } else {
                    ((HybridActivity) mContext).setHeaderTransparent(TransparentHeaderMode.get(mode), scrollDistance);
                    callback.onCallBack(new ResultCallBack().onSuccessResult("\u6210\u529f"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onCallBack(new FailResult().toJson());
        }
    }
}
