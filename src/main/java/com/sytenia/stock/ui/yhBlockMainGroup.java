// The legacy main screen's main page: the messages and notices.
package com.sytenia.stock.ui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;

import com.talvirex.data.EnoPacket;
import com.talvirex.net.callback.ResponseListener;
import com.sytenia.stock.AppState;
import com.sytenia.stock.MessageCenterActivity;
import com.sytenia.stock.MessageItem;
import com.sytenia.stock.MessageRequester;
import com.sytenia.stock.MessageStore;

/**
 * The main page of the legacy main screen (yh_page_main): the messages and notices the message
 * server gave, unread ones marked. After a pushed message (MessageStore.markReceived) the list is
 * asked again (505/10); a row opens the message center.
 */
public class yhBlockMainGroup extends yhBlockFrame implements ResponseListener {
	public yhBlockMainGroup(Context context) {
		super(context);
	}

	public yhBlockMainGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void loadItems() {
		if (MessageStore.takeReceived() && AppState.pushId != 0) {
			MessageRequester.request("GET_MESSAGE_LIST", "TC_MFUNCNO=505&TC_SFUNCNO=10&ID=" + AppState.pushId + "&soft_name=" + AppState.softName, this);
		}
		items.clear();
		for (MessageItem message : MessageStore.getMessages()) {
			items.add(row(message.title, !message.read));
		}
	}

	@Override
	protected void onItemClick(int position) {
		getContext().startActivity(new Intent(getContext(), MessageCenterActivity.class));
	}

	@Override
	public void onResponse(String action, byte[] data, String error) {
		if (error != null) {
			Log.w(action, error);
			return;
		}
		EnoPacket list = new EnoPacket(data);
		if (list.isError()) {
			Log.w(action, list.getErrorMessage());
			return;
		}
		MessageStore.setMessages(list);
		reloadData();
	}
}
