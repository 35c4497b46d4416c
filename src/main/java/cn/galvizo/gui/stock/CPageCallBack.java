package cn.galvizo.gui.stock;

import com.talvirex.data.EnoPacket;

/** Callbacks of the pages' background requests. */
public final class CPageCallBack {
	private CPageCallBack() {
	}

	/** Hears the packets of a request's reply (AccountManager.requestAccounts), or null when it failed. */
	public interface RequestListener {
		void onAsynResponse(EnoPacket[] packets);
	}
}
