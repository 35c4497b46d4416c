/*
 * Loads a channel's articles for a set of stock codes, then requests quotes for the codes that
 * come back. start() sends the article request with the remembered credit-login flag. onLoaded
 * stores the code-to-name map, creates and reloads a QuoteFieldsRequest for its keys with this
 * presenter as listener, and then passes the articles to the callback. onComplete later hands the
 * quote request and the map on. stopQuotes and resumeQuotes do nothing until a quote request
 * exists.
 */
package cn.com.ralvilix.bbi;

import cn.com.ralvilix.model.account.LoginStore;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.article.ArticleListRequest;
import cn.com.ralvilix.model.article.Channel;
import cn.com.ralvilix.model.hq.HqDataSource;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.QuoteFieldsRequest;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;
import java.util.Map;

public final class BBInfoPresenter implements ArticleListRequest.ArticleCallback, HqDataSource.Listener {
    private final BBInfoCallbacks.Callback callback;
    private final ArticleListRequest request;
    private QuoteFieldsRequest quotes;
    private Map<String, String> codeNames;

    private static final QuoteField[] columns = {QuoteField.CODE, QuoteField.NAME, QuoteField.EXCHID, QuoteField.CLASSID, QuoteField.PRECISION, QuoteField.ZJCJ, QuoteField.ZHD, QuoteField.ZDF};

    public BBInfoPresenter(BBInfoCallbacks.Callback callback, Channel channel, String codes) {
        this.callback = callback;
        this.request = new ArticleListRequest(channel, codes, this);
    }

    public final boolean start() {
        // codeNames is assigned only in onLoaded, so start keeps sending the request until a load
        // succeeds, and returns false after that.
        if (this.codeNames == null) {
            this.request.requestArticles(LoginStore.isRemembered(LoginType.LOGIN_TYPE_CREDIT));
            return true;
        }

        return false;
    }

    public final void stopQuotes() {
        if (quotes != null) {
            quotes.cancel();
        }
    }

    public final void resumeQuotes() {
        if (quotes != null) {
            quotes.resumeAutoRefresh();
        }
    }

    @Override
    public final void onNetError6(ErrorKind errorKind) {

    }

    @Override
    public final void onNetError2(ErrorKind errorKind) {
        callback.onNetError(errorKind);
    }

    @Override
    public final void onError8(String msg) {

    }

    @Override
    public final void onError2(String msg) {
        callback.onError(msg);
    }

    @Override
    public final void onErrorCode(String msg) {
        callback.onMessage(msg);
    }

    @Override
    public final void onLoaded(ArrayList<ArticleListRequest.Article> articleList, Map<String, String> codeNames) {
        this.codeNames = codeNames;
        // An empty map creates no quote request, so quotes stays null and stopQuotes and
        // resumeQuotes do nothing.
        if (codeNames.size() > 0){
            this.quotes = new QuoteFieldsRequest(columns, codeNames.keySet().toArray(new String[codeNames.size()]));
            // The listener is set before reload so that the completion reaches onComplete.
            this.quotes.listener = this;
            this.quotes.reload();
        }
        callback.onListLoaded(articleList);
    }

    @Override
    public final void onComplete() {
        callback.onQuotesReady(quotes, codeNames);
    }
}
