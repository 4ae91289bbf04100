/*
 * Event object passed to MonitorListener callbacks, carrying only its source.
 */
package com.callaria.apm.mobile.agent.android.background;

import java.util.EventObject;

public class MonitorEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public MonitorEvent(Object source) {
		super(source);
	}
}
