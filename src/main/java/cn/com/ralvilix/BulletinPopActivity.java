/*
 * Shows up to two popups from the launch extras and finishes once nothing is left to show. The
 * first is a confirm for the first business message, and the second is the bulletin list. onCreate
 * reads both lists and picks the path. Confirming runs the message's action and finishes, while
 * cancelling falls through to showBulletins. Bulletin item callbacks open MessageViewerActivity
 * without closing this activity, and onOkClicked closes it.
 */
package cn.com.ralvilix;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import cn.com.ralvilix.model.bulletin.BulletinEntry;
import cn.com.ralvilix.model.bulletin.PushNotice;
import cn.com.ralvilix.interactive.ConfirmDialogFragment;
import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.trade.TradeNavigator;

import com.ralvilix.tradestatus.view.BulletinDialogFragment;

import java.util.ArrayList;

/**
 * 先显示业务消息确认框，再显示公告
 */
public class BulletinPopActivity extends BaseActivity
  implements ConfirmDialogFragment.ConfirmCallback, BulletinDialogFragment.BulletinCallback {
  private ArrayList<PushNotice> bulletinItems;
  private ArrayList<BulletinEntry> busiMsgItems;
  /**
   * Holds only the first entry of busiMsgItems; it is set in onCreate and read by onConfirm to
   * pick the action.
   */
  private BulletinEntry currentBusiMsg;

  private void showBulletins() {
    if (bulletinItems != null && bulletinItems.size() > 0) {
      BulletinDialogFragment.show(this, bulletinItems);
    } else {
      // With nothing to show, the otherwise empty activity closes instead of staying on screen.
      finish();
    }
  }

  @Override
  public void onItemClicked(PushNotice item) {
    Intent intent = new Intent(this, MessageViewerActivity.class);
    intent.putExtra("Message", item);
    startActivity(intent);
  }

  @Override
  public void onItemCancelled(PushNotice item) {
    // "TB" items open their url in whatever app handles ACTION_VIEW, and every other type opens
    // the viewer in link-only mode.
    if ("TB".equals(item.contentType)) {
      Uri uri = Uri.parse(item.url);
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setData(uri);
      startActivity(intent);
    } else {
      Intent intent = new Intent(this, MessageViewerActivity.class);
      intent.putExtra("Message", item);
      intent.putExtra("ShowLinkOnly", true);
      startActivity(intent);
    }
  }

  @Override
  public void onOkClicked(int dialogId) {
    finish();
  }

  @Override
  public void onConfirm(int dialogId) {
    // Dialog id 1 is the business-message confirm from onCreate (the code an activity's confirm gets). Confirming runs the action for
    // its busiType and then closes without showing the bulletins.
    switch (dialogId) {
      case 1:
        // Only sourceCode "XGSG" has an action; any other code just finishes.
        switch (currentBusiMsg.sourceCode) {
          case "XGSG": TradeNavigator.openSgOrder(this); break;
          default: break;
        }
        finish();
        break;
      default: break;
    }
  }

  @Override
  public void onCancel(int dialogId) {
    switch (dialogId) {
      // Cancelling the business confirm moves on to the bulletins, which may finish at once if
      // there are none.
      case 1: showBulletins(); break;
      default: break;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    bulletinItems = getIntent().getParcelableArrayListExtra("bulletinList");
    busiMsgItems = getIntent().getParcelableArrayListExtra("busiMsgList");
    boolean hasBusiMsg = false;
    // A list whose first entry is null counts as having no business message, so the bulletins are
    // shown directly.
    if (busiMsgItems != null && busiMsgItems.size() != 0) {
      currentBusiMsg = busiMsgItems.get(0);
      if (currentBusiMsg != null) {
        hasBusiMsg = true;
      }
    }
    if (hasBusiMsg) {
      new DefaultInteractiveView().showConfirm(currentBusiMsg.title,
        currentBusiMsg.content, currentBusiMsg.buttonTitle, null, this);
    } else {
      showBulletins();
    }
  }
}
