/*
 * Callback signalling that a search has finished, without passing any result.
 */
package cn.com.ralvilix.search;

public interface SearchCompletionCallback<T> {
    void onFinished();
}
