/*
 * Declares the callbacks a presenter uses to report to its view: the loaded articles, network
 * errors, error strings, plain messages, and quotes paired with a code-to-name map.
 */
package cn.com.ralvilix.bbi;

import cn.com.ralvilix.model.article.ArticleListRequest;
import cn.com.ralvilix.model.hq.QuoteFieldsRequest;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;
import java.util.Map;

public interface BBInfoCallbacks {
    interface Callback {
        void onListLoaded(ArrayList<ArticleListRequest.Article> list);
        void onNetError(ErrorKind errorKind);
        void onError(String error);
        void onMessage(String msg);
        void onQuotesReady(QuoteFieldsRequest quotes, Map<String, String> codeNames);
    }
}
