/*
 * Fetches the DNS server list over HTTP(S) from the URL ServerManager supplies, run through call()
 * on an executor. The parsed body goes to ServerManager.onFetchResult and failures go to
 * onFetchError, so results travel through those callbacks; the returned array is
 * HttpDnsConfig.emptyIps in every path.
 */
package com.selrenix.client;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;

public final class DnsFetchTask implements Callable {
        private int retryCount;

        public DnsFetchTask(int retryTime) {
            retryCount = retryTime;
        }

        private String[] fetchServerIps() {
            String[] responseIps = HttpDnsConfig.emptyIps;

            HttpURLConnection connection = null;
            InputStream inputStream = null;
            BufferedReader bufferedReader = null;

            try {
                String url = ServerManager.getInstance().getServerUrl();
                // Without a URL nothing is fetched and no error is reported.
                if (url == null) {
                    return responseIps;
                }
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                if (connection instanceof HttpsURLConnection) {
                    ((HttpsURLConnection) connection).setHostnameVerifier(new FetchHostVerifier(this));
                }
                // A non-200 status is passed to onFetchError as the exception's error code, with
                // an empty message.
                if (connection.getResponseCode() != 200) {
                    HttpDnsLog.warn("response code is " + connection.getResponseCode() + " expect 200");
                    ServerManager.getInstance().onFetchError(new HttpDnsException(connection.getResponseCode(), ""));
                    return responseIps;
                }
                inputStream = connection.getInputStream();
                // Line breaks are dropped as the lines are joined into one string.
                bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                StringBuilder builder = new StringBuilder();
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    builder.append(line);
                }

                FetchResult result = new FetchResult(builder.toString());
                ServerManager.getInstance().onFetchResult(result);
            } catch (Exception exp) {
                HttpDnsLog.error(exp);
                ServerManager.getInstance().onFetchError(exp);
                // Retries recurse while decrementing the shared retryCount, so a task built with 2
                // makes at most 3 attempts; this attempt's finally block runs only after the retry
                // returns.
                if (retryCount > 0) {
                    retryCount--;
                    fetchServerIps();
                }
            } finally {
                // The connection is disconnected before its streams are closed; failures while
                // closing are only logged.
                if (connection != null) {
                    connection.disconnect();
                }
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (bufferedReader != null) {
                        bufferedReader.close();
                    }

                } catch (IOException e) {
                    HttpDnsLog.error(e);
                }
            }

            return responseIps;
        }


        @Override
        public final Object call() {
            return fetchServerIps();
        }
    }
