/*
 * Pages through a list of items in a ViewPager, with one fragment per item. It uses the fragment
 * class named in the "FRAGMENT" extra and the parcelable "LIST" extra, and starts at "POSITION"
 * (default 0). The remaining extras become shared arguments for InfoPagerAdapter. A text-size
 * button cycles the shared size and passes it to the adapter. Choosing a login type binds a phone
 * first (request 1) when the stored number is invalid, then runs the trade login (request 2), and
 * the chosen type is saved across recreation.
 */
package cn.com.ralvilix;

import android.content.Intent;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.com.ralvilix.data.util.PhoneNumUtil;
import cn.com.ralvilix.data.login.LoginType;
import cn.com.ralvilix.data.user.UserInfo;
import cn.com.ralvilix.textsize.TextSizeUtil;

import cn.com.ralvilix.trade.TradeStatusManager;
import com.sytenia.stock.R;

import java.util.ArrayList;

public class CommonInfoPagerActivity extends BaseActivity implements View.OnClickListener,
  LoginTypeCallback {
  public static String titleExtraKey = "TITLE";
  public static String fragmentClassKey = "FRAGMENT";
  public static String listExtraKey = "LIST";
  public static String positionExtraKey = "POSITION";
  private static String loginTypeKey = "LoginType";

  protected LoginType loginInfo;
  private ViewPager viewPager;
  private TextView textSizeButton;

  @Override
  public void onLoginTypeSelected(LoginType loginType) {
    loginInfo = loginType;
    if (!PhoneNumUtil.isValid(UserInfo.getPhoneNum())) {
      PhoneBindHelper.start(this, 1);
    } else {
      TradeStatusManager.ensureLoggedInForActivity(this, 2, loginInfo);
    }
  }

  @Override
  protected final void checkAccess() {
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
      case 1:
        boolean bindSucc = (resultCode == RESULT_OK);
        if (bindSucc) {
          // If no login type was chosen earlier, a successful bind has nothing to resume.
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
    // No adapter exists when the class name failed to load or the list was empty, so the size
    // change then reaches no page.
    if (viewPager.getAdapter() != null) {
      ((InfoPagerAdapter)viewPager.getAdapter())
        .setTextSize(TextSizeUtil.getTextSize(this));
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (savedInstanceState != null) {
      loginInfo = (LoginType) savedInstanceState.getSerializable(loginTypeKey);
    }
    setContentView(R.layout.info_pager_activity);

    findViewById(R.id.backBtn).setOnClickListener(backClickListener);

    TextView tvTitle = (TextView) findViewById(R.id.title);
    textSizeButton = (TextView) findViewById(R.id.textSize);
    textSizeButton.setText("-"+TextSizeUtil.getTextSizeLabel());
    textSizeButton.setOnClickListener(this);

    String title = getIntent().getStringExtra(titleExtraKey);
    if (title != null) {
      tvTitle.setText(title);
    }

    viewPager = (ViewPager)findViewById(R.id.viewpager);
    // Keeps one page on each side of the current page alive.
    viewPager.setOffscreenPageLimit(1);
    String className = getIntent().getStringExtra(fragmentClassKey);
    Class fragmentClass;
    try {
      fragmentClass = Class.forName(className);
    } catch (Exception e) {
      Log.w("Argument Error", e);
      // A bad class name leaves the pager empty, while the title, back button and text-size button
      // are already set up.
      return;
    }

    ArrayList infoList = getIntent().getParcelableArrayListExtra(listExtraKey);
    int index = getIntent().getIntExtra(positionExtraKey, 0);
    if (infoList != null && infoList.size() > 0) {
      // Extras are non-null here because the list came from them. The class name is dropped so
      // that only the page data and other extras are shared.
      Bundle args = getIntent().getExtras();
      args.remove(fragmentClassKey);
      InfoPagerAdapter adapter = new InfoPagerAdapter(getSupportFragmentManager(), fragmentClass, infoList, args);
      viewPager.setAdapter(adapter);
      viewPager.setCurrentItem(index);
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putSerializable(loginTypeKey, loginInfo);
  }
}
