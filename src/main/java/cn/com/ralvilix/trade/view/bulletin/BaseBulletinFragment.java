package cn.com.ralvilix.trade.view.bulletin;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

/**
 * Base of the bulletin pop-ups: a dialog without title or frame whose content root (set with
 * setupMainRoot while the view is made) takes most of the screen's width.
 */
public class BaseBulletinFragment extends DialogFragment {
    private View mainRoot;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    protected final void setupMainRoot(View root) {
        mainRoot = root;
    }

    /** Called from onViewCreated: clear frame, and the content root 85% of the screen wide. */
    protected final void setupDialog() {
        final Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        if (mainRoot != null && mainRoot.getLayoutParams() != null) {
            final ViewGroup.LayoutParams params = mainRoot.getLayoutParams();
            params.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.85f);
            mainRoot.setLayoutParams(params);
        }
    }
}
