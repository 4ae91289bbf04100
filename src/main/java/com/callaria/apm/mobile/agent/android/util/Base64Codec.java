/*
 * Implements Codec with Android's Base64 in DEFAULT mode, which pads the output and breaks long
 * encoded lines with newlines.
 */
package com.callaria.apm.mobile.agent.android.util;

import android.util.Base64;

public class Base64Codec implements Codec {
	@Override
	public String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.DEFAULT);
	}

	@Override
	public byte[] decode(String val) {
		return Base64.decode(val, Base64.DEFAULT);
	}
}
