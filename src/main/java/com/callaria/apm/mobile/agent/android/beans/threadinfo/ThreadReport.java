/*
 * Envelope for uploading thread stacks, using the short keys r, t, i and m like the resource
 * report. fromThrowable builds one from an exception: it adds the agent header and the threads
 * from captureThreads, which lists the calling thread first and the main thread after it when the
 * two differ. fromJson reverses toJson so a stored report can be rebuilt. getAllThreads gives a
 * separate snapshot of every thread that has a non-empty stack.
 */
package com.callaria.apm.mobile.agent.android.beans.threadinfo;

import android.os.Looper;

import com.callaria.apm.mobile.agent.android.beans.ValueBean;
import com.callaria.apm.mobile.agent.android.harvest.type.HarvestData;
import com.callaria.apm.mobile.agent.android.util.AgentUtils;

import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传线程信息的报表
 *
 */
public class ThreadReport extends HarvestData {
    public ThreadAgentRef header;
    public String type = "thread_info";
    public String id;
    public ThreadList threads;

    public ThreadReport() {
        id = new UUID(AgentUtils.getRandom().nextLong(), AgentUtils.getRandom().nextLong()).toString();
        threads = new ThreadList();
    }

    /**
     * Leaves threads and header unset, so threads must be assigned, as fromJson does, before
     * hasThreads or toJson is called.
     */
    public ThreadReport(String id) {
        this.id = id;
    }

    public boolean hasThreads() {
        return threads.threads.size() > 0;
    }

    @Override
    public JSONObject toJson() {
        JSONObject result = new JSONObject();
        try {
            if (header != null)
                result.put("r", header.toJson());
            result.put("t", type);
            result.put("i", id);
            result.put("m", threads.toJsonArray());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static ThreadReport fromJson(String json) {
        ThreadReport result = null;
        try {
            JSONObject parser = new JSONObject(json);
            // optString yields an empty string when i is absent. getJSONArray throws when m is
            // missing or is not an array, and the whole parse then returns null.
            String id = parser.optString("i");
            result = new ThreadReport(id);
            JSONArray list = parser.getJSONArray("m");
            ThreadList threadList = new ThreadList();
            for (int i = 0; i < list.length(); i++) {
                JSONObject threadObject = list.getJSONObject(i);
                ThreadEntry threadEntry = ThreadEntry.fromJson(threadObject);
                threadList.threads.add(threadEntry);
            }
            result.threads = threadList;
            JSONObject headerObject = parser.optJSONObject("r");
            // The header is optional; without r the rebuilt report has a null header, and toJson
            // leaves r out again.
            if (headerObject != null)
                result.header = ThreadAgentRef.fromJson(headerObject);
        } catch (JSONException e) {
            e.printStackTrace();
            // Any JSONException discards the partly built report, so callers get either a complete
            // report or null.
            result = null;
        }
        return result;
    }

    @Override
    public String getId() {
        return id;
    }

    public static ThreadReport fromThrowable(Throwable throwable) {
        ThreadReport report = new ThreadReport();
        report.header = new ThreadAgentRef();
        report.threads.threads = captureThreads(throwable);
        return report;
    }

    /**
     * Returns null, not an empty list, when the runtime reports no threads. Threads with a missing
     * or empty stack are skipped, and the thread named main is marked crashed no matter which
     * thread threw.
     */
    public static ArrayList<ThreadEntry> getAllThreads() {
        ArrayList<ThreadEntry> allTheadList = new ArrayList<ThreadEntry>(16);

        ThreadEntry threadEntry;
        StackTraceElement[] stackTraceElements;

        Map<Thread, StackTraceElement[]> allStackTraces = Thread.getAllStackTraces();
        if (allStackTraces == null || allStackTraces.isEmpty()) {
            allTheadList = null;
        } else {
            for (Map.Entry<Thread, StackTraceElement[]> entry : allStackTraces.entrySet()) {
                stackTraceElements = entry.getValue();
                if (stackTraceElements == null || stackTraceElements.length == 0) {
                    continue;
                }
                threadEntry = new ThreadEntry(false, entry.getKey(), stackTraceElements);
                if ("main".equals(threadEntry.threadName)) {
                    threadEntry.crashed = true;
                }
                allTheadList.add(threadEntry);
            }
        }

        return allTheadList;
    }

    public static ArrayList<ThreadEntry> captureThreads(Throwable throwable) {
        ArrayList<ThreadEntry> threads = new ArrayList<ThreadEntry>();
        // The entry built from the throwable describes the current thread and is added first, so
        // it is always at index 0.
        ThreadEntry requestedThread = new ThreadEntry(throwable);
        long requestedThreadId = requestedThread.threadId;
        long mainThreadId = Looper.getMainLooper().getThread().getId();
        threads.add(requestedThread);
        for (Map.Entry<Thread, StackTraceElement[]> threadStackFrames :
                Thread.getAllStackTraces().entrySet()) {
            Thread thread = threadStackFrames.getKey();
            // Of the other threads, only the main looper's thread is added, and only when it is
            // not the current thread. The list therefore has one entry when called on the main
            // thread and up to two otherwise; the main-thread entry is also marked crashed by the
            // two-argument constructor.
            if (thread.getId() != requestedThreadId && thread.getId() == mainThreadId) {
                threads.add(new ThreadEntry(thread, threadStackFrames.getValue()));
            }
        }
        return threads;
    }

    @Override
    public ValueBean getHeader() {
        return header;
    }

}
