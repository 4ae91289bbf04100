/*
 * Header reference for a thread report that carries the agent's app key. The constructor reads the
 * key from Agent.getImpl(), so the agent must be set up first. fromJson also calls that
 * constructor and then overwrites the value with the one stored under the user id key.
 */
package com.callaria.apm.mobile.agent.android.beans.threadinfo;

import com.callaria.apm.mobile.agent.android.Agent;
import com.callaria.apm.mobile.agent.android.ReportKeys;
import com.callaria.apm.mobile.agent.android.beans.ValueBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传线程信息时的引用
 *
 */
public class ThreadAgentRef extends ValueBean {
    public ThreadAgentRef() {
        value = Agent.getImpl().getAppKey();
    }

    public JSONObject toJson() {
        JSONObject result = new JSONObject();
        try {
            result.put(ReportKeys.userIdKey, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static ThreadAgentRef fromJson(JSONObject object) {
        ThreadAgentRef ref = new ThreadAgentRef();
        ref.value = object.optString(ReportKeys.userIdKey);
        return ref;
    }
}
