/*
 * Fragment whose whole view is a PdfDownloadViewer. It loads the URL passed in through newInstance
 * only after the URL passes a web-URL pattern and an http/https scheme check.
 */
package cn.com.ralvilix.common;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.widget.PdfDownloadViewer;

public class PDFViewFragment extends Fragment implements PdfDownloadViewer.PdfViewerListener {

  private PdfDownloadViewer pdfView;

  public static Fragment newInstance(String url) {
    Bundle args = new Bundle();
    // The "URL" key must match the one read in onViewCreated.
    args.putString("URL", url);
    Fragment fragment = new PDFViewFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    pdfView = new PdfDownloadViewer(getContext());
    return pdfView;
  }

  @Override
  public final void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    String url = getArguments().getString("URL");
    boolean isLegal = true;
    // A failed pattern match shows a "content address does not exist" message to the user.
    if (!Patterns.WEB_URL.matcher(url).matches()) {
      isLegal = false;
      Interactives.forFragment(this).showMessage("内容地址不存在");
    }
    // A scheme-less address that passes the pattern is rejected here with no message, so the view
    // stays empty.
    if (!url.startsWith("http://") && !url.startsWith("https://")) {
      isLegal = false;
    }
    if (isLegal) {
      // The listener is attached only when a load actually starts.
      pdfView.setPdfViewerListener(this);
      pdfView.loadUrl(url);
    }
  }

  @Override
  public final void onLoadComplete(boolean success) {
  }
}
