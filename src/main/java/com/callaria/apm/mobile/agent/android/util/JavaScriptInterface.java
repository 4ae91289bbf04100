/*
 * Exposes two methods to page scripts in a WebView. One returns the device environment as a JSON
 * string. The other accepts a page's performance JSON and passes it to PerformanceManager.
 */
package com.callaria.apm.mobile.agent.android.util;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.callaria.apm.mobile.agent.android.Agent;
import com.callaria.apm.mobile.agent.android.AgentLog;
import com.callaria.apm.mobile.agent.android.beans.envInfo.EnvInfo;
import com.callaria.apm.mobile.agent.android.performance.PerformanceData;
import com.callaria.apm.mobile.agent.android.performance.PerformanceManager;

/**
 * 注入到浏览器的javascript接口
 * 1、获取app的环境信息
 * 2、接收页面的性能数据
 */
public class JavaScriptInterface {
    /**
     * Returns null when the agent has no device info, so the page receives null instead of JSON.
     */
    @JavascriptInterface
    public String UEMWebViewGetEnvInfo() {
        //返回环境信息
        String envInfo = null;
        EnvInfo temp = Agent.getImpl().getDeviceInfo();
        if (temp != null) {
            envInfo = temp.toJson().toString();
        }
        return envInfo;
    }

    @JavascriptInterface
    public void UEMWebViewJson(String json) {
        //解析页面传来的性能数据json
        AgentLog.getInstance().info(AgentConstants.CONNECT_TAG, "setWebViewJSON json = " + json);
        PerformanceData performanceData = new PerformanceData();
        performanceData.parseJSON(json);
        //写入数据
        String topic = PerformanceManager.resolveKey(performanceData.data);
        // Data whose key resolves to an empty topic is dropped. Otherwise pending data is flushed
        // before this record is handled.
        if (!TextUtils.isEmpty(topic)) {
            PerformanceManager.getInstance().flush();
            PerformanceManager.getInstance().handle(topic, performanceData);
        }
    }
}
