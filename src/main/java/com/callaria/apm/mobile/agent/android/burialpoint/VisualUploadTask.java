/*
 * Runnable that captures the screen and view tree, drops off-screen nodes, posts them as a
 * deflated JSON body to the collector's upload path and reports the outcome to a Handler as one of
 * the status codes below. When delayed it waits 2000 ms first. A null screenshot ends the run with
 * nothing sent and no message. Any exception, including one from parsing bounds, is reported as
 * UPLOAD_ERROR_CONFIRM_CONNECT. pageWidth and pageHeight, taken from the agent during the run, are
 * the right and bottom limits for the visibility test.
 */
package com.callaria.apm.mobile.agent.android.burialpoint;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.callaria.apm.mobile.agent.android.ActivityHolder;
import com.callaria.apm.mobile.agent.android.AgentConfig;
import com.callaria.apm.mobile.agent.android.AgentLog;
import com.callaria.apm.mobile.agent.android.util.AgentUtils;
import com.callaria.apm.mobile.agent.android.util.HttpHelper;
import com.callaria.apm.mobile.agent.android.util.HttpRequest;
import com.callaria.apm.mobile.agent.android.util.HttpResponse;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 可视化数据上传线程
 */
public class VisualUploadTask implements Runnable {
    // 上传读取超时时间
    private static final int TIMEOUT_MS = 5000;
    private static final String UPLOAD_PATH = "/android/v1/visual/upload";

    private ViewSnapshot viewCollector;
    private AgentConfig agent;
    private Handler handler;
    private Context context;
    // 可视化请求参数
    private UploadPayload payload = null;
    private String dataId;
    private String visualId;
    /**
     * When true, run sleeps 2000 ms before capturing.
     */
    private boolean delayed;
    /**
     * Filled in run from the agent's upload level min and max, and used only by isVisible as its
     * right and bottom limits.
     */
    private int pageWidth;
    private int pageHeight;

    public VisualUploadTask(Context context, String visualId, AgentConfig agentConfig, Handler handler, String dataId, boolean delayed) {
        agent = agentConfig;
        this.handler = handler;
        this.context = context;
        this.visualId = visualId;
        viewCollector = new ViewSnapshot(context);
        this.dataId = dataId;
        this.delayed = delayed;
    }

    @Override
    public void run() {
        try {
            if (delayed) {
                Thread.sleep(2000);
            }
            String data = viewCollector.captureScreenshot();
            if (data != null) {
                pageWidth = agent.getUploadLevelMin();
                pageHeight = agent.getUploadLevelMax();
                // The class name of the activity that ActivityHolder currently holds is sent as
                // className.
                String activityName = ActivityHolder.getInstance().getActivity().getClass().getName();
                JSONArray jsonArray = viewCollector.getViewTree();
                jsonArray = filterLayout(jsonArray);
                payload = new UploadPayload(data, jsonArray, visualId, activityName);

                String type = agent.isUseSsl() ? "https://" : "http://";
                String uploadImageUrl = type + agent.getCollectorAddress() + UPLOAD_PATH;
                uploadImageUrl = agent.buildUrl(uploadImageUrl) + "&type=data&dataId=" + dataId;

                //创建HttpRequest对象
                HttpRequest request = HttpRequest.create(uploadImageUrl, "POST");
                request.chunkLength = 0;
                request.addHeader("Content-Type", "application/json");
                request.addHeader("Content-Encoding", "deflate");
                request.connectTimeout = TIMEOUT_MS;
                // 添加数据
                request.body = AgentUtils.deflate(payload.toJSON().toString());

                AgentLog.getInstance().log("agent.connect", "VisualUploadSender url = " + uploadImageUrl);
                AgentLog.getInstance().log("agent.connect", "visual.toJSONObject() = " + payload.toJSON().toString());
                //向可视化服务器发送上传请求
                HttpResponse response = HttpHelper.sendRequest(request);

                Message message = handler.obtainMessage();

                // A null response maps to the timeout code; status 0 maps to the server-return
                // code with the server's message; any other status maps to completed, with the
                // whole UploadResponse as obj.
                if (response != null) {
                    AgentLog.getInstance().log("agent.connect", "response = " + response.body);
                    UploadResponse result = UploadResponse.parse(response.body);
                    if (result.getStatus() == 0) {
                        message.what = UPLOAD_ERROR_SERVER_RETURN;
                        message.obj = result.getMessage();
                    } else {
                        message.obj = result;
                        message.what = UPLOAD_FILE_COMPLELED;
                    }
                } else {
                    message.what = UPLOAD_ERROR_SOCKETTIMEOUT_EXCEPTION;
                }
                handler.sendMessage(message);
            }
        } catch (Exception e) {
            // Any exception in the run, including the sleep being interrupted, is reported with
            // this single code.
            Message message = handler.obtainMessage();
            message.what = UPLOAD_ERROR_CONFIRM_CONNECT;
            message.what = UPLOAD_ERROR_CONFIRM_CONNECT;
            handler.sendMessage(message);
        }
    }

    /**
     * Codes read by VisualHandler; this task posts only 1, 3, 4 and 5.
     */
    final static int UPLOAD_ERROR_SOCKETTIMEOUT_EXCEPTION = 5;

    final static int UPLOAD_FILE_COMPLELED = 3;
    /**
     * 服务器响应未上传成功
     */
    final static int UPLOAD_ERROR_SERVER_RETURN = 1;

    /**
     * handler标识：上传第一阶段失败
     */
    final static int UPLOAD_ERROR_CONFIRM_CONNECT = 4;

    /**
     * handler标识：获取可视化Id成功
     */
    final static int UPLOAD_SUCCESS = 2;

    /**
     * handler标识：网络错误
     */
    final static int UPLOAD_ERROR_NETWORK = 0;

    /**
     * 过滤layout中未在屏幕显示的View
     */
    private JSONArray filterLayout(JSONArray jsonArray) {
        // Entries whose last element is "inWebView" are kept unconditionally; the others are kept
        // only if the bounds at index 2 pass isVisible, and an entry whose JSON access throws is
        // dropped with its trace printed.
        JSONArray result = new JSONArray();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONArray subArray = jsonArray.getJSONArray(i);
                if (subArray.getString(subArray.length() - 1).equals("inWebView")) {
                    result.put(subArray);
                    continue;
                }
                String bounds = subArray.getString(2);
                if (bounds != null) {
                    String[] boundsArr = bounds.split(",");
                    if (isVisible(boundsArr)) {
                        result.put(subArray);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * With limits 1080 and 1920, "-50,100,-10,200" is hidden because right < 0, while
     * "1000,1900,1200,2100" counts as visible because partial overlap is enough. Bounds with fewer
     * than four parts or non-numeric parts throw an exception that is not a JSONException, so it
     * escapes filterLayout and run reports UPLOAD_ERROR_CONFIRM_CONNECT.
     */
    private boolean isVisible(String[] bounds) {
        int left = Integer.parseInt(bounds[0]);
        int top = Integer.parseInt(bounds[1]);
        int right = Integer.parseInt(bounds[2]);
        int bottom = Integer.parseInt(bounds[3]);
        if (right < 0 || left > pageWidth ||
                bottom < 0 || top > pageHeight) {
            return false;
        }
        return true;
    }
}
