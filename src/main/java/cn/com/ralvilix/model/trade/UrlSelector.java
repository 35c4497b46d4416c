/*
 * Receives candidate addresses in a parsed reply, then probes them one at a time on background
 * threads until one answers HTTP 200, and reports that address through onUrlSelected. Each probe
 * runs in a ConnectThread, and results and retries are posted back to mHandler, so urls, mIndex
 * and mGeneration are changed on that handler's thread. A new reply clears the list and increments
 * mGeneration, which makes retries queued for the older list return without connecting.
 */
package cn.com.ralvilix.model.trade;

import android.os.Handler;

import cn.com.ralvilix.model.ParsedResponseHandler;
import com.talvirex.table.RecordTable;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public final class UrlSelector extends ParsedResponseHandler {

    public interface UrlSelectorCallback extends ParsedResponseListener {
        void onUrlSelected(String url);
    }

    public List<String> urls;
    /**
     * Created in the constructor without a Looper argument, so it posts to the Looper of the
     * thread that built this selector; that thread must have one.
     */
    Handler mHandler;
    /**
     * Index into urls of the address the next retry will take; reset to 0 for each new reply.
     */
    public int mIndex;
    /**
     * Counts replies handled so far. Changed and compared only on the mHandler thread.
     */
    int mGeneration;

    public UrlSelector(UrlSelectorCallback listener) {
        super(listener);
        urls = new ArrayList<>();
        mHandler = new Handler();
        mIndex = 0;
    }

    @Override
    public final void handleResult(String key, RecordTable[] tables) {
        // Only the first table is read. Each row's url column is collected, and empty strings are
        // skipped.
        RecordTable table = tables[0];
        urls.clear();
        mIndex = 0;
        mGeneration++;
        table.moveFirst();
        while(table.isAfterLast() == false){
            String url = table.getString("url");
            if(url.length() > 0){
                urls.add(url);
            }
            table.moveNext();
        }
        // An empty list goes straight to onError4 without any probe.
        if(urls.size() > 0){
            startConnect(urls.get(0));
        }
        else{
            listener.onError4("结果为空");
        }
    }

    /**
     * Each call starts a new thread, so probes never block the handler's thread.
     */
    final void startConnect(String url){
        ConnectThread t = new ConnectThread(url);
        t.start();
    }

    final class ConnectThread extends Thread{

        private String url;
        /**
         * Captures the generation current when the thread is created, so its queued retry can tell
         * whether a newer reply has replaced the list.
         */
        private final int generation = mGeneration;

        ConnectThread(String url){
            this.url = url;
        }

        @Override
        public final void run() {
            HttpURLConnection connection = null;
            try{
                URL urlObj = new URL(url);
                connection = (HttpURLConnection) urlObj.openConnection();
                // Allows ten seconds to connect and three seconds to read; past either limit an
                // IOException ends the probe.
                connection.setConnectTimeout(10*1000);
                connection.setReadTimeout(3*1000);
                connection.connect();
                int code = connection.getResponseCode();
                // Any other status, e.g. 404 or 500, is handled like a failed connection and moves
                // on to the next address if one remains.
                if( code == 200 ){
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ((UrlSelectorCallback)listener).onUrlSelected(url);
                        }
                    });
                }
                else{
                    // This bound check runs on the worker thread; the retry itself reads and
                    // advances mIndex on the handler thread.
                    if(urls != null && mIndex < urls.size()){
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // A stale retry from an older list stops here and does not consume
                                // an index.
                                if(generation != mGeneration){
                                    return;
                                }
                                startConnect(urls.get(mIndex++));
                            }
                        });
                    }
                    else{
                        // When no address is left, the selector gives up with an error message.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError4("网络通讯超时。");
                            }
                        });
                    }
                }
            }
            catch (IOException e){
                // Connection and read failures, including timeouts, follow the same
                // retry-or-give-up path as a non-200 status.
                if(urls != null && mIndex < urls.size()){
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(generation != mGeneration){
                                return;
                            }
                            startConnect(urls.get(mIndex++));
                        }
                    });
                }
                else{
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError4("网络通讯超时。");
                        }
                    });
                }
            }
            finally {
                // Disconnect runs on every path, after the outcome has been posted.
                if(connection != null){
                    connection.disconnect();
                }
            }

        }
    }

}
