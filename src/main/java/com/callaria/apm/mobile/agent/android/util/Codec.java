/*
 * Converts between raw bytes and a text form, as Base64Codec does.
 */
package com.callaria.apm.mobile.agent.android.util;

public interface Codec {
	String encode(byte[] data);
	byte[] decode(String data);
}
