/*
 * Callbacks that a news-body loader uses to deliver the content or the text size, or to report a
 * failure.
 */
package cn.com.ralvilix.hq.detail.news;

import com.talvirex.net.ErrorKind;

public interface FullNewsView {
    void showDetail(String content);
    void setTextSize(float size);
    void showError(String msg);
    void showNetError(ErrorKind errorKind);
}
