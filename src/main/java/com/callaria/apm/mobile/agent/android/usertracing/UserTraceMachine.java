/*
 * Offers the same static tracing entry points as ActivityTraceMachine, but only exitMethod does
 * work here. It first marks the end of the most recent entry in the ResourceCache singleton, then
 * saves the current record of the UiPerformanceCache singleton. The other methods have empty
 * bodies or forward to one that does.
 */
package com.callaria.apm.mobile.agent.android.usertracing;

import com.callaria.apm.mobile.agent.android.cacheinfolist.ResourceCache;
import com.callaria.apm.mobile.agent.android.cacheinfolist.UiPerformanceCache;
import com.callaria.apm.mobile.agent.android.logging.Logger2;
import com.callaria.apm.mobile.agent.android.logging.LoggerFactory;

import java.util.ArrayList;

public class UserTraceMachine {

	private static final Logger2 LOG = LoggerFactory.getLogger();

	public static void shutdwon()
	{
	
	}
	
	public static void startTracing(String name)
	{
		startTracing(name, false);
	}
	
	public static void startTracing(String name, Object object)
	{
		startTracing(name, object, false);
	}
	
	public static void startTracing(String name, boolean background)
	{
		startTracing(name, null, false);
	}
	
	public static void startTracing(String name, Object object, boolean background) {

	}
	
	public static void endTrace()
	{
	
	}

	public static void endTrace(String responseBody)
	{	
	}
	
	
	public static void enterMethod(String method){
        enterMethod(method, null);
    }
	
	public static void enterMethod(String method, ArrayList<String> paramNames){
	 



    }
	
	public static void exitMethod(){
		ResourceCache.getInstance().updateLastResourceEnd();
		UiPerformanceCache.getInstance().saveCurrent();
	}
}
