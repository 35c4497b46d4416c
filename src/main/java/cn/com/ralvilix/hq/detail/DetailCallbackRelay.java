/*
 * Relays DiagnoseListener callbacks to a DiagnoseView: a URL result goes to loadUrl and an error
 * message goes to openExternal. Both calls are skipped when the view is null.
 */
package cn.com.ralvilix.hq.detail;

import cn.com.ralvilix.model.hq.detail.DiagnoseListener;

 public final class DetailCallbackRelay implements DiagnoseListener.DiagnoseCallback{
    private DiagnoseView listener;
    DiagnoseListener model;
    public DetailCallbackRelay(final DiagnoseView listener) {
        this.listener = listener;
        this.model = new DiagnoseListener(this);
    }

     @Override
     public final void onUrl(String url) {
         if (listener != null) {
             listener.loadUrl(url);
         }
     }

     @Override
     public final void onError(String msg) {
         if (listener != null) {
             listener.openExternal(msg);
         }
     }
}
