/*
 * Displays a remote PDF, read-only, in a PdfDownloadViewer that forms the whole view; the URL
 * comes from the arguments and is loaded once the view exists.
 */
package cn.com.ralvilix.infoview;

import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.widget.PdfDownloadViewer;

public class PDFViewFragment extends Fragment implements PdfDownloadViewer.PdfViewerListener {
    private PdfDownloadViewer pdfViewer;

    public static Fragment newInstance(String URL) {
        Fragment fragment = new PDFViewFragment();

        Bundle arguments = new Bundle();
        arguments.putString("URL", URL);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The viewer is built in code and returned as the fragment's root, with no layout file.
        pdfViewer = new PdfDownloadViewer(getContext());
        return pdfViewer;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        String url = getArguments().getString("URL");
        boolean validUrl = false;

        if (!Patterns.WEB_URL.matcher(url).matches()) {
            Interactives.forFragment(this).showError("内容地址不存在");
        } else {
            validUrl = url.startsWith("http://") || url.startsWith("https://");
        }

        if (!validUrl) {
            return;
        }

        this.pdfViewer.setPdfViewerListener(this);
        this.pdfViewer.loadUrl(url);
    }

    /**
     * Load results are ignored.
     */
    @Override
    public final void onLoadComplete(boolean success) {

    }
}
