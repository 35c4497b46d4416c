package cn.com.ralvilix.hq.detail.setting;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.View;
import android.view.WindowManager;

import cn.com.ralvilix.hq.R;

public class KLineSettingDialogFragment extends DialogFragment
{
  @Override
  public final Dialog onCreateDialog(Bundle savedInstanceState)
  {
    Dialog dialog = new Dialog(getActivity(), R.style.noDimTransparentDialogStyle);
    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
    {
      // Carry the activity's full-screen and hidden navigation state over to the dialog
      int visibility = getActivity().getWindow().getDecorView().getSystemUiVisibility();
      // The matching FULLSCREEN and HIDE_NAVIGATION flags are added so the bars are hidden, not
      // only laid out behind.
      if ((visibility & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0)
        visibility |= View.SYSTEM_UI_FLAG_FULLSCREEN;
      if ((visibility & View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION) != 0)
        visibility |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
      dialog.getWindow().getDecorView().setSystemUiVisibility(visibility);
    }
    else
    {
      // Only the FLAG_FULLSCREEN bit is copied from the activity's window flags.
      dialog.getWindow().setFlags(getActivity().getWindow().getAttributes().flags, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    return dialog;
  }

  @Override
  public final void onActivityCreated(Bundle bundle)
  {
    super.onActivityCreated(bundle);
    final View decorView = getActivity().getWindow().getDecorView();
    // The listener sits on the activity's decor view, not the dialog's. 5894 is 0x1706: immersive
    // sticky, layout stable, layout hide navigation, layout fullscreen, hide navigation and
    // fullscreen.
    decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener()
    {
      @Override
      public final void onSystemUiVisibilityChange(int visibility)
      {
        // Return to immersive full-screen mode whenever the system bars change
        decorView.setSystemUiVisibility(5894);
      }
    });
  }
}
