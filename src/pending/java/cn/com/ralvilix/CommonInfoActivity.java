/*
 * Shows a title bar and a content fragment whose class name arrives in the "FRAGMENT" extra,
 * handing that fragment the rest of the intent extras as its arguments. A text-size button cycles
 * a shared text size and pushes it to the fragment. When a login type is chosen, the phone number
 * is checked first. An invalid number starts phone binding (request 1), whose OK result resumes
 * the trade login (request 2). The chosen login type is kept through the saved state, so this
 * resume still works after recreation.
 */
package cn.com.ralvilix;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.com.ralvilix.data.util.PhoneNumUtil;
import cn.com.ralvilix.textsize.TextSizeAdjustable;
import cn.com.ralvilix.data.login.LoginType;
import cn.com.ralvilix.data.user.UserInfo;
import cn.com.ralvilix.textsize.TextSizeUtil;

import cn.com.ralvilix.trade.TradeStatusManager;
import com.sytenia.stock.R;

public class CommonInfoActivity extends BaseActivity implements View.OnClickListener,
  LoginTypeCallback {
  public static String titleExtraKey = "TITLE";
  public static String fragmentClassKey = "FRAGMENT";
  private static String loginTypeKey = "LoginType";

  protected LoginType loginInfo;
  private Fragment contentFragment;
  private TextView textSizeButton;

  /**
   * Any failure (missing extra, unknown class, no usable no-arg constructor, or a class that is
   * not a Fragment) is only logged, and null is returned so no fragment is added.
   */
  private Fragment createFragment() {
    Fragment f = null;
    String className = getIntent().getStringExtra(fragmentClassKey);
    try {
      f = (Fragment) Class.forName(className).newInstance();
    } catch (Exception e) {
      Log.w("Argument Error", e);
    }
    return f;
  }

  @Override
  public void onLoginTypeSelected(LoginType loginType) {
    loginInfo = loginType;
    if (!PhoneNumUtil.isValid(UserInfo.getPhoneNum())) {
      PhoneBindHelper.start(this, 1);
    } else {
      TradeStatusManager.ensureLoggedInForActivity(this, 2, loginInfo);
    }
  }

  /**
   * The override is empty and final, so this activity and its subclasses do no checkAccess work.
   */
  @Override
  protected final void checkAccess() {
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
      case 1:
        boolean bindSucc = (resultCode == RESULT_OK);
        if (bindSucc) {
          // loginInfo is null if no login type was chosen before binding, and in that case a
          // successful bind starts nothing.
          if (loginInfo != null) {
            TradeStatusManager.ensureLoggedInForActivity(this, 2, loginInfo);
          }
        }
        break;
      default: break;
    }
  }

  @Override
  public void onClick(View v) {
    TextSizeUtil.cycleTextSize(this);
    textSizeButton.setText("-"+TextSizeUtil.getTextSizeLabel());
    if (contentFragment instanceof TextSizeAdjustable) {
      ((TextSizeAdjustable)contentFragment).setTextSize(TextSizeUtil.getTextSize(this));
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (savedInstanceState != null) {
      loginInfo = (LoginType) savedInstanceState.getSerializable(loginTypeKey);
    }
    setContentView(R.layout.info_simple_activity);

    findViewById(R.id.backBtn).setOnClickListener(backClickListener);
    TextView tvTitle = (TextView)findViewById(R.id.title);
    textSizeButton = (TextView)findViewById(R.id.textSize);
    textSizeButton.setText("-"+TextSizeUtil.getTextSizeLabel());
    textSizeButton.setOnClickListener(this);
    String title = getIntent().getStringExtra(titleExtraKey);
    if (title != null) {
      tvTitle.setText(title);
    }

    contentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
    if (contentFragment == null) {
      contentFragment = createFragment();
      if (contentFragment != null) {
        // Extras are non-null here, since a fragment could only be created from the class-name
        // extra.
        Bundle args = getIntent().getExtras();
        args.remove(fragmentClassKey);
        contentFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, contentFragment).commit();
      }
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putSerializable(loginTypeKey, loginInfo);
  }
}
