/*
 * Codec that converts between strings and bytes using the platform default charset, so text that
 * charset cannot represent does not survive decode followed by encode.
 */
package com.callaria.apm.mobile.agent.android;

import com.callaria.apm.mobile.agent.android.util.Codec;

class StringCodec implements Codec {
    final NoOpAgent owner;

    StringCodec(NoOpAgent owner) {
        this.owner = owner;
    }

    @Override
    public String encode(byte[] bytes) {
        return new String(bytes);
    }

    @Override
    public byte[] decode(String text) {
        return text.getBytes();
    }
}
