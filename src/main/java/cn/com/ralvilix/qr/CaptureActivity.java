/*
 * Hosts the QR capture flow by swapping fragments in the activity's content container. It starts
 * with a CaptureFragment unless one was restored, then reacts to callbacks: action codes navigate
 * up, open an image picker or return to capture; a picked image opens a PicConfirmFragment; a
 * message replaces the content with a TimeoutFragment; a title link is opened and the activity
 * finishes.
 */
package cn.com.ralvilix.qr;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.BaseActivity;
import cn.com.ralvilix.infoview.InfoViewLauncher;
import cn.com.ralvilix.infoview.TitleTextLink;

public class CaptureActivity extends BaseActivity implements
        MultiImageSelectorFragment.Callback,
        CaptureCallback {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the existing fragment, so this check
        // avoids stacking a second one.
        if(getSupportFragmentManager().findFragmentById(android.R.id.content) == null) {
            CaptureFragment captureFragment = new CaptureFragment();
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, captureFragment).commit();
        }
    }

    @Override
    public final void onActionSelected(int action) {
        // Action 0 navigates up, 2 opens the picker, 4 shows a fresh capture screen; other values
        // are ignored.
        switch(action) {
            case 0:
                onSupportNavigateUp();
                break;
            case 2:
                Bundle bundle = new Bundle();
                bundle.putInt("select_count_mode", 0);
                bundle.putBoolean("show_camera", false);
                MultiImageSelectorFragment selectorFragment = new MultiImageSelectorFragment();
                selectorFragment.setArguments(bundle);
                // Added to the back stack so Back returns to the capture screen;
                // commitAllowingStateLoss lets the swap happen even after state is saved, at the
                // cost of losing it on restore.
                getSupportFragmentManager().beginTransaction()
                        .replace(android.R.id.content, selectorFragment)
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
                break;
            case 4:
                CaptureFragment captureFragment = new CaptureFragment();
                // No back stack entry, so Back from this capture screen does not return to the
                // picker.
                getSupportFragmentManager().beginTransaction().replace(android.R.id.content, captureFragment).commitAllowingStateLoss();
                break;
        }
    }

    @Override
    public final void showMessage(final String title, String message) {
        TimeoutFragment timeoutFragment = TimeoutFragment.newInstance(title, message);
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, timeoutFragment).commitAllowingStateLoss();
    }

    @Override
    public final void onTitleLink(TitleTextLink linkInfo) {
        InfoViewLauncher.openLink(this, linkInfo);
        finish();
    }

    @Override
    public final void onImageSelected(String path) {
        Bundle bundle = new Bundle();
        bundle.putString(PicConfirmFragment.KEY_PATH, path);
        PicConfirmFragment confirmFragment = new PicConfirmFragment();
        confirmFragment.setArguments(bundle);
        // On the back stack, so Back returns to the picker.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, confirmFragment).addToBackStack(null)
                .commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        Fragment rootFragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        // A message screen ends the activity on Back instead of popping the back stack.
        if(rootFragment instanceof TimeoutFragment) {
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
