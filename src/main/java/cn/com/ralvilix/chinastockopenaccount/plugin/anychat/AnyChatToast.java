package cn.com.ralvilix.chinastockopenaccount.plugin.anychat;

import android.content.Context;
import android.widget.Toast;

/**
 * Short notices of the video witness call.
 */
public final class AnyChatToast {

    public static void show(String text, Context context) {
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }
}
