/*
 * Hosts the stages of one OCR run, switching between the loading, result and failed pages inside
 * the same activity. A page string chooses the fragment in createFragment and the toolbar title in
 * onItemReceived, and null defaults to "Loading". OcrLoadingFragment moves the run forward by
 * calling showPage, which hands a page name and bundle to the base class. The interactive page
 * host is built in onCreate.
 */
package cn.com.ralvilix.ocr;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.SingleFragmentActivity;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;

import java.io.Serializable;
import java.util.Objects;

public class OcrLoadingActivity extends SingleFragmentActivity {
    public InteractivePageHost interactiveView;

    @Override
    public final void showContent(Serializable serializable, Bundle bundle) {
        // Narrows the item to a String before handing it to the base class.
        super.showContent((String) serializable, bundle);
    }

    @Override
    public final void onItemReceived(Serializable serializable) {
        String page = (String) serializable;
        if (page == null) {
            page = "Loading";
        }
        // Each case matches on the hash, then confirms with equals. A failed equals falls through
        // to the later checks and ends in default, so page leaves this switch as one of the three
        // names or null.
        switch (page.hashCode()) {
            case -1850559427:
                if (page.equals("Result")) {
                    page = "Result";
                    break;
                }
            case 2001303836:
                if (page.equals("Loading")) {
                    page = "Loading";
                    break;
                }
            case 2096857181:
                if (page.equals("Failed")) {
                    page = "Failed";
                    break;
                }
            default:
                page = null;
                break;
        }
        if (page != null) {
            switch (page) {
                case "Result":
                case "Failed":
                    // Result and Failed share one title, so a failed run still reads as the result
                    // step.
                    this.toolBar.setTitle(this.getString(R.string.ocr_result_title));
                    break;
                case "Loading":
                    this.toolBar.setTitle(this.getString(R.string.ocr_loading_title));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public final Fragment createFragment(Serializable serializable) {
        Fragment loading;
        // A null page opens the loading page, as in onItemReceived.
        String page = Objects.toString((String) serializable, "Loading");

        switch (page) {
            case "Loading":
                loading = new OcrLoadingFragment();
                break;
            case "Result":
                loading = new OcrResultFragment();
                break;
            case "Failed":
                loading = new OcrFailedFragment();
                break;
            // An unknown page name yields no fragment.
            default:
                loading = null;
                break;
        }
        return loading;
    }

    public static void start(Activity activity, String page, Bundle bundle) {
        // OcrMainFragment puts the image list and the source under "imageList" and "imageSource"
        // in this bundle. OcrLoadingFragment reads the same keys from its arguments.
        start(activity, page, cn.com.ralvilix.ocr.OcrLoadingActivity.class, bundle);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        interactiveView = Interactives.forActivity(this);
    }

    public final void showPage(String page, Bundle bundle) {
        // OcrLoadingFragment calls this to replace itself with the Result or Failed page. Result
        // carries the stock list bundle; Failed gets null.
        super.showContent(page, bundle);
    }
}
