/*
 * Hosts the image picker fragment, keeps a running list of the paths the user selects, and returns
 * the list to the caller under the "select_result" extra with RESULT_OK. The fragment reports
 * selection changes through the listener methods; picking one image or taking a camera photo
 * appends that path and ends the activity at once.
 */
package cn.com.ralvilix.ocr.imageSelector;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.SingleFragmentActivity;
import cn.com.ralvilix.widget.CommonToolBar;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public class ImageSelectorActivity extends SingleFragmentActivity implements ImageSelectorFragment.SelectionListener {
    private ArrayList<String> selectedPaths = new ArrayList<>();

    @Override
    public final void onPickFinished(String path) {
        Intent data = new Intent();
        // The picked path is appended after any paths already selected, so the result holds the
        // earlier selections followed by this one, with no duplicate check.
        selectedPaths.add(path);
        data.putStringArrayListExtra("select_result", selectedPaths);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public final void onImageSelected(String path) {
        if (!selectedPaths.contains(path)) {
            selectedPaths.add(path);
        }
    }

    @Override
    public final void onImageDeselected(String path) {
        if (selectedPaths.contains(path)) {
            selectedPaths.remove(path);
        }
    }


    @Override
    public final void onCameraPhotoTaken(File file) {
        if (file != null) {
            // Asks the media scanner to index the new photo so it appears in the media store.
            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(file)));
            Intent data = new Intent();
            // The photo path is appended to the current selection, so earlier selections go back
            // with it.
            selectedPaths.add(file.getAbsolutePath());
            data.putStringArrayListExtra("select_result", selectedPaths);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public final Fragment createFragment(Serializable extras) {
        return new ImageSelectorFragment();
    }

    @Override
    public final void onItemReceived(Serializable extras) {
        toolBar.setTitle("相机胶卷");
        // The cancel button closes without calling setResult, so the caller gets the default
        // canceled result.
        toolBar.addMenuText(CommonToolBar.MenuSlot.RIGHT1, "取消", new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                finish();
            }
        });
    }
}
