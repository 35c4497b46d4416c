/*
 * A notice request that ignores the tag and hands every reply, with any error kind, to
 * NoticeRequestBase.parseNotice. Parsing and the listener calls therefore follow the base class.
 */
package cn.com.ralvilix.model.trade.agreement;

import com.talvirex.net.ErrorKind;

import cn.com.ralvilix.model.trade.NoticeRequestBase;

/**
 * 基于{@link cn.com.ralvilix.model.trade.NoticeRequestBase} 的公告请求
 */
public final class NoticeRequest extends NoticeRequestBase {
    /**
     * 创建一个requestNotice
     *
     * @param listener 请求结果回调
     */
    public NoticeRequest(NoticeListener listener) {
        super(listener);
    }

    @Override
    public final void onResult(final String tag, final byte[] result, final ErrorKind kind) {
        parseNotice(result, kind);
    }
}
