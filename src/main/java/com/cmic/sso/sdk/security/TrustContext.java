/*
 * Builds one process-wide SSLContext whose trust decisions rest on a single certificate parsed
 * from an embedded PEM string. getInstance lazily creates the singleton under a class lock. The
 * constructor parses the certificate, places it in an empty in-memory KeyStore, derives trust
 * managers from that store and initializes the context with them. Callers read the public
 * sslContext field after getInstance returns; construction errors are only printed, so that field
 * can be null or created but not initialized.
 */
package com.cmic.sso.sdk.security;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Holds an SSLContext whose trust store contains only the embedded certificate.
 */
public class TrustContext {

    /**
     * Set only in the constructor: it stays null if an exception occurs before
     * SSLContext.getInstance, and it is created but uninitialized if init itself throws.
     */
    public SSLContext sslContext;

    private X509Certificate certificate;

    private TrustContext() {
        if (certificate == null) {
            InputStream is = null;
            // Parses the PEM text with the X.509 factory; on failure the exception is printed and
            // certificate stays null, yet the keystore step below still runs.
            try {
                is = new ByteArrayInputStream("-----BEGIN CERTIFICATE-----\nMIIGiTCCBXGgAwIBAgIQYv2FHTgjFRFK2/T4+2a7ADANBgkqhkiG9w0BAQsFADBE\nMQswCQYDVQQGEwJVUzEWMBQGA1UEChMNR2VvVHJ1c3QgSW5jLjEdMBsGA1UEAxMU\nR2VvVHJ1c3QgU1NMIENBIC0gRzMwHhcNMTcwNDE5MDAwMDAwWhcNMTkwNzE5MjM1\nOTU5WjCBhDELMAkGA1UEBhMCQ04xDzANBgNVBAgMBuW5v+S4nDEPMA0GA1UEBwwG\n5bm/5beeMSQwIgYDVQQKDBvkuK3np7vkupLogZTnvZHmnInpmZDlhazlj7gxEjAQ\nBgNVBAsMCeaKgOacr+mDqDEZMBcGA1UEAwwQKi5jbXBhc3Nwb3J0LmNvbTCCASIw\nDQYJKoZIhvcNAQEBBQADggEPADCCAQoCggEBAMHNxDbK8VagWNJJL0qkaqwbFKmp\nzaxbDr4+Z9gyREAn6rL2fnlF3jASjNhktTyKFVw1Yv2FnEKdeSGyr47DaeGaaz9Q\nNZ6M+1WGqbZl1rJf1Nld12A+JQQOcfjnir53Ef5RaueE6DUQamJK1U3dtOIv9ag7\nP+YlNr0I5c5kzNgU0RqGr9+HokebhZVznnnCBYt3VS4128hUMr+QXX8jqWA4oeRa\nJfQbkI9JL7OHeFwiNotqP+5TJFAnNP87SJ4nBAF8XrZ74BIE2RYchx/6VyOykHnS\nDjKwL/aoNryizXWX1Toq9B2kvkY3Lg/iRKVfVWfWNljU/7v5FzCpiGZWmb0CAwEA\nAaOCAzQwggMwMCsGA1UdEQQkMCKCECouY21wYXNzcG9ydC5jb22CDmNtcGFzc3Bv\ncnQuY29tMAkGA1UdEwQCMAAwDgYDVR0PAQH/BAQDAgWgMCsGA1UdHwQkMCIwIKAe\noByGGmh0dHA6Ly9nbi5zeW1jYi5jb20vZ24uY3JsMIGdBgNVHSAEgZUwgZIwgY8G\nBmeBDAECAjCBhDA/BggrBgEFBQcCARYzaHR0cHM6Ly93d3cuZ2VvdHJ1c3QuY29t\nL3Jlc291cmNlcy9yZXBvc2l0b3J5L2xlZ2FsMEEGCCsGAQUFBwICMDUMM2h0dHBz\nOi8vd3d3Lmdlb3RydXN0LmNvbS9yZXNvdXJjZXMvcmVwb3NpdG9yeS9sZWdhbDAd\nBgNVHSUEFjAUBggrBgEFBQcDAQYIKwYBBQUHAwIwHwYDVR0jBBgwFoAU0m/3lvSF\nP3I8MH0j2oV4m6N8WnwwVwYIKwYBBQUHAQEESzBJMB8GCCsGAQUFBzABhhNodHRw\nOi8vZ24uc3ltY2QuY29tMCYGCCsGAQUFBzAChhpodHRwOi8vZ24uc3ltY2IuY29t\nL2duLmNydDCCAX4GCisGAQQB1nkCBAIEggFuBIIBagFoAHYA3esdK3oNT6Ygi4Gt\ngWhwfi6OnQHVXIiNPRHEzbbsvswAAAFbhQvoiQAABAMARzBFAiEAmvm6gFbnZHpO\nQe1NLzMG+D5GRSG7l9Tp7rwUs8AHbd0CIC1LiGqfLgMMRb0yVqDKXuXH29JayIfE\nElWSm7sZQ0LrAHYApLkJkLQYWBSHuxOizGdwCjw1mAT5G9+443fNDsgN3BAAAAFb\nhQvo0QAABAMARzBFAiBTkvVrf+EcwCzRKzc5AKB2IrFVU5RbKADqKDeTTesJNwIh\nANn72oPByp5OCnZkE5lv76PlLmPZ3whiw3cncErjw98bAHYA7ku9t3XOYLrhQmkf\nq+GeZqMPfl+wctiDAMR7iXqo/csAAAFbhQvqlQAABAMARzBFAiEAyU4+CIJGrOco\n5NIH44NH6h95su2lZRN9hocBG4dDOd4CICauIQ2mO3vEzy5eo2kwWyi4DLTmqdAL\njGCcm9OnFt3FMA0GCSqGSIb3DQEBCwUAA4IBAQAiowkgAIGYufPOWY2wnC7FPH9W\n20xNaIJv2DYpNvvKh76VRczs2H5VFMpTImgQH6AWHJHVp8w8bRo8G5mXcl2So6zC\nP2HNHT8RpphLM2D9kMScZ13Ib/FVE43H3jAttvKCxNEOrfeJX1mFuNFdHCJl3vT9\nfvIptdOqdnrvNZ5kguh+yeiRej5nLWN+D7ZmX6pceiLjHaV0hwl92DSF5QOo/E+f\niCL6YlvUMsOz1AiEa7X+WpPzBiz3+FhqoHhmw5w8QFZAwENJItnx6CASOt85OF+O\n5Cs22lWWlAq3tfeawF4D1zmktW6oS5P5Nj4t26eetlrHZlI5iAwMqTT4BNwG\n-----END CERTIFICATE-----".getBytes("utf-8"));
                CertificateFactory instance = CertificateFactory.getInstance("X.509");
                certificate = (X509Certificate) instance.generateCertificate(is);
            } catch (IOException | CertificateException e) {
                e.printStackTrace();
            } finally {
                // The stream is closed whether or not parsing succeeded; a failure to close is
                // only printed.
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream and password creates an empty store; without it,
            // setCertificateEntry would throw because the store is uninitialized.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("cert", certificate);
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Trust managers from this factory accept only chains that lead to the certificate in
            // this store, not the platform's default trust anchors.
            trustManagerFactory.init(keyStore);

            sslContext = SSLContext.getInstance("SSL");
            // No key managers are given, so no client certificate is offered; a null SecureRandom
            // lets the provider use its default.
            sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
        } catch (KeyStoreException | KeyManagementException | IOException | NoSuchAlgorithmException | CertificateException e) {
            e.printStackTrace();
        }
    }

    /**
     * volatile makes the reference safe to publish through the double-checked lock, so other
     * threads never see a partly built instance.
     */
    private static volatile TrustContext instance;

    public static TrustContext getInstance() {
        if (instance == null) {
            synchronized (TrustContext.class) {
                // Checked again under the lock so that two threads racing past the first check
                // create only one instance; once set, it is never rebuilt, even if construction
                // failed.
                if (instance == null) {
                    instance = new TrustContext();
                }
            }
        }
        return instance;
    }
}
