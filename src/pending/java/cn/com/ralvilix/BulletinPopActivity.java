package cn.com.ralvilix;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import cn.com.ralvilix.data.message.BulletinItem;
import cn.com.ralvilix.data.message.BusiMsgItem;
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
  private ArrayList<BulletinItem> bulletinItems;
  private ArrayList<BusiMsgItem> busiMsgItems;
  private BusiMsgItem currentBusiMsg;

  /**
   * Final step of the flow: shows the bulletins, or closes the activity when there are none so it
   * never stays open and empty.
   */
  private void showBulletins() {
    if (bulletinItems != null && bulletinItems.size() > 0) {
      BulletinDialogFragment.show(this, bulletinItems);
    } else {
      finish();
    }
  }

  @Override
  public void onItemClicked(BulletinItem item) {
    Intent intent = new Intent(this, MessageViewerActivity.class);
    intent.putExtra("MessageId", item.messageId);
    startActivity(intent);
  }

  @Override
  public void onItemCancelled(BulletinItem item) {
    // "TB" items open their url in an external viewer. Every other type opens the message page
    // with only its link shown.
    if ("TB".equals(item.linkType)) {
      Uri uri = Uri.parse(item.url);
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setData(uri);
      startActivity(intent);
    } else {
      Intent intent = new Intent(this, MessageViewerActivity.class);
      intent.putExtra("MessageId", item.messageId);
      intent.putExtra("ShowLinkOnly", true);
      startActivity(intent);
    }
  }

  @Override
  public void onOkClicked(int dialogId) {
    finish();
  }

  @Override
  public void onPositiveClick(int dialogId) {
    // Dialog id 0 is the business-message confirm from onCreate. Confirming runs the action for
    // its busiType and then closes without showing the bulletins.
    switch (dialogId) {
      case 0:
        switch (currentBusiMsg.busiType) {
          case "XGSG": TradeNavigator.openNewStockSubscribe(this); break;
          default: break;
        }
        finish();
        break;
      default: break;
    }
  }

  @Override
  public void onNegativeClick(int dialogId) {
    switch (dialogId) {
      // Declining the business message moves on to the bulletins.
      case 0: showBulletins(); break;
      default: break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    bulletinItems = getIntent().getParcelableArrayListExtra("bulletinList");
    busiMsgItems = getIntent().getParcelableArrayListExtra("busiMsgList");
    boolean hasBusiMsg = false;
    // Only the first business message is used. A null first entry counts as no message.
    if (busiMsgItems != null && busiMsgItems.size() != 0) {
      currentBusiMsg = busiMsgItems.get(0);
      if (currentBusiMsg != null) {
        hasBusiMsg = true;
      }
    }
    if (hasBusiMsg) {
      new DefaultInteractiveView().showConfirm(currentBusiMsg.title,
        currentBusiMsg.content, currentBusiMsg.confirmText, null, this, 0);
    } else {
      showBulletins();
    }
  }
}
