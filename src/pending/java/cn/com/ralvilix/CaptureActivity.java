/*
 * Hosts one fragment at a time in android.R.id.content, used to scan a QR code, pick an image,
 * confirm the picked image or show a timeout page. Screens are swapped with replace. The image
 * picker and picture confirm go on the back stack so Back returns to the previous screen, while
 * the scanner and timeout page do not.
 */
package cn.com.ralvilix;

import android.os.Bundle;
import androidx.fragment.app.Fragment;

import cn.com.ralvilix.data.InterceptRule;
import cn.com.ralvilix.qr.CaptureFragment;
import cn.com.ralvilix.qr.MultiImageSelectorFragment;
import cn.com.ralvilix.qr.PicConfirmFragment;
import cn.com.ralvilix.qr.QrResultListener;
import cn.com.ralvilix.qr.TimeoutFragment;

/**
 * 扫描二维码；选择图片；显示识别结果；超时页面
 */
public class CaptureActivity extends BaseActivity
  implements MultiImageSelectorFragment.SelectListener, QrResultListener {

  @Override
  public void onBackPressed() {
    // On the timeout page, Back closes the activity outright rather than popping any picker or
    // confirm screens still on the back stack.
    Fragment f = getSupportFragmentManager().findFragmentById(android.R.id.content);
    if (f instanceof TimeoutFragment) {
      finish();
    } else {
      super.onBackPressed();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The scanner is added only on a first start; after recreation the restored fragment is kept.
    if (getSupportFragmentManager().findFragmentById(android.R.id.content) == null) {
      Fragment f = new CaptureFragment();
      getSupportFragmentManager().beginTransaction().replace(android.R.id.content, f).commit();
    }
  }

  @Override
  public void onOptionSelected(int btnIndex) {
    switch (btnIndex) {
      case 0:
        goBack(); break;
      // Index 4 restarts with a fresh scanner, and index 2 opens the picker with select_count_mode
      // 0 and show_camera false. Indexes other than 0, 2 and 4 are ignored.
      case 4:
        Fragment f1 = new CaptureFragment();
        // commitAllowingStateLoss lets this run even after the activity state is saved, at the
        // cost of the change being lost if the activity is then recreated.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, f1).commitAllowingStateLoss(); break;
      case 2:
        Bundle args = new Bundle();
        args.putInt("select_count_mode", 0);
        args.putBoolean("show_camera", false);
        Fragment f2 = new MultiImageSelectorFragment();
        f2.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, f2).addToBackStack(null).commitAllowingStateLoss();
        break;
      default: break;
    }
  }

  @Override
  public void onPicSelected(String path) {
    Bundle args = new Bundle();
    args.putString(PicConfirmFragment.bAq, path);
    Fragment f = new PicConfirmFragment();
    f.setArguments(args);
    getSupportFragmentManager().beginTransaction().replace(android.R.id.content, f).addToBackStack(null).commitAllowingStateLoss();
  }

  @Override
  public void onRuleSelected(InterceptRule rule) {
    InterceptHandler.INSTANCE.handleRule(this, rule);
    finish();
  }

  @Override
  public void showTimeout(String label, String tip) {
    Fragment f = TimeoutFragment.P(label, tip);
    getSupportFragmentManager().beginTransaction().replace(android.R.id.content, f).commitAllowingStateLoss();
  }
}
