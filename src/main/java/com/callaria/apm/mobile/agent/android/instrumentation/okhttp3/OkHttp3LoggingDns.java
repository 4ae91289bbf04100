/*
 * Resolver that delegates to the system DNS and logs wall-clock milliseconds before and after each
 * lookup, returning the system result unchanged.
 */
package com.callaria.apm.mobile.agent.android.instrumentation.okhttp3;

import android.util.Log;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;

final class OkHttp3LoggingDns implements Dns {

    @Override public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        long startNanos = System.currentTimeMillis();
        Log.i("agentdebug", "dns start = " + startNanos);
        // If lookup throws UnknownHostException, the exception propagates and the end time is not
        // logged.
        List<InetAddress> result = Dns.SYSTEM.lookup(hostname);
        long middleNanos = System.currentTimeMillis();
        Log.i("agentdebug", "dns end = " + middleNanos);
        return result;
    }
}
