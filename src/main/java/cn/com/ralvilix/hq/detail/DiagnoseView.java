/*
 * Diagnosis screen actions: load a URL, or handle text externally.
 */
package cn.com.ralvilix.hq.detail;

public interface DiagnoseView {
    void loadUrl(String url);
    void openExternal(String text);
}
