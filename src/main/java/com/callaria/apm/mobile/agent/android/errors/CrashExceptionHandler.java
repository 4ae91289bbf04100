package com.callaria.apm.mobile.agent.android.errors;

import com.callaria.apm.mobile.agent.android.Agent;
import com.callaria.apm.mobile.agent.android.beans.envInfo.EnvInfo;
import com.callaria.apm.mobile.agent.android.beans.error.ErrorHeader;
import com.callaria.apm.mobile.agent.android.beans.error.ErrorInfo;
import com.callaria.apm.mobile.agent.android.beans.error.ErrorItem;
import com.callaria.apm.mobile.agent.android.beans.operation_info.OperationBean;
import com.callaria.apm.mobile.agent.android.beans.threadinfo.ThreadReport;
import com.callaria.apm.mobile.agent.android.cacheinfolist.OperationInfoCache;
import com.callaria.apm.mobile.agent.android.harvest.type.HarvestData;
import com.callaria.apm.mobile.agent.android.util.DeviceUtils;

/**
 * The default uncaught-exception handler while crash reporting is on. It keeps the crash as
 * records (threads, environment, the last operation and the "Crash" error that links them) in the
 * agent store, sends them before the process goes, and then hands the exception to the handler it
 * replaced. What could not be sent stays stored and is sent at the next start.
 */
class CrashExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final CrashHandler crashHandler;

    CrashExceptionHandler(CrashHandler crashHandler) {
        this.crashHandler = crashHandler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            ThreadReport threadReport = ThreadReport.fromThrowable(ex);
            EnvInfo envInfo = Agent.getImpl().getEnvInfo();
            OperationBean lastOperation = OperationInfoCache.getInstance().getLatestOperation();

            ErrorHeader header = new ErrorHeader();
            header.threadReportId = threadReport.id;
            header.envInfoId = envInfo.id;
            if (lastOperation != null) {
                header.operationId = lastOperation.id;
            }
            ErrorItem item = new ErrorItem();
            item.type = "Crash";
            item.message = ex.toString();
            item.frames = DeviceUtils.toJsonArray(ex.getStackTrace());
            ErrorInfo errorInfo = new ErrorInfo();
            errorInfo.header = header;
            errorInfo.errors.items.add(item);

            CrashReportStore crash = new CrashReportStore();
            for (HarvestData data : new HarvestData[]{threadReport, envInfo, lastOperation, errorInfo}) {
                if (data != null) {
                    crashHandler.agentCore.save(data);
                    crash.peekReports().add(data);
                }
            }
            crashHandler.sendCrashReport(crash, true);
        } catch (Throwable t) {
            crashHandler.log.error("Unable to record the crash.", t);
        } finally {
            if (crashHandler.previousHandler != null) {
                crashHandler.previousHandler.uncaughtException(thread, ex);
            }
        }
    }
}
