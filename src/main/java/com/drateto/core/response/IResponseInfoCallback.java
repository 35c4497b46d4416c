package com.drateto.core.response;

import com.drateto.core.bean.log.ErrorInfo;

/**
 * A callback that receives the whole ErrorInfo of a failure; a bare code and message are wrapped
 * into one.
 */
public abstract class IResponseInfoCallback<T extends Response> implements IResponseCallback<T> {
    public abstract void exception(ErrorInfo errorInfo);

    @Override
    public void exception(int code, String message) {
        exception(new ErrorInfo(code, message));
    }
}
