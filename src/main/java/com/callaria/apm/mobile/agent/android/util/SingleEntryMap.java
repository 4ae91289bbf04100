/*
 * A HashMap created with capacity 1 and the given entry already put; further puts still work.
 */
package com.callaria.apm.mobile.agent.android.util;

import java.util.HashMap;

public class SingleEntryMap<K, V> extends HashMap<K, V> {

	private static final long serialVersionUID = -2215622999698009544L;

	public SingleEntryMap(K key, V value) {
		super(1);
		put(key, value);
	}
}
