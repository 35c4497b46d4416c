// Stand-in for AndroidPdfViewer's load callback (pdfviewer.listener.OnLoadCompleteListener).
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {

    void loadComplete();
}
