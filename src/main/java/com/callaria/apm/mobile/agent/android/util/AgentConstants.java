/*
 * Holds the agent's package name, log tag and collector paths. The ${app_id} and ${config_id}
 * placeholders in the paths are filled in by HttpHelper.buildUrl and HttpHelper.getEventUrl.
 */
package com.callaria.apm.mobile.agent.android.util;

/**
 * AGENT常量
 * 1、包名、日志TAG、和数据服务器交互的接口等
 */
public interface AgentConstants {
    /**路径*/
    String CONNECT_PATH = "/android/v1/${app_id}/connect";
    String BASE_PATH = "/android/v1";
    String PACKAGE_NAME = "cn.uyun.mobile.agent";
    String CONNECT_TAG = "agent.connect";
    String EVENT_PATH = "/android/v1/${app_id}/event/${config_id}";
}
