/*
 * Host callback through which the share transfer menu reports the screen the user chose.
 */
package cn.com.ralvilix.trade.sharetransfer;

public interface ShareTransferInteractionListener {
    void onAction(ShareTransferScreen screen);
}
