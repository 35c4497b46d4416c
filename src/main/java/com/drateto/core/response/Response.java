package com.drateto.core.response;

import com.drateto.core.util.SseSerializable;

/**
 * Base of every result that a request hands to its IResponseCallback.
 */
public class Response implements SseSerializable {
    public int status;
    public String message;
}
