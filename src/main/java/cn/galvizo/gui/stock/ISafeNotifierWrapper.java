package cn.galvizo.gui.stock;

/**
 * Hears that something a page waits for has arrived (AccountManager.loadAccounts: the bank
 * accounts), with what came and a code (0 done, -1 failed with its error text).
 */
public interface ISafeNotifierWrapper {
	void notifySafe(Object object, int msgCode);
}
