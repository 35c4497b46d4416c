// Stand-in for the Baidu speech SDK's factory (com.baidu.speech.EventManagerFactory). Recognition runs on
// Baidu's servers, which cannot be reached here: a started recognition gets ready, then finishes with the
// SDK's network error (2) and exits; a cancel exits. Events arrive on the main thread, as the SDK's do.
package com.baidu.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class EventManagerFactory {

    private EventManagerFactory() {
    }

    public static EventManager create(Context context, String name) {
        return new Unreachable();
    }

    private static final class Unreachable implements EventManager {
        private final List<EventListener> listeners = new ArrayList<>();
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void registerListener(EventListener listener) {
            listeners.add(listener);
        }

        @Override
        public void unregisterListener(EventListener listener) {
            listeners.remove(listener);
        }

        @Override
        public void send(String name, String params, byte[] data, int offset, int length) {
            if ("asr.start".equals(name)) {
                post("asr.ready", "{}");
                post("asr.finish", "{\"error\":2,\"sub_error\":2100,\"desc\":\"Network is not available\"}");
                post("asr.exit", "{}");
            } else if ("asr.cancel".equals(name)) {
                post("asr.exit", "{}");
            }
        }

        private void post(String event, String params) {
            handler.post(() -> {
                for (EventListener l : new ArrayList<>(listeners)) {
                    l.onEvent(event, params, null, 0, 0);
                }
            });
        }
    }
}
