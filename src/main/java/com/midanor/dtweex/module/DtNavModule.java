/*
 * Exposes a push method to Weex scripts that parses its JSON argument into a NavBean holding a
 * url; malformed JSON is caught and its stack trace printed, so the error does not propagate back
 * to the bridge.
 */
package com.midanor.dtweex.module;

import com.callaria.apm.mobile.agent.android.instrumentation.GsonInstrumentation;
import com.callaria.apm.mobile.agent.android.instrumentation.Instrumented;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

/**
 * 导航
 * */

@Instrumented
public class DtNavModule extends WXModule {

    /**
     * 跳转导航
     */
    @JSMethod
    public void push(String json, JSCallback callback) {
        try {
            Gson gson = new Gson();
            NavBean navBean = (NavBean) GsonInstrumentation.fromJson(gson, json, NavBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gson fills the private url field by reflection from a JSON key named url.
     */
    static class NavBean {
        private String url;
    }
}
