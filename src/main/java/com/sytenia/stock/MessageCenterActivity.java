/*
 * Message inbox screen that lists pushed messages from MessageStore in a swipe-to-dismiss list. On
 * each resume it asks the server for the message list, and the reply replaces the stored messages
 * and refreshes the adapter. A tap opens MessageViewerActivity, either at once from the item's
 * cached fields or after fetching the full message. Read flags and removals change MessageStore in
 * place, and onPause saves it.
 */
package com.sytenia.stock;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvirex.data.EnoPacket;
import com.talvirex.net.callback.ResponseListener;

import de.timroes.android.listview.EnhancedListView;

public class MessageCenterActivity extends BaseActivity2 implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ResponseListener {
	protected EnhancedListView listView;
	private MessageAdapter adapter;

	/**
	 * The fields travel as a nested Bundle under the "msg" extra, which MessageViewerActivity
	 * reads back with getBundleExtra.
	 */
	private void openMessageViewer(Bundle msg) {
		Intent intent = new Intent(this, MessageViewerActivity.class);
		intent.putExtra("msg", msg);
		intent.setFlags(131072);
		startActivity(intent);
	}

	@Override
	public final void onResponse(String action, byte[] data, String error) {
		// A transport error is shown and logged with the action name as tag, and the reply body is
		// then not parsed.
		if (error != null) {
			Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
			Log.w(action, error);
		} else {
			if (action.equals("GET_MESSAGE_LIST")) {
				EnoPacket pkg = new EnoPacket(data);
				if (pkg.isError()) {
					Toast.makeText(this, "错误: " + pkg.getErrorMessage(), Toast.LENGTH_SHORT).show();
					Log.w(action, pkg.getErrorMessage());
				} else {
					MessageStore.setMessages(pkg);
					adapter.notifyDataSetChanged();
				}
			} else if (action.equals("GET_MESSAGE")) {
				EnoPacket pkg = new EnoPacket(data);
				if (pkg.isError()) {
					Toast.makeText(this, "错误: " + pkg.getErrorMessage(), Toast.LENGTH_SHORT).show();
					Log.w(action, pkg.getErrorMessage());
				} else if (pkg.getRowCount() != 0) {
					Bundle msg = new Bundle();
					String type = pkg.toString("type");
                    int vType;
					// Maps the one-letter type to a case number. An unknown letter gives -1, which
					// fills no fields, so the viewer opens with an empty bundle and shows only its
					// default title.
					switch (type) {
						case "T":
							vType = 0;
							break;
						case "W":
							vType = 1;
							break;
						case "X":
							vType = 2;
							break;
						case "U":
							vType = 3;
							break;
						default:
							vType = -1;
					}

					switch (vType) {
						case 0:
							msg.putString("title", pkg.toString("title"));
							msg.putString("date", pkg.toString("newstime"));
							msg.putString("content", pkg.toString("content"));
						break;
						case 1:
							msg.putString("url", pkg.toString("webaddr"));
							break;
						case 2:
							msg.putString("title", pkg.toString("title"));
							msg.putString("date", pkg.toString("newstime"));
							msg.putString("content", pkg.toString("content"));
							msg.putString("url", pkg.toString("webaddr"));
							break;
						case 3:
							msg.putString("title", pkg.toString("title"));
							msg.putString("date", pkg.toString("newstime"));
							msg.putString("content", pkg.toString("content"));
							// Type U stores the address as "jump", which the viewer offers through
							// its OK button instead of loading it inline.
							msg.putString("jump", pkg.toString("webaddr"));
							break;
					}

					openMessageViewer(msg);
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// When this screen is alone in its task, the main screen is started first, so going back
		// lands there rather than leaving the task.
		if (isTaskRoot())
			startActivity(new Intent(this, GalaxyMainActivity.class));
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_center);
		// MessageStore gets the default preferences before any handler below reads, changes or
		// saves it.
		MessageStore.init(PreferenceManager.getDefaultSharedPreferences(this));
		adapter = new MessageAdapter(this);
		((TextView) findViewById(R.id.title_btn_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				onBackPressed();
			}
		});

		((TextView) findViewById(R.id.mark_all_read)).setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				MessageStore.markAllRead();
				adapter.notifyDataSetChanged();
			}
		});

		listView = (EnhancedListView) findViewById(R.id.msgListView);
		listView.setAdapter(adapter);
		listView.setDismissCallback(new EnhancedListView.OnDismissCallback() {
			@Override
			public final EnhancedListView.Undoable onDismiss(int position) {
				MessageAdapter adp = adapter;
				MessageStore.remove(position);
				adp.notifyDataSetChanged();
				return null;
			}
		});
		listView.enableSwipeToDismiss();
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MessageItem msg = MessageAdapter.getMessage(position);
		msg.read = true;
		adapter.notifyDataSetChanged();
		// A null, empty or "0" web address sends a GET_MESSAGE request keyed by the item's pd code
		// and type, and onResponse then opens the viewer. Any other value opens the viewer at once
		// from the item's own fields.
		if (msg.webAddr == null || msg.webAddr.length() == 0 || msg.webAddr.equals("0")) {
			MessageRequester.request("GET_MESSAGE", "TC_MFUNCNO=505&TC_SFUNCNO=11&pd=" + msg.pdCode + "&pt=" + msg.type, this);
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("title", msg.title);
			bundle.putString("date", msg.date);
			bundle.putString("content", msg.content);
			bundle.putString("jump", msg.jump);
			openMessageViewer(bundle);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		MessageItem msg = MessageAdapter.getMessage(position);
		// A long press only marks the item read. Returning true consumes the press, so no item
		// click follows.
		if (!msg.read) {
			msg.read = true;
			adapter.notifyDataSetChanged();
		}
		return true;
	}

	/**
	 * Left empty and without setIntent, so getIntent keeps returning the intent that created the
	 * activity.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
	}

	@Override
	protected void onPause() {
		super.onPause();
		MessageStore.save();
	}

	@Override
	protected void onResume() {
		super.onResume();
		int pushId = AppState.pushId;
		Log.i("PushID", String.valueOf(pushId));
		// Refetches the list on every resume, including the return from the viewer, using the push
		// ID and app name from AppState.
		MessageRequester.request("GET_MESSAGE_LIST", "TC_MFUNCNO=505&TC_SFUNCNO=10&ID=" + pushId + "&soft_name=" + AppState.softName, this);
	}
}
