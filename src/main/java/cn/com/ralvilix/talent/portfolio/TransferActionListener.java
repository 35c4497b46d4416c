/*
 * Callback receiving an id and a buy flag string for a transfer.
 */
package cn.com.ralvilix.talent.portfolio;

public interface TransferActionListener {
    void onTransferAction(String id, String buyFlag);
}
