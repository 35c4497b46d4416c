/*
 * Sends a stored crash report to the first server in a comma-separated list. The constructor
 * builds the URL, and send() hands this Runnable to AsyncTask's thread pool. run() then reads the
 * stored report, appends the server time and POSTs it as a form body. The stored report is cleared
 * only after that post returns without throwing.
 */
package cn.com.ralvilix.util;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import cn.com.ralvilix.db.PrefKey;
import cn.com.ralvilix.db.PrefStore;
import cn.com.ralvilix.model.notice.TradingTime;

public final class CrashReporter implements Runnable {
    /**
     * Stays null when the server list is empty or malformed; in that case send() queues nothing
     * and run() makes no request.
     */
    private URL url;

    public CrashReporter(String servers) {
        if (servers == null || servers.length() == 0)
            return;
        String[] items = servers.split(",");
        if (items.length == 0)
            return;
        String[] details = items[0].split(":");
        if (details.length != 3)
            return;
        try {
            url = new URL("http://" + details[1] + ":" + details[2] + "/");
        } catch (Exception e) {
            Log.e("CrashSender", "Server not valid", e);
        }
    }

    @Override
    public final void run() {
        String info = PrefStore.getString(PrefKey.CRASH_INFO);
        if (info == null || info.length() == 0)
            return;
        try {
            info += "&sendtime=" + TradingTime.getServerTimeString();
            if (url != null) {
                this.send(info);
                // Cleared only after send returns, so a failed post leaves the report in place for
                // a later run.
                PrefStore.putString(PrefKey.CRASH_INFO, null);
            }
        }
        catch (Exception e) {
            Log.e("CrashSender", "", e);
        }
    }

    private void send(String content) throws Exception {
        HttpURLConnection connect = (HttpURLConnection) url.openConnection();
        connect.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // Times are in milliseconds: 5 s to connect and 30 s to read.
        connect.setConnectTimeout(5000);
        connect.setReadTimeout(30000);
        connect.setRequestMethod("POST");
        connect.setDoOutput(true);
        connect.setDoInput(true);
        connect.setUseCaches(false);
        connect.connect();

        DataOutputStream dos = new DataOutputStream(connect.getOutputStream());

        // The fixed service fields come first, and the stored report follows unchanged after the
        // joining "&".
        content = "tc_service=998&tc_mfuncno=998&tc_sfuncno=1&" + content;
        dos.writeBytes(content);
        dos.flush();
        dos.close();

        InputStreamReader reader = null;
        try {
            reader = new InputStreamReader(connect.getInputStream());
            BufferedReader bufferedReader = new BufferedReader(reader);
            String response = null;
            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                response += line + "\n";
            }
            bufferedReader.close();
        } finally {
            try {
                if (reader != null)
                    reader.close();
            } finally {
                // The nested finally makes disconnect run even when closing the reader throws.
                connect.disconnect();
            }
        }
    }

    /**
     * Without a URL nothing is queued; otherwise run() executes on a pool thread, not on the
     * caller's thread.
     */
    public final void send() {
        if (url != null)
            AsyncTask.THREAD_POOL_EXECUTOR.execute(this);
    }
}
