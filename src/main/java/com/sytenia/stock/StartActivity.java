/*
 * Launch screen that first settles the server address list in AppState, then checks the Android
 * version. If the version is new enough, it shows the start layout with yhStartBlock and a
 * progress message. With no stored list, a built-in list is speed-sorted; on WiFi, the stored list
 * is speed-sorted; otherwise the stored list is used as is. Every branch sets addressesReady.
 */
package com.sytenia.stock;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.talvirex.net.AddressSpeedTester;
import com.talvirex.net.util.NetworkUtil;
import com.sytenia.stock.ui.yhStartBlock;

public class StartActivity extends BaseActivity2 {

  private yhStartBlock startBlock = null;

  @Override
  public void finish() {

    // Releases the block before finishing. The block is null when the version check failed or the
    // layout has no yh_block view.
    if (startBlock != null) {
      startBlock.release();
    }

    super.finish();

  }

  @Override
  public void onCreate(Bundle savedInstanceState) {

    initSettings();

    super.onCreate(savedInstanceState);

    String addrStr = AppState.readLocalAddresses(this);
    if (addrStr == null || addrStr.length() == 0) {
      //还木有地址
      System.out.println("没有本地，用预埋地址测速");
      // The built-in string holds comma-separated entries of label, host and port, and it is
      // passed whole to sortBySpeed, whose result becomes AppState.addressList.
      AddressSpeedTester tester = new AddressSpeedTester();
      AppState.addressList =
          tester.sortBySpeed(
              "北京移动:203.0.113.1:8002,广州移动:203.0.113.2:8002,杭州移动:203.0.113.3:8002,北京联通:203.0.113.4:8002,广州联通:203.0.113.5:8002,杭州联通:203.0.113.6:8002,北京电信:203.0.113.7:8002,广州电信:203.0.113.8:8002,杭州电信:203.0.113.9:8002");
      AppState.addressesReady = true;
    } else {
      //WiFi接入，对地址列表测速
      if (NetworkUtil.isWifi(NetworkUtil.getNetworkType(this))) {
        AddressSpeedTester tester = new AddressSpeedTester();
        AppState.addressList = tester.sortBySpeed(addrStr);
        System.out.println("wifi访问，有地址列表");
        AppState.addressesReady = true;
      } else {
        //sim卡接入
        //直接使用本地列表
        AppState.addressList = addrStr;
        AppState.addressesReady = true;
        System.out.println("sim卡访问，有本地列表");
      }
    }

    boolean apiok = true;
    int apiVersion = Build.VERSION.SDK_INT;
    String strApiVersion = Build.VERSION.RELEASE;
    // On a system that is too old, the dialog is the only content: no layout is set and startBlock
    // stays null, so finish and onResume skip the block.
    if (apiVersion < 9) { // 2.3及以上
      apiok = false;
      String warnStr = "本软件需运行在android2.3及以上系统，您的手机系统版本是" + strApiVersion + "，请先升级您的手机系统！";
      AlertDialog.Builder b = new AlertDialog.Builder(this);
      b.setMessage(warnStr).setTitle("提示").setCancelable(false)
          .setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

              finish();

            }
          });
      // 生成一个AlertDialog对象并显示
      AlertDialog ad = b.create();
      // Non-cancelable on both the builder and the dialog, so the only way out is the button,
      // which finishes the activity.
      ad.setCancelable(false);
      ad.show();
    }

    if (apiok) {
      setContentView(R.layout.yh_page_start);
      ((TextView) findViewById(R.id.versionInfo)).setText("V" + getString(R.string.yh_app_version));

      startBlock = (yhStartBlock) findViewById(R.id.yh_block);
      if (startBlock != null) {
        startBlock.init();
        startBlock.showProgress("程序初始化……", 5);
      }
    }

  }

  @Override
  protected void onDestroy() {

    super.onDestroy();

    onDestroyCommon();

  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {

    if (keyCode == KeyEvent.KEYCODE_BACK) {
      handleBack();
      return true;
    }

    return super.onKeyDown(keyCode, event);

  }

  @Override
  protected void onResume() {

    super.onResume();

    onResumeCommon();

    // Intent handling is skipped when the launching intent carries a "fromRegister" extra.
    if (this.getIntent().getStringExtra("fromRegister") == null) {
      ActivityUtil.handleIntent(this.getIntent());
    }

    if (startBlock != null) {
      startBlock.onResume();
    }

  }

}
