/*
 * Holds one public string; the header subclasses store the app key here.
 */
package com.callaria.apm.mobile.agent.android.beans;

/**
 * value类型bean
 */
public class ValueBean {

	public String value;

}
