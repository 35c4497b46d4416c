/*
 * Plain holder of a single public string, with no logic.
 */
package com.drateto.core;

import com.drateto.core.util.SseSerializable;

public class GetAppSource implements SseSerializable {
    public String type;
}
