/*
 * Callback contract for foreground and background transitions, each delivered as a MonitorEvent.
 */
package com.callaria.apm.mobile.agent.android.background;

public interface MonitorListener {
	void onForeground(MonitorEvent event);
	void onBackground(MonitorEvent event);
}
