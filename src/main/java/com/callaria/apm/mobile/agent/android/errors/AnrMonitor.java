/*
 * Detects ANRs of this process by watching /data/anr/ for finished writes and turning a new trace
 * file into stored error records. start installs one AnrFileObserver, and its events call
 * processTrace. processTrace reads the first process block of the trace through readTraceFile and
 * an AnrTraceListener, and drops events closer than ten seconds to the last accepted ANR. It then
 * confirms a not-responding state for this pid with the activity manager and saves the report
 * through reportAnr. The static observer, context, last ANR time and parsing flag are shared by
 * all calls, and processTrace relies on the context that start stored.
 */
package com.callaria.apm.mobile.agent.android.errors;

import android.app.ActivityManager;
import android.content.Context;
import android.os.FileObserver;
import android.os.Process;

import com.callaria.apm.mobile.agent.android.Agent;
import com.callaria.apm.mobile.agent.android.AgentStore;
import com.callaria.apm.mobile.agent.android.beans.envInfo.EnvInfo;
import com.callaria.apm.mobile.agent.android.beans.error.ErrorHeader;
import com.callaria.apm.mobile.agent.android.beans.error.ErrorInfo;
import com.callaria.apm.mobile.agent.android.beans.error.ErrorItem;
import com.callaria.apm.mobile.agent.android.beans.operation_info.OperationBean;
import com.callaria.apm.mobile.agent.android.beans.threadinfo.ThreadAgentRef;
import com.callaria.apm.mobile.agent.android.beans.threadinfo.ThreadReport;
import com.callaria.apm.mobile.agent.android.cacheinfolist.OperationInfoCache;
import com.callaria.apm.mobile.agent.android.logging.Logger2;
import com.callaria.apm.mobile.agent.android.logging.LoggerFactory;
import com.callaria.apm.mobile.agent.android.util.AgentUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AnrMonitor {
    /**
     * Also used by AnrFileObserver and AnrTraceListener, which log through this field.
     */
    static final Logger2 log = LoggerFactory.getLogger();
    /**
     * Set only by start when it creates the observer; processTrace passes it to getAnrProcessInfo.
     */
    private static Context context = null;
    /**
     * Null means not watching; start creates an observer only when this is null, and stop acts
     * only when it is set.
     */
    private static FileObserver anrObserver = null;
    /**
     * Epoch milliseconds of the last ANR accepted by processTrace; starting at 0 lets the first
     * ANR pass the ten-second check.
     */
    private static long lastAnrTime = 0;
    /**
     * Lets only one trace be handled at a time; events that arrive meanwhile are dropped, not
     * queued.
     */
    private static AtomicBoolean parsing = new AtomicBoolean(false);
    /**
     * Parses the date and time fields of a pid header in the default time zone.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    /**
     * Lines are tested with Matcher.matches, so each pattern must cover the whole line: five
     * dashes, pid, a number, at, date, time, five dashes.
     */
    private static Pattern pidHeaderPattern = Pattern.compile("^-{5}\\spid\\s\\d+\\sat\\s\\d{4}-\\d{2}-\\d{2}\\s\\d{2}:\\d{2}:\\d{2}\\s-{5}");
    /**
     * End of a process block: five dashes, end, the pid, five dashes.
     */
    private static Pattern endHeaderPattern = Pattern.compile("^-{5}\\send\\s\\d+\\s-{5}");
    /**
     * Group 1 is the first token after "Cmd line: "; because the whole line must match, a line
     * with any further space-separated text does not match.
     */
    private static Pattern cmdLinePattern = Pattern.compile("^Cmd\\sline:\\s(\\S+)");
    /**
     * A quoted thread name, an optional daemon, prio and tid numbers, then anything.
     */
    private static Pattern threadHeaderPattern = Pattern.compile("^\".+\"\\s(daemon\\s){0,1}prio=\\d+\\stid=\\d+\\s.*");
    private static Pattern anrInPattern = Pattern.compile("^ANR\\sin\\s(\\S+)\\s(\\(\\S+/(\\S+)\\))?");
    private static Pattern pidPattern = Pattern.compile("^PID:\\s(\\d+)");
    private static Pattern cpuUsagePattern = Pattern.compile("^CPU\\susage\\sfrom\\s.+:");

    /**
     * Only the first call creates the observer and keeps the context; later calls do nothing until
     * stop clears the observer.
     */
    public static void start(Context context) {
        if (anrObserver == null) {
            AnrMonitor.context = context;
            anrObserver = new AnrFileObserver("/data/anr/", FileObserver.CLOSE_WRITE);
            try {
                log.info("start ANR monitor...");
                anrObserver.startWatching();
            } catch (Throwable e) {
                // Reset on failure so that a later start can try again.
                anrObserver = null;
                log.error("start ANR monitor failed.", e);
            }
        }
    }

    public static void stop() {
        if (anrObserver != null) {
            try {
                log.info("stop ANR monitor...");
                anrObserver.stopWatching();
                // Cleared only after stopWatching returns; if stopWatching throws, the observer
                // stays set and start will not replace it.
                anrObserver = null;
            } catch (Throwable e) {
                log.error("failed to stop ANR monitor.", e);
            }
        }
    }

    static void processTrace(String traceFilePath) {
        // compareAndSet lets exactly one caller in; a concurrent call returns at once.
        if (!parsing.compareAndSet(false, true)) {
            return;
        }

        try {
            log.debug("read first dump in trace file for get create time.");
            AnrTraceInfo anrTraceInfo = parseTraceFile(traceFilePath);
            if (anrTraceInfo == null) { // File may be locked by system threads
                log.warn("failed to read trace file, probably it was locked by system threads.");
                return;
            }
            long anrTime = anrTraceInfo != null ? anrTraceInfo.occurTime : -1;
            if (anrTime == -1) {
                log.debug("failed to retrieve ANR occurrence time in trace file.");
                anrTime = (new Date()).getTime();
            }

            int minIntervalMS = 10000;
            // Example: last accepted ANR at T and this one at T+4000 ms gives 4000 < 10000, so it
            // is skipped; at T+12000 it proceeds.
            if (anrTime - lastAnrTime < minIntervalMS) { // no too frequently ANR
                if (log.isLoggable(3)) {
                    log.debug(String.format("should not process ANR too frequently in %d ms", minIntervalMS));
                }
                return;
            }

            // Recorded before the process lookup, so an ANR whose error state is never found still
            // starts a new ten-second window.
            lastAnrTime = anrTime;

            // Without a NOT_RESPONDING entry for this pid after up to 20 polls, nothing is
            // reported.
            ActivityManager.ProcessErrorStateInfo anrProcError = getAnrProcessInfo(AnrMonitor.context, 20);
            if (anrProcError == null) {
                log.warn("process error state is not present.");
                return;
            }

            reportAnr(anrProcError);
        } catch (Throwable ex) {
            log.error("error occured while processing ANR trace.", ex);
        } finally {
            // Clears the flag after early returns and errors too, so later traces are still
            // processed.
            parsing.set(false);
        }
    }

    /**
     * Builds the same records as AnrBroadcastReceiver but without frames: shortMsg as message,
     * type ANR, all threads, environment info and the latest operation, then saves them with
     * errorInfo last.
     */
    private static void reportAnr(ActivityManager.ProcessErrorStateInfo anrProcError) {
        ErrorItem errorItem = new ErrorItem();
        if (anrProcError != null) {
            errorItem.message = anrProcError.shortMsg;
        }
        ThreadReport threadReport = new ThreadReport();
        threadReport.header = new ThreadAgentRef();
        threadReport.threads.threads = ThreadReport.getAllThreads();
        EnvInfo envInfo = Agent.getImpl().getEnvInfo();
        OperationBean lastOperation = OperationInfoCache.getInstance().getLatestOperation();
        ErrorInfo errorInfo = new ErrorInfo();
        ErrorHeader errorHeader = new ErrorHeader();
        errorHeader.threadReportId = threadReport.id;
        errorHeader.envInfoId = envInfo.id;
        if (lastOperation != null) {
            errorHeader.operationId = lastOperation.id;
        }
        errorItem.type = "ANR";
        errorInfo.header = errorHeader;
        errorInfo.errors.items.add(errorItem);

        AgentStore store = AgentStore.getInstance();
        store.save(threadReport);
        store.save(envInfo);
        store.save(lastOperation);
        store.save(errorInfo);
    }

    /**
     * Returns null unless the trace gave a positive pid, a command line and a positive time;
     * processTrace treats null as an unreadable file.
     */
    static AnrTraceInfo parseTraceFile(String traceFilePath) {
        AnrTraceInfo anrTraceInfo = new AnrTraceInfo();
        readTraceFile(traceFilePath, new AnrTraceListener(anrTraceInfo));

        return anrTraceInfo.isValid() ? anrTraceInfo : null;
    }

    /**
     * Streams the trace file and reports its structure to the callback, and any callback returning
     * false stops reading at once. A null or empty path, a null callback or a missing file returns
     * without any calls. Parse, number and I/O errors end the reading and are logged only when
     * level 5 is loggable, and the reader is closed in every case.
     */
    static void readTraceFile(String traceFilePath, TraceCallback callback) {
        if (traceFilePath == null || traceFilePath.isEmpty() || callback == null) {
            return;
        }

        BufferedReader traceFileStream = null;
        try {
            File traceFile = new File(traceFilePath);
            if (!traceFile.exists()) {
                return;
            }

            // Handing over lastModified and length lets the callback reject a file before it is
            // opened.
            if (!callback.onTraceFile(traceFilePath, traceFile.lastModified(), traceFile.length())) {
                return;
            }

            traceFileStream = new BufferedReader(new FileReader(traceFile));
            TraceLineMatch traceLineMatch = null;
            for (; ; ) {
                traceLineMatch = findMatchingLine(traceFileStream, pidHeaderPattern);
                if (traceLineMatch == null) { // EOF
                    break;
                }

                // Example: "----- pid 1234 at D T -----" split on single spaces gives
                // ["-----","pid","1234","at",D,T,"-----"], so index 2 is the pid and indexes 4 and
                // 5 are the date and time.
                String[] headerParts = traceLineMatch.line.split(" ");
                final long pid = Long.parseLong(headerParts[2]);
                String anrTimeStr = headerParts[4] + " " + headerParts[5];
                Date occurTime = dateFormat.parse(anrTimeStr);

                // Lines between the pid header and the Cmd line are skipped; reaching EOF here
                // ends reading without calling onProcessInfo.
                traceLineMatch = findMatchingLine(traceFileStream, cmdLinePattern);
                if (traceLineMatch == null) { // EOF
                    return;
                }

                String processInfo = traceLineMatch.matcher.group(1);
                if (!callback.onProcessInfo(pid, occurTime.getTime(), processInfo)) {
                    return;
                }

                // Leaves only at EOF or on a false callback, so lines matching neither pattern,
                // later pid headers included, are skipped.
                for (; ; ) {
                    traceLineMatch = findMatchingLine(traceFileStream,
                            threadHeaderPattern, endHeaderPattern);
                    if (traceLineMatch == null) { // EOF
                        break;
                    }

                    // Patterns are compared by identity to tell which of the two matched.
                    if (traceLineMatch.pattern == threadHeaderPattern) {
                        // Consumes the lines up to and including the next blank line.
                        String threadDump = readThreadDump(traceFileStream);
                        if (!callback.onThreadStart(traceLineMatch.line, threadDump)) {
                            return;
                        }

                    } else if (traceLineMatch.pattern == endHeaderPattern) {
                        // Example: "----- end 1234 -----" split on whitespace puts the pid at
                        // index 2.
                        headerParts = traceLineMatch.line.split("\\s");
                        if (!callback.onProcessEnd(Long.parseLong(headerParts[2]))) {
                            return;
                        }
                    }
                }
            }
        } catch (Exception e) {
            if (log.isLoggable(5)) {
                log.warn(String.format("failed to open trace file: %s", e.getMessage()));
            }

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
     * Reads and discards lines until one fully matches a pattern; when several match, the earlier
     * pattern in the argument list wins. Returns null at EOF or when no stream or pattern is
     * given.
     */
    protected static TraceLineMatch findMatchingLine(BufferedReader traceFileStream, Pattern... patterns) throws IOException {
        if (traceFileStream == null || patterns == null || patterns.length == 0) {
            return null;
        }

        String line;
        Matcher m;
        while ((line = traceFileStream.readLine()) != null) {
            for (Pattern pattern : patterns) {
                m = pattern.matcher(line);
                if (m.matches()) {
                    return new TraceLineMatch(line, pattern, m);
                }
            }
        }

        return null;
    }

    /**
     * Collects the lines after a thread header up to the first empty or whitespace-only line,
     * which is consumed but not kept; each kept line ends with a newline.
     */
    protected static String readThreadDump(BufferedReader traceFileStream) throws IOException {
        StringBuffer threadDump = new StringBuffer();
        String line;
        while ((line = traceFileStream.readLine()) != null) {
            if (line.trim().isEmpty()) {
                break;
            }
            threadDump.append(line + "\n");
        }

        return threadDump.toString();
    }

    /*
     * An interface to the system activity manager to get the error states of
     * current running processes
     */
    public static ActivityManager.ProcessErrorStateInfo getAnrProcessInfo(Context context, long maxTryInSecond) {
        // A non-positive count becomes one try, so the manager is queried at least once.
        if (maxTryInSecond <= 0) {
            maxTryInSecond = 1;
        }

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int pid = Process.myPid();
        List<ActivityManager.ProcessErrorStateInfo> procs;
        // Each failed pass sleeps through AgentUtils.sleep(500), the last pass included, before
        // null is returned.
        for (int count = 0; count < maxTryInSecond; count++) {
            procs = am.getProcessesInErrorState();
            if (procs != null) {
                for (ActivityManager.ProcessErrorStateInfo proc : procs) {
                    // Only an entry with this process's pid and NOT_RESPONDING counts; entries for
                    // other processes or other conditions are ignored.
                    if ((proc.pid == pid) &&
                            (proc.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING)) {
                        log.debug("found ANR ProcessErrorStateInfo.");
                        return proc;
                    }
                }
            }

            AgentUtils.sleep(500);
        }

        return null;
    }
}
