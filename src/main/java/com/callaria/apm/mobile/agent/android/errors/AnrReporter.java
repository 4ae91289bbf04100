/*
 * Registers ANR detection and provides the helpers that AnrBroadcastReceiver calls. register pairs
 * a receiver for the ANR broadcast with AnrMonitor's file observer, and unregister removes both.
 * getAnrProcessInfo polls the activity manager for this process's not-responding state.
 * readAnrTrace copies the first thread's stack lines from a trace file into an ErrorItem as a JSON
 * array. The static receiver field is the only registration state.
 */
package com.callaria.apm.mobile.agent.android.errors;

import android.app.ActivityManager;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Process;

import com.callaria.apm.mobile.agent.android.beans.error.ErrorItem;
import com.callaria.apm.mobile.agent.android.util.AgentUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

public class AnrReporter {
    private static final String ACTION_ANR = "android.intent.action.ANR";

    /**
     * Non-null while registered; both register and unregister key off this field.
     */
    private static AnrBroadcastReceiver receiver;
    /**
     * Same line formats as AnrMonitor's end and thread header patterns, matched against whole
     * lines.
     */
    private static Pattern endHeaderPattern = Pattern.compile("^-{5}\\send\\s\\d+\\s-{5}");
    private static Pattern threadHeaderPattern = Pattern.compile("^\".+\"\\s(daemon\\s){0,1}prio=\\d+\\stid=\\d+\\s.*");

    public static void register(Context context) {
        // Only one receiver is kept; later calls do nothing until unregister is called.
        if (receiver != null) {
            return;
        }
        receiver = new AnrBroadcastReceiver();
        context.registerReceiver(receiver, new IntentFilter(ACTION_ANR));
        // AnrMonitor.start does nothing on its own side when its observer already exists.
        AnrMonitor.start(context);
    }

    public static void unregister(Context context) {
        if (receiver != null) {
            try {
                // If this throws, finally still clears the field, but the exception propagates and
                // AnrMonitor.stop is skipped.
                context.unregisterReceiver(receiver);
            } finally {
                receiver = null;
            }
            AnrMonitor.stop();
        }
    }

    /*
    * An interface to the system activity manager to get the error states of
    * current running processes
    */
    public static ActivityManager.ProcessErrorStateInfo getAnrProcessInfo(Context context, long maxTryInSecond) {
        // Same polling as AnrMonitor.getAnrProcessInfo without its debug log: at least one try, a
        // sleep after each miss, and null when this pid never shows NOT_RESPONDING.
        if (maxTryInSecond <= 0) {
            maxTryInSecond = 1;
        }

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int pid = Process.myPid();
        List<ActivityManager.ProcessErrorStateInfo> procs;
        for (int count = 0; count < maxTryInSecond; count++) {
            procs = am.getProcessesInErrorState();
            if (procs != null) {
                for (ActivityManager.ProcessErrorStateInfo proc : procs) {
                    if ((proc.pid == pid) &&
                            (proc.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING)) {
                        return proc;
                    }
                }
            }

            AgentUtils.sleep(500);
        }

        return null;
    }

    static void readAnrTrace(String anrTracePath, ErrorItem errorItem) {
        // Leaves errorItem untouched when the path is null, empty or names no file.
        if (anrTracePath == null || anrTracePath.isEmpty()) {
            return;
        }

        File trace = new File(anrTracePath);
        if (!trace.exists()) {
            return;
        }

        BufferedReader traceFileStream = null;
        try {
            traceFileStream = new BufferedReader(new FileReader(trace));
            // Only the first thread header or end marker in the file counts; the lines before it
            // are skipped.
            ThreadLineMatch match = findMatchingLine(traceFileStream,
                    threadHeaderPattern, endHeaderPattern);
            if (match == null) {
                return;
            }

            // When the end marker comes first, no frames are set.
            if (match.pattern == threadHeaderPattern) {
                JSONArray f = readThreadDump(traceFileStream);
                errorItem.frames = f;
            }
        } catch (Exception e) {
            // unreadable trace file: the error is reported without frames

        } finally {
            if (traceFileStream != null) {
                try {
                    traceFileStream.close();
                } catch (IOException ex) {
                }
            }
        }
    }

    /**
     * Returns the first line that fully matches any pattern, with earlier patterns winning ties,
     * or null at EOF or when arguments are missing; every line read is consumed.
     */
    protected static ThreadLineMatch findMatchingLine(BufferedReader traceFileStream, Pattern... patterns) throws IOException {
        if (traceFileStream == null || patterns == null || patterns.length == 0) {
            return null;
        }

        String line;
        Matcher m;
        while ((line = traceFileStream.readLine()) != null) {
            for (Pattern pattern : patterns) {
                m = pattern.matcher(line);
                if (m.matches()) {
                    return new ThreadLineMatch(line, pattern, m);
                }
            }
        }

        return null;
    }

    /**
     * Adds each line as a JSON string until EOF or the first blank or whitespace-only line, which
     * is consumed but not added.
     */
    protected static JSONArray readThreadDump(BufferedReader traceFileStream) throws IOException {
        JSONArray threadDump = new JSONArray();
        String line;
        while ((line = traceFileStream.readLine()) != null) {
            if (line.trim().isEmpty()) {
                break;
            }
            threadDump.put(line);
        }

        return threadDump;
    }
}
