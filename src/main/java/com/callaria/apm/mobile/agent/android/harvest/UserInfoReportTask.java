/*
 * Sends one user or identify record to the event URL as a JSON POST. On success, the response goes
 * to the config handler, and the matching pending value on the agent config is cleared.
 */
package com.callaria.apm.mobile.agent.android.harvest;

import android.util.Log;

import com.callaria.apm.mobile.agent.android.Agent;
import com.callaria.apm.mobile.agent.android.beans.ValueBean;
import com.callaria.apm.mobile.agent.android.beans.identify.IdentifyBean;
import com.callaria.apm.mobile.agent.android.beans.user.UserReport;
import com.callaria.apm.mobile.agent.android.harvest.type.HarvestData;
import com.callaria.apm.mobile.agent.android.util.HttpHelper;
import com.callaria.apm.mobile.agent.android.util.HttpRequest;
import com.callaria.apm.mobile.agent.android.util.HttpResponse;

import java.util.HashMap;

/**
 * 对账号相关信息的独立上报任务
 */
public class UserInfoReportTask implements Runnable {
    private HarvestData userInfo;

    public UserInfoReportTask(HarvestData harvestableObject) {
        this.userInfo = harvestableObject;
    }

    @Override
    public void run() {

        try {
            Log.i("apmdebug","UserReport start getCollectDataEvent() = " + HttpHelper.getEventUrl());
            HttpRequest request = HttpRequest.create(HttpHelper.getEventUrl(), "POST");
            request.chunkLength = 0;
            request.addHeader("Content-Type", "application/json");
            request.addHeader("Content-Encoding", "deflate");
            request.connectTimeout = 5000;

            ValueBean valueBean = userInfo.getHeader();
            // The app key is filled in only when the value is null; an empty string is sent as it
            // is.
            if (valueBean != null && valueBean.value == null) {
                valueBean.value = Agent.getImpl().getAppKey();
            }

            Log.i("apmdebug","userInfo harvestableObject.toJSONObject() =" + userInfo.toJson());
            // The no-argument getBytes uses the platform's default charset.
            request.body = userInfo.toJson().toString().getBytes();
            HttpResponse response = HttpHelper.sendRequest(request);
            if (response.isFailed()) {
                Log.i("apmdebug","response error  = " + response.body);
            } else {
                Log.i("apmdebug","userReport response success" + response.statusCode);
                HttpHelper.handleConfigResponse(response.statusCode,response.body);
                // A UserReport clears the profile and an IdentifyBean clears the identify id;
                // other record types clear nothing.
                if (userInfo instanceof UserReport){
                    HarvestManager.getAgent().setProfile((HashMap) null);
                }else if (userInfo instanceof IdentifyBean){
                    HarvestManager.getAgent().setIdentifyId((String) null);
                }
            }
        } catch (Exception e) { }
    }
}
