/*
 * Sends the entered verification code to the agent's web host and turns the outcome into a message
 * for the view's handler. The body is the code's JSON, deflated and posted to the visual connect
 * path over https or http, as the agent config says. The handler gets what 1 with the server
 * message on status 0, and what 2 with the parsed response on any other status. It gets what 5
 * when no response came back. It gets what 0 when any exception is thrown, including while
 * building the request or parsing the reply.
 */
package com.callaria.apm.mobile.agent.android.burialpoint;

import android.os.Message;

import com.callaria.apm.mobile.agent.android.AgentLog;
import com.callaria.apm.mobile.agent.android.util.AgentUtils;
import com.callaria.apm.mobile.agent.android.util.HttpHelper;
import com.callaria.apm.mobile.agent.android.util.HttpRequest;
import com.callaria.apm.mobile.agent.android.util.HttpResponse;

class VerifyTask implements Runnable {
    private final VisualRequest payload;
    final VerificationCodeView view;

    VerifyTask(VerificationCodeView view, VisualRequest payload) {
        this.view = view;
        this.payload = payload;
    }

    @Override
    public void run() {
        try {
            String scheme = view.agent.isUseSsl() ? "https://" : "http://";
            String baseUrl = scheme + view.agent.getWebHost() + "/android/v1/visual/connect";
            String url = view.agent.buildUrl(baseUrl);
            HttpRequest req = HttpRequest.create(url, "POST");
            req.chunkLength = 0;
            req.addHeader("Content-Type", "application/json");
            req.addHeader("Content-Encoding", "deflate");
            req.connectTimeout = 5000;
            // The body is compressed to match the declared deflate encoding and sent as JSON, with
            // a five-second connect timeout.
            req.body = AgentUtils.deflate(payload.toJSON().toString());

            AgentLog.getInstance().log("agent.connect", "VisualConnectSender url = " + url);
            AgentLog.getInstance().log("agent.connect", "visual = " + payload.toJSON());

            HttpResponse res = HttpHelper.sendRequest(req);
            Message msg = view.window.obtainMessage();
            if (res != null) {
                UploadResponse result = UploadResponse.parse(res.body);
                if (result.getStatus() == 0) {
                    msg.what = 1;
                    msg.obj = result.getMessage();
                } else {
                    msg.what = 2;
                    msg.obj = result;
                }
            } else {
                msg.what = 5;
                msg.obj = null;
            }
            AgentLog.getInstance().log("agent.connect", "response = " + (res != null ? res.body : null));
            view.window.sendMessage(msg);
        } catch (Exception e) {
            Message msg = view.window.obtainMessage();
            msg.what = 0;
            view.window.sendMessage(msg);
        }
    }

}
