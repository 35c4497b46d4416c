package cn.com.ralvilix.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

/**
 * A dialog fragment fixed to one edge of the screen: setWindowGravity picks the edge. At the top or
 * bottom the window spans the screen width, at the left or right the screen height.
 */
public class FixedDialogFragment extends DialogFragment {
    private int windowGravity = Gravity.CENTER;

    public final void setWindowGravity(int gravity) {
        windowGravity = gravity;
        applyWindowGravity();
    }

    /**
     * The window is made on the activity: the quick-order dialogs answer getContext with their
     * themed inflater's context, which exists only once their view does.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(requireActivity(), getTheme());
    }

    @Override
    public void onStart() {
        super.onStart();
        applyWindowGravity();
    }

    private void applyWindowGravity() {
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window == null) {
            return;
        }
        window.setGravity(windowGravity);
        int horizontal = windowGravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        if (horizontal == Gravity.LEFT || horizontal == Gravity.RIGHT) {
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
