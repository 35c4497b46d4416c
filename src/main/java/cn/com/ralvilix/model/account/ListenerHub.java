/*
 * Keeps a process-wide list of Listener callbacks; addListener appends, duplicates included, and
 * notifyListeners, reachable only inside the package, calls onChanged on each in insertion order.
 */
package cn.com.ralvilix.model.account;

import java.util.ArrayList;
import java.util.List;

// 账户模块内统一的通知入口
public final class ListenerHub {

    public interface Listener {
        void onChanged();
    }

    public static class EmptyListener implements Listener {

        @Override
        public void onChanged() {

        }
    }

    private static List<Listener> listeners = new ArrayList<>();

    public static void addListener(Listener listener) {
        listeners.add(listener);
    }

    static void notifyListeners() {
        for (Listener l : listeners) {
            l.onChanged();
        }
    }
}
