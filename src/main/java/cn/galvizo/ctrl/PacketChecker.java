package cn.galvizo.ctrl;

import android.util.Log;

import com.talvirex.data.EnoPacket;

/**
 * Looks a reply over before a page reads it: the cursor goes to the first row, and an error reply
 * is logged with its message (the page shows it to the user).
 */
public final class PacketChecker {
	private static final String TAG = "PacketChecker";

	private PacketChecker() {
	}

	/** Whether the reply carries no error. */
	public static boolean check(EnoPacket packet) {
		if (packet == null) return false;
		packet.moveFirst();
		if (packet.hasError()) {
			Log.w(TAG, "error reply: " + packet.getErrorMessage());
			return false;
		}
		return true;
	}
}
