package com.callaria.apm.mobile.agent.android.util;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Hostname verifier which delegates to the platform default verifier.
 */
final class AllowAllHostnameVerifier implements HostnameVerifier {
    // captured on class initialization, before this verifier can be installed as the default
    private static final HostnameVerifier DEFAULT_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    /**
     * Every check is passed to the verifier that was the JVM default when this class was first
     * initialized.
     */
    @Override
    public boolean verify(final String hostname, final SSLSession session) {
        return DEFAULT_VERIFIER.verify(hostname, session);
    }
}
