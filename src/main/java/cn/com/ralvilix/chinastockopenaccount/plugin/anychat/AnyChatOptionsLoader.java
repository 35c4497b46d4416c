package cn.com.ralvilix.chinastockopenaccount.plugin.anychat;

import android.content.Context;

/**
 * The connection options of the video witness call; the app sets none, so the defaults of
 * AnyChatConfig apply.
 */
public final class AnyChatOptionsLoader {

    public static AnyChatConfig load(Context context) {
        return new AnyChatConfig();
    }
}
