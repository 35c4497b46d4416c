package cn.com.ralvilix.msgcenter;

import cn.com.ralvilix.model.bulletin.PushNotice;

/**
 * Callbacks for opening one notice and for changes in the selected count.
 */
public interface MessageCenterListener {
  void onMessageSelected(PushNotice message);

  void onSelectionCountChanged(int count);
}
