package com.drateto.core.listener;

import com.drateto.core.util.SseSerializable;

/**
 * Base of the listeners that NetworkManager.addIPush takes for TCP and HTTP push data.
 */
public interface BaseTcpIPush extends SseSerializable {
}
