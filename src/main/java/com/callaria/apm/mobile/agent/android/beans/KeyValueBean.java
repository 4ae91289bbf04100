/*
 * Holds two public strings as a pair, with no behavior of its own.
 */
package com.callaria.apm.mobile.agent.android.beans;

/**
 * key、value类型bean
 */
public class KeyValueBean {

	public String first;

	public String second;

}
