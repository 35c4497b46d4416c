/*
 * Base class for the app's dialog fragments. It builds a title-less dialog whose window follows
 * the host activity's fullscreen state. In landscape it also keeps the activity immersive whenever
 * the activity's system bars change. Subclasses choose the dialog theme by overriding
 * getThemeResId.
 */
package cn.com.ralvilix.interactive;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

public class InteractiveDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final Dialog dialog = new Dialog(getActivity(), getThemeResId());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 隐藏虚拟按键, 并且全屏
            int uiOptions = getActivity().getWindow().getDecorView().getSystemUiVisibility();
            // Flags that ask the activity's layout to extend under the status bar or navigation
            // bar are turned into flags that actually hide those bars in the dialog. Opening the
            // dialog therefore does not bring the bars back.
            int newUiOptions = uiOptions;
            if ((uiOptions & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0) {
                newUiOptions = newUiOptions | View.SYSTEM_UI_FLAG_FULLSCREEN;
            }
            if ((uiOptions & View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION) != 0) {
                newUiOptions = newUiOptions | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }
            dialog.getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
        } else {
            // Only the FLAG_FULLSCREEN bit is copied from the activity window, because the second
            // argument is the mask.
            dialog.getWindow().setFlags(getActivity().getWindow().getAttributes().flags, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        int currentOrientation = getResources().getConfiguration().orientation;
        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            final View decorView = getActivity().getWindow().getDecorView();
            // This replaces any visibility listener already set on the activity's decor view. Each
            // change re-applies sticky immersive flags, so bars the user swipes in are hidden
            // again.
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    decorView.setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
                }
            });
        }
    }

    /**
     * A theme of 0 makes the Dialog constructor use the context's default dialog theme.
     */
    protected int getThemeResId() {
        return 0;
    }
}
