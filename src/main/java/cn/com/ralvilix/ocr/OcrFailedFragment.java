/*
 * Shows the static OCR failure layout and has no logic of its own. OcrLoadingActivity shows it for
 * the "Failed" page.
 */
package cn.com.ralvilix.ocr;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class OcrFailedFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.ocr_failed_fragment, viewGroup, false);
    }
}
