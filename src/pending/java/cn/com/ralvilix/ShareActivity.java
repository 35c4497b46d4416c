/*
 * Shows share targets in a full-width window pinned to the bottom of the screen, passing the
 * "params" extra to ShareSelectFragment. When a target is chosen, the handler and parameters are
 * kept. The share runs once write-storage permission is granted, either at once or after the
 * permission request (code 0) returns. If the user refused with no further asking, a dialog
 * appears on the next resume, and its positive button opens this app's settings page.
 */
package cn.com.ralvilix;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import android.view.Gravity;
import android.view.WindowManager;

import cn.com.ralvilix.interactive.ConfirmDialogFragment;
import cn.com.ralvilix.interactive.DialogFactory;
import cn.com.ralvilix.interactive.DialogHelper;
import cn.com.ralvilix.share.ShareSelectFragment;
import cn.com.ralvilix.share.ShareTarget;
import cn.com.ralvilix.share.handler.ShareHandler;

import com.sytenia.stock.R;

import java.util.HashMap;

public class ShareActivity extends BaseActivity implements ConfirmDialogFragment.ConfirmCallback,
                                                           ShareSelectFragment.OnShareSelectedListener {
  private ShareHandler shareHandler;
  private HashMap<ShareTarget, Object> shareParams;
  private DialogHelper dialogHelper;
  /**
   * Set by a refused permission request and consumed in onResume, so the prompt appears once per
   * refusal.
   */
  private boolean needStoragePrompt;

  private void shareIfPermitted() {
    if (shareParams != null && shareHandler != null) {
      // The activity closes only when the handler returns true; otherwise the share list stays on
      // screen.
      if (shareHandler.share(this, shareParams)) {
        finish();
      }
    }
  }

  @Override
  public void onShareSelected(ShareHandler shareHandler, HashMap<ShareTarget, Object> shareParams) {
    this.shareHandler = shareHandler;
    this.shareParams = shareParams;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      // Request code 0 is what onRequestPermissionsResult matches to resume the share.
      int REQUEST_EXTERNAL_WRITE_PERMISSION = 0;
      int permission = androidx.core.content.ContextCompat.checkSelfPermission(this,
        Manifest.permission.WRITE_EXTERNAL_STORAGE);
      if (permission != PackageManager.PERMISSION_GRANTED) {
        ActivityCompat.requestPermissions(this,
          new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
          REQUEST_EXTERNAL_WRITE_PERMISSION);
      } else {
        shareIfPermitted();
      }
    }
  }

  @Override
  public void onPositiveClick(int dialogId) {
    // Opens this app's system details page whatever dialog id is passed.
    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
      Uri.parse("package:" + getPackageName()));
    startActivity(intent);
  }

  @Override
  public void onNegativeClick(int dialogId) {
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.share_activity);

    WindowManager.LayoutParams params = getWindow().getAttributes();
    params.gravity = Gravity.BOTTOM;
    params.width = WindowManager.LayoutParams.MATCH_PARENT;
    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
    getWindow().setAttributes(params);
    dialogHelper = DialogFactory.create(this);

    Fragment fragment = new ShareSelectFragment();
    Bundle args = new Bundle();
    args.putSerializable("params", getIntent().getSerializableExtra("params"));
    fragment.setArguments(args);
    getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode,
                                         String[] permissions,
                                         int[] grantResults) {
    // An empty grantResults, as when the request is interrupted, takes the refusal branch.
    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      if (requestCode == 0) {
        shareIfPermitted();
      }
    } else {
      if (requestCode == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        // 用户选择不再询问时，回到页面后提示去设置中开启权限
        needStoragePrompt = !ActivityCompat.shouldShowRequestPermissionRationale(this,
          Manifest.permission.WRITE_EXTERNAL_STORAGE);
      }
    }

  }

  @Override
  public void onResume() {
    super.onResume();
    // The flag is cleared before showing, so later resumes do not show the dialog again.
    if (needStoragePrompt) {
      needStoragePrompt = false;
      dialogHelper.show(null,
        getString(R.string.qrExternalWritePrompt, getString(R.string.app_name)),
        "去设置",
        null,
        0);
    }
  }
}
