/*
 * Keeps a list of "activity" OperationBeans and, separately, the latest operation of any other
 * type, and passes every accepted bean to HarvestManager. getLatestOperation picks whichever of
 * the two is newer by its first entry's timestamp. findActivityOperation searches only the list.
 */
package com.callaria.apm.mobile.agent.android.cacheinfolist;

import com.callaria.apm.mobile.agent.android.beans.operation_info.OperationBean;
import com.callaria.apm.mobile.agent.android.harvest.HarvestManager;

import java.util.ArrayList;
import java.util.List;

public class OperationInfoCache {

    private static OperationInfoCache instance = null;
    private OperationBean currentOperation = null;
    private List<OperationBean> operations = new ArrayList<OperationBean>();

    public static OperationInfoCache getInstance() {
        if (instance == null) {
            instance = new OperationInfoCache();
        }
        return instance;
    }

    public void addOperation(OperationBean operation) {
        // Beans are taken only while the list holds at most 100 entries, so it can reach 101, and
        // never when an equal bean is already listed.
        if (operations.size() <= 100 && !operations.contains(operation)) {

            // The first activity bean enters an empty list; non-activity beans only replace
            // currentOperation and are never listed; later activity beans are listed only when
            // their code differs from the last listed one.
            if(operations.isEmpty() && operation.items.entries.get(0).name.equals("activity")){
                operations.add(operation);
                HarvestManager.addHarvestable(operation);
            }else if(!operation.items.entries.get(0).name.equals("activity")) {
                currentOperation = operation;
                HarvestManager.addHarvestable(operation);
            }else if(operations.get(operations.size()-1).code != operation.code &&
                    operation.items.entries.get(0).name.equals("activity")){
                operations.add(operation);
                HarvestManager.addHarvestable(operation);
            }
        }
    }

    public void removeOperation(OperationBean operation) {
        if (operations.size() > 0) {
            operations.remove(operation);
        }
    }

    public OperationBean getLatestOperation() {
        long actionTime = 0;
        if (currentOperation != null)
            actionTime = currentOperation.items.entries.get(0).timestamp;
        long activityTime = 0;
        OperationBean op = null;
        if(operations.size() > 0 ) {
            op = operations.get(operations.size() - 1);
            activityTime = op.items.entries.get(0).timestamp;
        }
        // Ties go to currentOperation; with nothing recorded both times are 0 and the result is
        // null. For example, an action at 5000 against an activity at 4000 returns the action.
        if (actionTime >= activityTime) {
            //action发生在activty之后
            return currentOperation;
        } else {
            return op;
        }
    }

    /**
     * Returns the first listed activity bean, in insertion order, whose first entry's category
     * equals activityName, or null.
     */
    public OperationBean findActivityOperation(String activityName){
        if(operations.size()>0){
            for (OperationBean op : operations) {
                if(op.hasItems()) {
                    String name = op.items.entries.get(0).category;
                    String type = op.items.entries.get(0).name;
                    if (name.equals(activityName) && type.equals("activity"))
                        return op;
                }
            }
        }
        return null;
    }
}
