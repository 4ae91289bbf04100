/*
 * Marks the boundary of an operation when the app's own Handler messages are handled or when
 * RxJava completion callbacks fire. Each entry point ends in reportAgentState. That method takes
 * the latest operation from OperationInfoCache, stores a ResourceReport whose header names that
 * operation's id in ResourceCache, and finishes every open record in UiPerformanceCache. Nothing
 * is reported before Agent has a context.
 */
package com.callaria.apm.mobile.agent.android.background;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.callaria.apm.mobile.agent.android.Agent;
import com.callaria.apm.mobile.agent.android.beans.operation_info.OperationBean;
import com.callaria.apm.mobile.agent.android.beans.resource.ResourceRef;
import com.callaria.apm.mobile.agent.android.beans.resource.ResourceReport;
import com.callaria.apm.mobile.agent.android.cacheinfolist.OperationInfoCache;
import com.callaria.apm.mobile.agent.android.cacheinfolist.ResourceCache;
import com.callaria.apm.mobile.agent.android.cacheinfolist.UiPerformanceCache;
import com.callaria.apm.mobile.agent.android.logging.Logger2;
import com.callaria.apm.mobile.agent.android.logging.LoggerFactory;

public class HandlerStateMonitor {

    private static HandlerStateMonitor instance;

    private static final Logger2 logger = LoggerFactory.getLogger();

    private HandlerStateMonitor() {

    }

    public static HandlerStateMonitor getInstance() {
        if (instance == null) {
            instance = new HandlerStateMonitor();
        }
        return instance;
    }

    /**
     * Does nothing until Agent has a context, because the app's package name is needed for the
     * filter below.
     */
    public void handleAgentMessage(Message msg) {
        Context myContext = Agent.getContext();
        if (myContext == null) {
            return;
        }

        Handler target = msg.getTarget();
        // The filter is a substring test on the handler's class package. For example, app package
        // com.example.app matches a handler in com.example.app.ui, but a framework handler in
        // android.os does not.
        String packageName = target.getClass().getPackage().getName();

        //先判断Handler是不是自己包里面的对象
        if (!packageName.contains(myContext.getPackageName())) {
            return;
        }

        Log.i("yunli","handleAgentMessage msg = " + msg.toString());

        reportAgentState();

    }

    /**
     * Both completion callbacks lead to the same report.
     */
    public void onRxJavaOnComplete() {
        reportAgentState();
    }
    public void onRxJavaOnCompleted() {
        reportAgentState();
    }

    /**
     * Reports only when there is a latest operation. If the cache holds none, the resource cache
     * and the UI performance records are left as they are.
     */
    private void reportAgentState() {


        ResourceReport report = new ResourceReport();
        ResourceRef ref = new ResourceRef();

        OperationBean operation = OperationInfoCache.getInstance().getLatestOperation();
        if(operation != null){
            // The operation id becomes the report header's name, which ties the resources that
            // follow to this operation.
            ref.name = operation.id;
            report.header = ref;
            //记录当前的标记
            ResourceCache.getInstance().setResourceInfo(report);

            //结束所有UI性能记录
            UiPerformanceCache.getInstance().finishAll();
        }



    }

}
