package com.drateto.core.network;

import com.drateto.core.bean.log.ErrorInfo;

/**
 * A request callback that receives the whole ErrorInfo of a failure.
 */
public abstract class IRequestInfoCallback implements IRequestCallback {
    public abstract void exception(ErrorInfo errorInfo);

    @Override
    public void exception(int code, String message) {
        exception(new ErrorInfo(code, message));
    }
}
