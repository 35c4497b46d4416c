/*
 * Settings page for the app lock: it shows the current lock time and three lock checkboxes, opens
 * dialogs to redraw the unlock pattern or choose the lock time, and keeps choices in static fields
 * of LoginActivity and AppConfig. initLayout inflates the layout and attaches the listeners and
 * must run before onDataLoaded, which reads those static fields back into the views. The static
 * helpers store a pattern or the guest lock setting and then call relogin, which passes the
 * customer id from the shared trade parameters to GalaxyBase.saveLockPattern.
 */
package cn.galvizo.gui.stock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.ralvilix.trade.login.LoginActivity;
import cn.galvizo.gui.base.CBasePage;
import cn.galvizo.trade.config.TradeConfig;
import cn.galvizo.yh.main.AbstractTradeActivity;

import cn.com.ralvilix.model.store.UrlParams;
import com.sytenia.stock.AppConfig;
import com.sytenia.stock.GalaxyBase;
import com.sytenia.stock.R;
import com.sytenia.stock.account.LockPatternDialog;
import com.sytenia.stock.account.LockTimeDialog;

/**
 * 
 * @Description 设置解锁时间、重置解锁图案
 */
public class CPageSetLockTime extends CBasePage implements View.OnClickListener {

  private LinearLayout contentLayout7;

  private TextView lockTimeDescText = null;

  private CheckBox guestCheckBox = null;
  private CheckBox backgroundLockCheckBox = null;
  private CheckBox galaxyLockCheckBox = null;

  RelativeLayout resetLockPatternLayout;
  private RelativeLayout lockTimeSetLayout = null;

  public CPageSetLockTime(Context context) {
    super(context);
  }

  public CPageSetLockTime(Context context, AttributeSet attr) {
    super(context, attr);
  }

  /**
   * 保存新的解锁图案并刷新界面
   */
  static void applyLockPattern(CPageSetLockTime page, String pattern) {
    // The pattern is held in a static field and flagged as changed before relogin saves it; a
    // relogin failure is printed and swallowed so the page still refreshes.
    LoginActivity.pendingAccount = pattern;
    AppConfig.lockPatternChanged = true;
    try {
      page.relogin();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    page.onDataLoaded();
  }

  /**
   * 保存游客锁设置
   */
  static void applyGuestLock(CPageSetLockTime page, boolean enabled, String pattern) {
    // Unlike applyLockPattern, an exception from relogin reaches the caller and the page is not
    // refreshed.
    LoginActivity.unlockUsesTabContent = enabled;
    LoginActivity.pendingAccount = pattern;
    page.relogin();
  }

  /**
   *  设置重新绘制解锁图案按钮
   */
  final void showResetPatternDialog() {
    LockPatternDialog rstPatternDialog = new ResetPatternDialog(this, getContext());
    // Registering ties the dialog to a ResetPatternCallback for this page.
    AbstractTradeActivity.registerDialog(rstPatternDialog, new ResetPatternCallback(this));
    rstPatternDialog.show();
  }

  /**
   * 取出客户号交给GalaxyBase处理
   */
  final void relogin() {
    // The customer id is the custid entry of TradeConfig.commonParams; the context must be a
    // GalaxyBase.
    String custId = UrlParams.getParam(TradeConfig.commonParams, "custid");
    ((GalaxyBase) getContext()).saveLockPattern(custId);
  }

  @Override
  public final void initLayout() {
    super.initLayout();

    //读取view
    contentLayout7 = (LinearLayout) inflate(getContext(), R.layout.ctrade_setlocktime, null);
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
    contentLayout7.setLayoutParams(params);

    //从布局文件读取各个组件
    lockTimeDescText = (TextView) contentLayout7.findViewById(R.id.lockTimeDesc);
    guestCheckBox = (CheckBox) contentLayout7.findViewById(R.id.ck_guest);
    backgroundLockCheckBox = (CheckBox) contentLayout7.findViewById(R.id.ck_backgroundLock);
    galaxyLockCheckBox = (CheckBox) contentLayout7.findViewById(R.id.ck_galaxyLock);

    resetLockPatternLayout = (RelativeLayout) contentLayout7.findViewById(R.id.resetLockPattern);
    resetLockPatternLayout.setOnClickListener(this);

    lockTimeSetLayout = (RelativeLayout) contentLayout7.findViewById(R.id.lockTimeSet);
    lockTimeSetLayout.setOnClickListener(this);

    contentLayout.addView(contentLayout7);

    //设置监听器
    GuestLockListener guestL = new GuestLockListener(this);

    guestCheckBox.setOnCheckedChangeListener(guestL);

    BackgroundLockListener backgroundL = new BackgroundLockListener(this);

    backgroundLockCheckBox.setOnCheckedChangeListener(backgroundL);

    GalaxyLockListener galaxyL = new GalaxyLockListener(this);

    galaxyLockCheckBox.setOnCheckedChangeListener(galaxyL);
  }

  //更新界面
  @Override
  protected final void onDataLoaded() {
    try {
      String lockTimeDesc = LockTimeDialog.getLockTimeDesc();

      lockTimeDescText.setText(lockTimeDesc);

      // The pattern reset row is shown only while the guest lock is on.
      if (LoginActivity.unlockUsesTabContent) {
        guestCheckBox.setChecked(true);
        resetLockPatternLayout.setVisibility(View.VISIBLE);
      }
      else {
        guestCheckBox.setChecked(false);
        resetLockPatternLayout.setVisibility(View.GONE);
      }

      // These two boxes are checked here when their flag is set and otherwise left as they are;
      // setChecked fires the listeners attached in initLayout when the state changes.
      if (LoginActivity.lockOnExit) {
        backgroundLockCheckBox.setChecked(true);
      }

      if (LoginActivity.loginOnResume) {
        galaxyLockCheckBox.setChecked(true);
      }

    }
    catch (Exception e) {
      // Any exception is printed and the remaining view updates are skipped.
      e.printStackTrace();
    }
  }

  @Override
  public void onClick(View v) {
    if (v.equals(resetLockPatternLayout)) {
      showResetPatternDialog();
    }
    else if (v.equals(lockTimeSetLayout)) {
      // The lock time dialog is registered with no callback.
      LockTimeDialog resetlockDialog = new LockTimeSetDialog(this, this.getContext());
      AbstractTradeActivity.registerDialog(resetlockDialog, null);
      resetlockDialog.show();
    }
  }
}
