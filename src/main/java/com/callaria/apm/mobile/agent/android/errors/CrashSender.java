/*
 * Uploads pending crash reports as a Runnable. It builds a POST to the event URL, routed through
 * the crash handler's config, and sends the report list as deflate-compressed JSON. On a
 * successful response it applies any config in the body, then removes each sent item from the
 * handler's agent core. On a failed response or any exception nothing is removed, so the items
 * remain for a later run.
 */
package com.callaria.apm.mobile.agent.android.errors;

import com.callaria.apm.mobile.agent.android.AgentLog;
import com.callaria.apm.mobile.agent.android.harvest.type.HarvestData;
import com.callaria.apm.mobile.agent.android.harvest.type.HarvestItem;
import com.callaria.apm.mobile.agent.android.util.AgentUtils;
import com.callaria.apm.mobile.agent.android.util.HttpHelper;
import com.callaria.apm.mobile.agent.android.util.HttpRequest;
import com.callaria.apm.mobile.agent.android.util.HttpResponse;

class CrashSender implements Runnable {
    final CrashHandler reporter;
    private final CrashReportStore reportStore;

    CrashSender(CrashHandler handler, CrashReportStore store) {
        this.reporter = handler;
        this.reportStore = store;
    }

    @Override
    public void run() {
        try {
            String collectorUrl = HttpHelper.getEventUrl();
            String url = CrashHandler.getConfig().buildUrl(collectorUrl);
            HttpRequest request = HttpRequest.create(url, "POST");

            request.chunkLength = 0;
            request.addHeader("Content-Type", "application/json");
            // This header must match the deflate step applied to the body below.
            request.addHeader("Content-Encoding", "deflate");
            request.connectTimeout = 5000;
            // getCrashReport refreshes a non-empty list before the JSON is built from it.
            CrashReportList crashReport = this.reportStore.getCrashReport();
            request.body = AgentUtils.deflate(crashReport.toJsonArray().toString());//把普通文本压缩成deflate压缩
            AgentLog.getInstance().info("agent.connect", "CrashSender url = " + url);
            // Calling toJsonArray again re-runs the header patching; it does not reuse the
            // uploaded bytes.
            AgentLog.getInstance().info("agent.connect", "crash = " + crashReport.toJsonArray());
            HttpResponse response = HttpHelper.sendRequest(request);//发送request post请求给服务器url，带连接时间，读取时间
            if (response.isFailed()) {
                AgentLog.getInstance().info("agent.connect", "Error occured while submitting a crash (will try again later) - " + "Response code " + response.statusCode);

            } else {
                AgentLog.getInstance().info("agent.connect", "Crash  successfully submitted.");
                HttpHelper.handleConfigResponse(response.statusCode, response.body);
                // Items are re-read from the same list and cast to HarvestData; an item of another
                // type throws ClassCastException, which the catch below logs.
                if (crashReport.getCrashReports().size() > 0)
                    for (HarvestItem data : crashReport.getCrashReports()) {
                        this.reporter.agentCore.remove((HarvestData) data);
                    }
            }
        } catch (Exception e) {
            this.reporter.log.error("Unable to report crash, will try again later.", e);
        }
    }
}
