/*
 * Checks TLS sessions with the platform's default hostname verifier, always against one fixed
 * address literal.
 */
package com.selrenix.client;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

final class FetchHostVerifier implements HostnameVerifier {
    final DnsFetchTask fetchTask;

    FetchHostVerifier(DnsFetchTask task) {
        this.fetchTask = task;
    }

    @Override
    public final boolean verify(String serverName, SSLSession sslSession) {
        HttpDnsLog.debug("Https request, set hostnameVerifier");
        // serverName is ignored, so each session is judged by that address whatever host was
        // requested.
        return HttpsURLConnection.getDefaultHostnameVerifier().verify("203.107.1.1", sslSession);
    }
}
