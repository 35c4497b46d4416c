package com.drateto.core.listener;

import com.drateto.core.network.NetworkManager;

/**
 * A level listener that is also told when the server address type changes ("china", "other").
 */
public interface LevelAndIpChangedListener extends NetworkManager.IInfoLevelListener {
    void ipChanged(String ipType);
}
