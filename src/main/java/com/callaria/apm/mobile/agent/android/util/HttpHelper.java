/*
 * Builds collector URLs from AgentConfig and sends HttpRequest objects over HttpURLConnection. It
 * also stores the config returned by the collector and sets the process-wide default SSL socket
 * factory for HttpsURLConnection. sendRequest opens and configures a connection through
 * openConnection, which also writes any body. It then hands the connection to
 * HttpResponse.readResponse and disconnects. getEventUrl reads the config that
 * handleConfigResponse saved through Persistence under the key "config". installCertificate and
 * installTrustAll change state that every later HTTPS connection in the process uses.
 */
package com.callaria.apm.mobile.agent.android.util;

import android.os.Build;
import android.text.TextUtils;

import com.callaria.apm.mobile.agent.android.Agent;
import com.callaria.apm.mobile.agent.android.beans.config.ConfigInfo;
import com.callaria.apm.mobile.agent.android.instrumentation.SkipTrace;
import com.callaria.apm.mobile.agent.android.logging.Logger2;
import com.callaria.apm.mobile.agent.android.logging.LoggerFactory;

import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class HttpHelper {
    static final Logger2 LOG = LoggerFactory.getLogger();


    static {
        // Keep-alive is turned off on releases before Froyo; the property applies to all
        // HttpURLConnection use in the process.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            System.setProperty("http.keepAlive", "false");
        }

    }

    public static void installTrustAll(String protocol) {
        try {
            // Null key managers and trust managers make SSLContext.init use the platform defaults,
            // so server certificates are still checked against the default trust store. On failure
            // the error is logged and the previous factory stays in place.
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            LOG.error("install https env failed", e);
        }
    }

    public static void installCertificate(String protocol, InputStream certificateStream) {
        // A null stream fails at once; any parsing or context failure after this point is only
        // logged.
        if (certificateStream == null) {
            throw new NullPointerException();
        }

        try {
            final CertificateFactory cf = CertificateFactory.getInstance("X.509");
            try {
                // Generate the certificate using the certificate file
                Certificate ca = cf.generateCertificate(certificateStream);

                // Replaces the default factory, so HTTPS connections opened afterwards trust only
                // this CA.
                HttpsURLConnection.setDefaultSSLSocketFactory(createSslContext(protocol, ca).getSocketFactory());
            } finally {
                if (certificateStream != null) {
                    certificateStream.close();
                }
            }
        } catch (Exception e) {
            LOG.error("install https env failed", e);
        }

    }

    public static String getEventUrl() {
        // Used as the config id when no config has been stored yet; otherwise the stored config's
        // config_id replaces it.
        String configId = "2222";
        String config = Persistence.load(Agent.getContext(), "config", null);
        if (config != null) {
            ConfigInfo info = new ConfigInfo();
            info.parseData(config);
            configId = info.config_id;
        }
        // Example: a stored config_id "abc" gives the path "/android/v1/${app_id}/event/abc", and
        // buildUrl then adds the scheme and host and fills in the app id.
        return buildUrl((AgentConstants.EVENT_PATH.replace("${config_id}", configId)));
    }

    public static String buildUrl(String path) {
        String scheme = Agent.getConfig().isUseSsl() ? "https://" : "http://";
        String url = scheme + Agent.getConfig().getCollectorAddress() + path;
        url = url.replace("${app_id}", Agent.getConfig().getApplicationKey());

        return url;
    }

    public static void handleConfigResponse(int code, String body) {
        // Only a 200 response with a non-empty body that ConfigInfo.parseData accepts is
        // persisted; anything else keeps the previously stored config.
        if (code != 200 || TextUtils.isEmpty(body)) {
            return;
        }

        ConfigInfo info = new ConfigInfo();
        if (body != null && info.parseData(body)) {
            Persistence.store(Agent.getContext(), "config", body);
        }
    }

    public static HttpResponse sendRequest(HttpRequest request) {
        HttpURLConnection conn = openConnection(request);
        // A null connection comes from a malformed URL or a failure in url.openConnection, so
        // callers must handle a null response.
        if (conn == null) {
            return null;
        }

        try {
            HttpResponse ret = HttpResponse.readResponse(conn, request.gzip);
            return ret;
        } finally {
            // Disconnect runs after the response is read, even if reading throws.
            conn.disconnect();
        }

    }

    /**
     * Errors while configuring the connection or writing the body are logged, and the connection
     * is still returned, so sendRequest goes on to read from it.
     */
    @SkipTrace
    private static HttpURLConnection openConnection(HttpRequest request) {
        URL url = null;
        try {
            url = new URL(request.url);
        } catch (MalformedURLException e) {
            return null;
        }

        HttpURLConnection connector = null;
        try {
            connector = (HttpURLConnection) url.openConnection();
            connector.setRequestMethod(request.method);
            // Chunked streaming sends the body in chunks of request.chunkLength bytes, without
            // buffering it to compute a Content-Length.
            connector.setChunkedStreamingMode(request.chunkLength);
            connector.setDoOutput(true);

            // A timeout of 0 or less falls back to 10000 ms, so connect and read each wait at most
            // ten seconds by default.
            if (request.connectTimeout > 0) {
                connector.setConnectTimeout(request.connectTimeout);
            } else {
                connector.setConnectTimeout(10000);
            }

            if (request.readTimeout > 0) {
                connector.setReadTimeout(request.readTimeout);
            } else {
                connector.setReadTimeout(10000);
            }

            connector.setRequestProperty("Accept-Encoding", "none");
            connector.setRequestProperty("connection", "close");

            // Request headers are set after the defaults, so a request header named
            // Accept-Encoding or connection replaces the default value.
            if (request.headers != null) {
                Object[] array = request.headers.keySet().toArray();
                String key;
                for (int i = 0, size = array.length; i < size; i++) {
                    key = (String) array[i];
                    connector.setRequestProperty(key, request.headers.get(key));
                }
            }

            // The body is written only when it is non-empty; a null or empty body writes no
            // output.
            if (request.body != null && request.body.length > 0) {
                try {
                    connector.connect();
                    BufferedOutputStream os = new BufferedOutputStream(connector.getOutputStream());
                    os.write(request.body);
                    os.close();
                } catch (Exception e) {
                    LOG.error("write post data with exception: " + e.getMessage());
                }
            }

        } catch (Exception e) {
            LOG.error("create http connection [ " + request.url + " ] failed: " + e.getMessage());
        }

        return connector;
    }


    private static SSLContext createSslContext(String protocol, Certificate ca) throws Exception {
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // load(null, null) initializes an empty in-memory key store, which setCertificateEntry
        // needs before it can add the CA.
        keyStore.load(null, null);
        keyStore.setCertificateEntry("ca", ca);
        // Create a TrustManager that trusts the CAs in our KeyStore
        String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
        tmf.init(keyStore);

        // Create a SSLContext with the certificate that uses tmf (TrustManager)
        protocol = (protocol == null) ? System.getProperty("cn.uyun.https.protocol", "TLSv1.2") : protocol;
        // A null protocol uses the cn.uyun.https.protocol system property, which defaults to
        // TLSv1.2.
        SSLContext sslContext = SSLContext.getInstance(protocol);
        sslContext.init(null, tmf.getTrustManagers(), null);
        return sslContext;
    }


}
