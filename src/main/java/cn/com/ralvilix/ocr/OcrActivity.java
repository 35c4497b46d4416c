/*
 * Hosts the OCR entry page. A page string picks both the toolbar title and the fragment, and only
 * "Main" (or null, which defaults to it) yields either. On creation it requests the OCR access
 * token, guarded by the shared OcrRecognizer flag. It forwards permission results to the fragment
 * it created.
 */
package cn.com.ralvilix.ocr;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.SingleFragmentActivity;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;

import java.io.Serializable;

public class OcrActivity extends SingleFragmentActivity {
    public static boolean ocrReady;
    private Fragment fragment;

    @Override
    public final void onItemReceived(Serializable serializable) {
        // The page arrives as the Serializable item, and null means the main page. Only a string
        // that passes both the hash test and equals("Main") keeps its value. Anything else becomes
        // null and leaves the toolbar title unchanged.
        String page = (String) serializable;
        if (page == null) {
            page = "Main";
        }
        if (page.hashCode() == 2390489 && page.equals("Main")) {
            page = "Main";
        } else {
            page = null;
        }

        if (page != null) {
            this.toolBar.setTitle(this.getString(R.string.ocr_main_title));
        }
    }

    @Override
    public final Fragment createFragment(Serializable serializable) {
        String page = (String) serializable;
        if (page == null) {
            page = "Main";
        }
        // Same page mapping as onItemReceived. The two must stay in step, or a page could get a title
        // with no fragment, or a fragment with no title.
        if (page.hashCode() == 2390489 && page.equals("Main")) {
            page = "Main";
        } else {
            page = null;
        }
        if (page != null) {
            // Kept in a field so that onRequestPermissionsResult can forward to this fragment.
            this.fragment = new OcrMainFragment();
            return this.fragment;
        }
        return null;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        final OcrRecognizer recognizer = OcrRecognizer.getInstance();
        Context applicationContext = this.getApplicationContext();
        // Fetch the OCR access token once per process
        if (!recognizer.initialized) {
            OCR.getInstance(applicationContext.getApplicationContext())
                    .initAccessToken(new OnResultListener<AccessToken>() {
                        @Override
                        public void onResult(AccessToken accessToken) {
                            // Marking the shared recognizer lets later onCreate calls skip the
                            // token request. On error the flag stays false, so the next creation
                            // asks again.
                            recognizer.initialized = true;
                        }

                        @Override
                        public void onError(OCRError error) {
                            recognizer.initialized = false;
                        }
                    }, recognizer.licenseFileName, applicationContext.getApplicationContext());
        }
    }

    public static void start(Activity activity, String page) {
        // Passes the page as the item that createFragment and onItemReceived receive, with no
        // extra bundle.
        SingleFragmentActivity.start(activity, page, OcrActivity.class, null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // OcrMainFragment requests permissions through ActivityCompat on this activity, so the
        // results land here first. This forward is how the fragment learns of them.
        fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
