/*
 * Tracks the current UiPerformanceReport and a history of saved reports, then finishes them by
 * stamping their end time, pulling their resources from ResourceCache and handing the results to
 * HarvestManager. Callers set a current report, save it into history, and later finish either the
 * view reports or every saved report. A finished report also gets its count of in-scope resources,
 * and a resource report when it ran long enough and had resources. It is then removed from
 * history.
 */
package com.callaria.apm.mobile.agent.android.cacheinfolist;

import com.callaria.apm.mobile.agent.android.Agent;
import com.callaria.apm.mobile.agent.android.NoOpAgent;
import com.callaria.apm.mobile.agent.android.beans.envInfo.EnvInfo;
import com.callaria.apm.mobile.agent.android.beans.operation_info.OperationBean;
import com.callaria.apm.mobile.agent.android.beans.resource.ResourceEntry;
import com.callaria.apm.mobile.agent.android.beans.resource.ResourceRef;
import com.callaria.apm.mobile.agent.android.beans.resource.ResourceReport;
import com.callaria.apm.mobile.agent.android.beans.ui_performance.UiPerformanceReport;
import com.callaria.apm.mobile.agent.android.harvest.HarvestManager;

import java.util.ArrayList;
import java.util.List;

public class UiPerformanceCache {

    private static UiPerformanceCache instance = null;
    private List<UiPerformanceReport> history = new ArrayList<UiPerformanceReport>();
    private UiPerformanceReport currentUiPerformance;

    public static UiPerformanceCache getInstance() {
        if (instance == null) {
            instance = new UiPerformanceCache();
        }
        return instance;
    }

    /**
     * Reports without items are ignored, and the previous current report stays.
     */
    public synchronized void setCurrent(UiPerformanceReport report) {
        if (report.hasItems()) {
            this.currentUiPerformance = report;
        }
    }

    //结束历史中所有view类型的记录，历史为空时结束当前记录
    public synchronized void clearViewRecords() {
        if (history.size() > 0) {
            // Walks from the end because finishUiPerformance removes each report from history,
            // which keeps the lower indices valid.
            for (int i = history.size(); i > 0; i--) {
                UiPerformanceReport report = history.get(i - 1);
                if (report.items.items.get(0).eventName.equals("view")) {
                    finishUiPerformance(report);
                }
            }
        } else {
            if (currentUiPerformance != null)
                finishUiPerformance(currentUiPerformance);
        }
    }

    //结束历史中的所有记录，历史为空时重置资源信息
    public synchronized void finishAll() {
        if (history.size() > 0) {
            for (int i = history.size(); i > 0; i--) {
                UiPerformanceReport report = history.get(i - 1);
                finishUiPerformance(report);
            }
        } else {
            // With no history, only the stored resource report and count are reset.
            ResourceCache.getInstance().resetResourceInfo();
        }
    }

    public synchronized void saveCurrent() {
        if (currentUiPerformance != null) {
            // This end time is provisional; finishUiPerformance overwrites it with the time of
            // finishing.
            currentUiPerformance.items.items.get(0).endTime = System.currentTimeMillis();
            // Once history holds more than 30 reports, all of them are discarded before the
            // current one is added.
            if (history.size() > 30)
                history.clear();
            if (history.isEmpty()) {
                history.add(currentUiPerformance);
            } else if (history.get(history.size() - 1).getKey() != currentUiPerformance.getKey()) {
                history.add(currentUiPerformance);
            }
        }
    }

    public synchronized void finishUiPerformance(UiPerformanceReport report) {
        report.items.items.get(0).endTime = System.currentTimeMillis();
        long spentTime = report.items.items.get(0).endTime - report.items.items.get(0).startTime;
        // Must run before resetResourceInfo, which zeroes the extracted count read on the next
        // line.
        ArrayList<ResourceEntry> resources = ResourceCache.getInstance().extractResourcesFor(report);
        int inScope = ResourceCache.getInstance().getExtractedCount();
        ResourceReport storedInfo = ResourceCache.getInstance().getResourceInfo();
        // Clearing the stored resource report here keeps it from being attached to the next
        // finished report.
        ResourceCache.getInstance().resetResourceInfo();
        report.items.items.get(0).eventType = inScope;
        // With a threshold of 2000, a 3500 ms report with two resources produces a resource
        // report, while a 1500 ms one produces none.
        if (resources.size() > 0 && spentTime >= HarvestManager.getCurrentConfig().data.apdex_threshold) {

            if (!(Agent.getImpl() instanceof NoOpAgent)) {
                EnvInfo info = Agent.getImpl().getEnvInfo();
                HarvestManager.addHarvestable(info);
                report.info.pageId = info.id;
            }
            ResourceReport info = storedInfo;
            //没有资源信息时新建一份，并关联最近的操作
            if (info == null) {
                info = new ResourceReport();
                info.header = new ResourceRef();
                OperationBean bean = OperationInfoCache.getInstance().getLatestOperation();
                if (bean != null) {
                    info.header.name = bean.id;
                }
            }
            info.resources.entries = resources;
            report.info.pageType = info.id;
            HarvestManager.addHarvestable(info);
        }
        // Reports of 60000 ms or more are not harvested, but they are still removed from history
        // below.
        if(spentTime < 60000)
            HarvestManager.addHarvestable(report);
        history.remove(report);
    }
}
