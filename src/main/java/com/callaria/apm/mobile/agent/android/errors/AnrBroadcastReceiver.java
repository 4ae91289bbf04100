/*
 * Turns an ANR broadcast into stored error records for this process. On the ANR action it asks the
 * activity manager for this process's not-responding state and reads stack frames from the
 * per-package trace file when one exists. It then builds an ErrorInfo whose header links a fresh
 * report of all threads, the current environment info and the latest cached operation. All four
 * objects are saved to AgentStore, and nothing is sent from here.
 */
package com.callaria.apm.mobile.agent.android.errors;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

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

import java.io.File;

class AnrBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored; AnrReporter registers this receiver with a
        // filter for this action only.
        if (!intent.getAction().equals("android.intent.action.ANR")) {
            return;
        }

        Log.i("agentdev", "onReceive android.intent.action.ANR");

        String anrTracePath = "/data/anr/traces_" + Agent.getContext().getPackageName() + ".txt";
        ErrorItem errorItem = new ErrorItem();
        // Polls the activity manager up to 20 times with a sleep between tries, so onReceive can
        // block for a while; when nothing matches, the message stays unset.
        ActivityManager.ProcessErrorStateInfo anrProcError = AnrReporter.getAnrProcessInfo(Agent.getContext(), 20);
        if (anrProcError != null) {
            errorItem.message = anrProcError.shortMsg;
        }
        File trace = new File(anrTracePath);
        // Frames are attached only when the per-package file exists; otherwise the item carries
        // just the message and the type.
        if (trace.exists()) {
            AnrReporter.readAnrTrace(anrTracePath, errorItem);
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
        // The records whose ids the header holds are saved before errorInfo itself.
        store.save(threadReport);
        store.save(envInfo);
        store.save(lastOperation);
        store.save(errorInfo);
    }
}
