/*
 * Records a stack of traced method calls. enterMethod splits a "class#method" string into a
 * KeyValueBean and pushes it onto the shared EventStack singleton. exitMethod pops the top entry
 * and hands it to the LifecycleCache singleton. Calls must therefore pair up in last-in-first-out
 * order, since each exitMethod releases whatever was pushed most recently. The startTracing,
 * endTrace and shutdwon methods have empty bodies, or only forward to an overload that has one.
 */
package com.callaria.apm.mobile.agent.android.usertracing;

import android.util.Log;

import com.callaria.apm.mobile.agent.android.beans.KeyValueBean;
import com.callaria.apm.mobile.agent.android.cacheinfolist.EventStack;
import com.callaria.apm.mobile.agent.android.cacheinfolist.LifecycleCache;
import com.callaria.apm.mobile.agent.android.logging.Logger2;
import com.callaria.apm.mobile.agent.android.logging.LoggerFactory;

import java.util.ArrayList;

/**
 * ACTIVITY用户追踪
 */
public class ActivityTraceMachine {

    private static final Logger2 LOG = LoggerFactory.getLogger();

    public static void shutdwon() {

    }

    public static void startTracing(String name) {
        startTracing(name, false);
    }

    public static void startTracing(String name, Object object) {
        startTracing(name, object, false);
    }

    public static void startTracing(String name, boolean background) {
        startTracing(name, null, false);
    }

    public static void startTracing(String name, Object object, boolean background) {

    }

    public static void endTrace() {

    }

    public static void endTrace(String responseBody) {
    }


    public static void enterMethod(String method){
        enterMethod(method, null);
    }

    /**
     *
     * @param method the method name to trace
     * @param paramNames the param names
     */
    public static void enterMethod(String method, ArrayList<String> paramNames){


        Log.i("yunli", "enterMethod  name = " + method);
        KeyValueBean keyValueBean = new KeyValueBean();
        // Only the first '#' splits the name: "MainActivity#onCreate" gives first "MainActivity"
        // and second "onCreate", while "A#b#c" gives "A" and "b#c". A name with no '#' makes
        // indexOf return -1, and substring(0, -1) then throws StringIndexOutOfBoundsException.
        keyValueBean.first = method.substring(0,method.indexOf("#"));
        keyValueBean.second = method.substring(method.indexOf("#")+1,method.length());
        EventStack.getInstance().push(keyValueBean);

    }

    /**退出一个函数*/
    public static void exitMethod(){
        KeyValueBean keyValueBean = EventStack.getInstance().pop();
        LifecycleCache.getInstance().release(keyValueBean);
        Log.i("yunli","exitMethod name = "+ keyValueBean.second+",name = "+ keyValueBean.first);
    }
}
