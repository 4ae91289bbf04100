/*
 * Describes one thread's state at capture time: its id, name, priority, state, its stack as a JSON
 * array, and whether it is marked as the crashed thread. Each constructor delegates to the
 * six-argument one, which calls init to stamp the current time and copy the values. toJson and
 * fromJson use the same ReportKeys, so an entry can be written out and read back, and fromJson
 * restores the stored timestamp.
 */
package com.callaria.apm.mobile.agent.android.beans.threadinfo;

import android.text.TextUtils;

import com.callaria.apm.mobile.agent.android.ReportKeys;
import com.callaria.apm.mobile.agent.android.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 线程信息
 *
 */
public class ThreadEntry {
    public long timestamp;
    public long threadId;
    public String threadName;
    public int priority;
    public String state;
    public JSONArray stackTrace;
    public boolean crashed = false;

    /**
     * Base constructor; the crash flag is set after init, and the timestamp holds the current time
     * until a caller overwrites it.
     */
    public ThreadEntry(boolean isCrashedThreadKey, long threadId, String threadName,
                       int priority, String state, JSONArray stackTrace) {
        this.init(threadId, threadName, priority, state, stackTrace);
        this.crashed = isCrashedThreadKey;
    }

    /**
     * Pairs the calling thread, which may not be the one that threw, with the throwable's stack;
     * the delegated constructor marks the entry crashed.
     */
    public ThreadEntry(Throwable stackTrace) {
        this(Thread.currentThread(), stackTrace.getStackTrace());
    }

    /**
     * Always marks the entry as crashed; the form with a boolean flag is the one for threads that
     * did not crash.
     */
    public ThreadEntry(Thread t, StackTraceElement[] stackTrace) {
        this(true, t.getId(), t.getName(), t.getPriority(), t.getState().toString(),
                DeviceUtils.toJsonArray(stackTrace));
    }

    public ThreadEntry(boolean crashed, Thread t, StackTraceElement[] stackTrace) {
        this(crashed, t.getId(), t.getName(), t.getPriority(), t.getState().toString(), DeviceUtils.toJsonArray(stackTrace));
    }

    private void init(long threadId, String threadName, int priority, String state, JSONArray stackTrace) {
        this.timestamp = System.currentTimeMillis();
        this.threadId = threadId;
        this.threadName = threadName;
        this.priority = priority;
        this.state = state;
        this.stackTrace = stackTrace;
    }

    public static ThreadEntry fromJson(JSONObject json) {
        // Missing keys fall back to the opt defaults: false, 0, an empty string, and null for the
        // stack.
        boolean crashed = json.optBoolean(ReportKeys.isCrashedThreadKey);
        long threadId = json.optLong(ReportKeys.threadIdKey);
        String threadName = json.optString(ReportKeys.threadNameKey);
        int priority = json.optInt(ReportKeys.threadPriorityKey);
        String state = json.optString(ReportKeys.threadStateKey);
        JSONArray stackTrace = json.optJSONArray(ReportKeys.threadStackKey);
        ThreadEntry entry = new ThreadEntry(crashed, threadId, threadName, priority, state, stackTrace);
        // Restores the stored capture time; if the key is absent, the time the constructor just
        // set is kept.
        entry.timestamp = json.optLong(ReportKeys.dataTimestampKey, entry.timestamp);
        return entry;
    }

    public JSONObject toJson() {
        JSONObject result = new JSONObject();
        try {
            result.put(ReportKeys.dataTimestampKey, this.timestamp);
            result.put(ReportKeys.threadIdKey, this.threadId);
            result.put(ReportKeys.threadNameKey, this.threadName);
            result.put(ReportKeys.threadPriorityKey, this.priority);
            result.put(ReportKeys.threadStateKey, this.state);
            result.put(ReportKeys.threadStackKey, this.stackTrace);
            result.put(ReportKeys.isCrashedThreadKey, this.crashed);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Turns at most 50 frames into strings and skips null frames and frames with empty text. If
     * the array is longer, one "..." marker follows the fiftieth frame and the rest are dropped.
     * For example, 60 frames with none null or empty give 51 strings.
     */
    protected String[] stackToStrings(StackTraceElement[] stackTrace) {
        final int maxStackParseDepth = 50;
        List<String> stackFramesAsStrings = new ArrayList<String>();
        for (int i = 0; i < stackTrace.length; i++) {
            if (i >= maxStackParseDepth) {
                stackFramesAsStrings.add("...");
                break;
            }
            if (stackTrace[i] == null) {
                continue;
            }
            final String stackFrame = stackTrace[i].toString();
            if (TextUtils.isEmpty(stackFrame)) {
                continue;
            }
            stackFramesAsStrings.add(stackFrame);
        }
        return stackFramesAsStrings.toArray(new String[stackFramesAsStrings.size()]);
    }

}
