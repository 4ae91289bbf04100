/*
 * Holds recent ResourceEntry records in an eagerly created singleton, plus one ResourceReport set
 * by callers. UiPerformanceCache calls extractResourcesFor to move the entries that fall inside a
 * report's time window out of the list, then reads how many moved through getExtractedCount. The
 * list is capped, and the last entry can be replaced or given an end time as it finishes.
 */
package com.callaria.apm.mobile.agent.android.cacheinfolist;

import com.callaria.apm.mobile.agent.android.beans.resource.ResourceEntry;
import com.callaria.apm.mobile.agent.android.beans.resource.ResourceReport;
import com.callaria.apm.mobile.agent.android.beans.ui_performance.UiPerformanceReport;

import java.util.ArrayList;
import java.util.List;

public class ResourceCache {
    private static final ResourceCache instance = new ResourceCache();
    private List<ResourceEntry> resources = new ArrayList<ResourceEntry>();
    private ResourceReport currentResourceInfo = null;
    private int resourceCount = 0;

    private ResourceCache(){
    }

    public static ResourceCache getInstance(){
        return instance;
    }

    public synchronized void addResource(ResourceEntry entry){
        // Adds happen only while the list holds at most 30 entries, so it tops out at 31 and later
        // entries are dropped.
        if(resources.size() <=30) {
            ResourceEntry e = getLastResource();
            // A new entry that matches the last one replaces it instead of being stored alongside
            // it.
            if(e!=null && e.matches(entry)){
                resources.remove(e);
            }
            resources.add(entry);
        }
    }

    public synchronized ResourceEntry getLastResource(){
        if(resources.size() > 0){
            return resources.get(resources.size()-1);
        }else{
            return null;
        }
    }

    public synchronized void updateLastResourceEnd(){
        if(resources.size() > 0){
            ResourceEntry e = resources.get(resources.size()-1);
            e.endTime = System.currentTimeMillis();
        }
    }

    public void setResourceInfo(ResourceReport info){
        currentResourceInfo = info;
    }

    public ResourceReport getResourceInfo(){
        return currentResourceInfo;
    }

    /**
     * Takes entries that start at or after the report's start and end at or before its end; with a
     * report from 1000 to 5000, an entry from 1200 to 4800 is taken and one from 900 to 3000 is
     * not.
     */
    public synchronized ArrayList<ResourceEntry> extractResourcesFor(UiPerformanceReport report) {
        resourceCount = 0;
        ArrayList<ResourceEntry> rs = new ArrayList<ResourceEntry>();
        if(report.hasItems()) {
            if (resources.size() > 0) {
                long startTime = report.items.items.get(0).startTime;
                long endTime = report.items.items.get(0).endTime;
                for (ResourceEntry res : resources) {
                    long sTime = res.startTime;
                    long resultTime = res.endTime;
                    if (sTime >= startTime && resultTime <= endTime) {
                        rs.add(res);
                        // Reset at the start of each call, so the count always equals the size of
                        // the returned list.
                        resourceCount++;
                    }
                }
            }
            if(rs.size() > 0){
                for(ResourceEntry res:rs)
                	resources.remove(res);
            }
        }
        return rs;
    }

    public int getExtractedCount(){
        return resourceCount;
    }
    
    public int countResources(long startTime, long endTime) {
        // A zero start means the minute before endTime; endTime 120000 gives a window from 60000,
        // and matching entries are only counted, not removed.
        if (startTime == 0) startTime = endTime - (60 * 1000);
        int count = 0;
        for (ResourceEntry res : resources) {
            long sTime = res.startTime;
            long eTime = res.endTime;
            if (sTime >= startTime && eTime <= endTime) {
                count += 1;
            }
        }
        return count;
    }

    /**
     * Clears the stored report and the extracted count but leaves the entry list in place.
     */
    public synchronized void resetResourceInfo() {
        currentResourceInfo = null;
        resourceCount = 0;
    }

    public synchronized void clearResources(){
        resources.clear();
    }
}
