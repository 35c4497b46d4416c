package cn.com.ralvilix.hq.detail.setting;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.View;

import cn.com.ralvilix.hq.R;

public class KLineSettingDialogFragment extends DialogFragment
{
  @Override
  public final Dialog onCreateDialog(Bundle savedInstanceState)
  {
    Dialog dialog = new Dialog(getActivity(), R.style.noDimTransparentDialogStyle);
    // 256 is WindowManager FLAG_LAYOUT_IN_SCREEN.
    dialog.getWindow().addFlags(256);
    if (Build.VERSION.SDK_INT >= 19)
    {
      // Carry the activity's full-screen and hidden navigation state over to the dialog
      int visibility = getActivity().getWindow().getDecorView().getSystemUiVisibility();
      // 0x400 and 0x200 are the layout-fullscreen and layout-hide-navigation flags. The matching
      // FULLSCREEN (4) and HIDE_NAVIGATION (2) flags are added so the bars are hidden, not only
      // laid out behind.
      if ((visibility & 0x400) != 0)
        visibility |= 4;
      if ((visibility & 0x200) != 0)
        visibility |= 2;
      dialog.getWindow().getDecorView().setSystemUiVisibility(visibility);
    }
    else
    {
      // Only the FLAG_FULLSCREEN bit (mask 1024) is copied from the activity's window flags.
      dialog.getWindow().setFlags(getActivity().getWindow().getAttributes().flags, 1024);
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
