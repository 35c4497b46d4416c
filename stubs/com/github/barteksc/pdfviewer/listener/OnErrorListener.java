// Stand-in for AndroidPdfViewer's error callback (pdfviewer.listener.OnErrorListener): the file
// could not be opened as a PDF.
package com.github.barteksc.pdfviewer.listener;

public interface OnErrorListener {

    void onError();
}
