/*
 * Abstract base for trade actions whose reply is a single table. Subclasses send requests with
 * tokens taken from the protected tagger. The final onResult drops any reply whose key is not the
 * latest tag. It then reports an error kind, a parse failure, a server error text, or the "~msgok"
 * text through onSuccess.
 */
package cn.com.ralvilix.model.trade.agreement;

import com.talvirex.table.RecordTable;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;

import cn.com.ralvilix.model.store.RequestTagger;

/**
 * 请求结果处理基类
 */
public abstract class TradeBase implements ResultCallback{
    public final TradeBaseListener listener;
    /**
     * Subclasses get their request tokens here. onResult accepts only the most recent one.
     */
    protected RequestTagger tagger;

    /**
     * 构造
     *
     * @param listener listener
     */
    public TradeBase(TradeBaseListener listener) {
        tagger = new RequestTagger();
        this.listener = listener;
    }

    @Override
    public final void onResult(final String key, final byte[] result, final ErrorKind err) {
        // Replies to superseded requests are dropped before the listener is consulted.
        if (!tagger.isLatestTag(key)) {
            return;
        }
        if (listener != null) {
            if (err != null) {
                listener.onErrorKind(err);
                return;
            }
            RecordTable recv;
            try {
                recv = new RecordTable(result);
            } catch (Exception e) {
                listener.onErrorText("结果解析错误");
                return;
            }
            if (recv.isError()) {
                listener.onErrorText(recv.getFirstString());
                return;
            }
            listener.onSuccess(recv.getString("~msgok"));
        }
    }
}
