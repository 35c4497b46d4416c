/*
 * Message center screen: it hosts a MessageCenterFragment under a toolbar that switches between
 * browse mode and an edit mode with select-all, mark-all-read and delete. A message id from the
 * intent or the saved state is kept as pending and opened once MessageManager can find it. This is
 * checked on each resume and on each local MESSAGE_RECEIVED broadcast, so a message that arrives
 * later can still be opened. The activity works directly on the fragment's adapter fields
 * (messages, selectedMessages, listener) and keeps them in step with MessageManager. The receiver
 * is registered only between onResume and onPause.
 */
package cn.com.ralvilix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.ralvilix.model.bulletin.MessageManager;
import cn.com.ralvilix.model.bulletin.PushNotice;
import cn.com.ralvilix.msgcenter.MessageAdapter;
import cn.com.ralvilix.msgcenter.MessageCenterFragment;
import cn.com.ralvilix.msgcenter.MessageCenterListener;
import cn.com.ralvilix.msgcenter.R;
import cn.com.ralvilix.msgservice.MsgService;
import cn.com.ralvilix.uac.UacReportKt;

import java.util.Iterator;
import java.util.Map;

public class MessageCenterActivity extends BaseActivity implements View.OnClickListener, MessageCenterListener {

    private View backButton;
    private View selectAllButton;
    private View editButton;
    private View cancelButton;
    private ViewGroup footBar;
    private TextView markAllReadButton;
    private TextView deleteButton;
    private MessageCenterFragment messageCenterFragment;
    /**
     * Cleared once the message has been opened, and saved across recreation so that an opened
     * message is not opened a second time.
     */
    private String pendingMessageId;

    /**
     * The list is reloaded only outside selection mode, so a selection in progress is not replaced
     * by a reload; the pending message is checked on every broadcast.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "cn.com.ralvilix.MESSAGE_RECEIVED_ACTION": {
                    if (!messageCenterFragment.adapter.selectionMode) {
                        messageCenterFragment.reloadMessages();
                    }
                    openPendingMessage();
                    break;
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_center_activity);
        backButton = findViewById(R.id.backBtn);
        selectAllButton = findViewById(R.id.selectAll);
        editButton = findViewById(R.id.edit);
        cancelButton = findViewById(R.id.cancel);
        footBar = (ViewGroup)findViewById(R.id.footbar);
        markAllReadButton = (TextView)findViewById(R.id.markAllReaded);
        deleteButton = (TextView)findViewById(R.id.delete);

        backButton.setOnClickListener(backListener);
        editButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // The foot bar with the mark-all-read and delete buttons stays hidden until edit mode
        // starts.
        footBar.setVisibility(View.GONE);
        markAllReadButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        // After recreation the restored fragment is reused; only a first start creates one, with
        // the intent's "Arguments" bundle, so the container never holds a second copy.
        messageCenterFragment = (MessageCenterFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (messageCenterFragment == null) {
            messageCenterFragment = new MessageCenterFragment();
            messageCenterFragment.setArguments(getIntent().getBundleExtra("Arguments"));
            getSupportFragmentManager().beginTransaction().replace(R.id.container, messageCenterFragment).commit();
        }
        MsgService.start(this);
        // A saved value takes priority over the intent: once the message has been opened, null was
        // saved, so recreation does not open it again.
        pendingMessageId = savedInstanceState != null
                ? savedInstanceState.getString("MessageId")
                : getIntent().getStringExtra("MessageId");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("MessageId", pendingMessageId);
    }

    @Override
    public void onResume() {
        super.onResume();
        androidx.localbroadcastmanager.content.LocalBroadcastManager
                .getInstance(this)
                .registerReceiver(
                        receiver,
                        new IntentFilter("cn.com.ralvilix.MESSAGE_RECEIVED_ACTION")
                );
        // The receiver is registered first, so a message that arrives after this check is still
        // handled by the broadcast.
        openPendingMessage();
    }

    @Override
    public void onPause() {
        super.onPause();
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    /**
     * If the message cannot be found yet, the id is kept for the next resume or broadcast; it is
     * cleared only after opening, so each pending id opens at most once.
     */
    private void openPendingMessage() {
        if (pendingMessageId != null) {
            PushNotice message = MessageManager.findMessageById(pendingMessageId);
            if (message != null) {
                MessageManager.markItemRead(message);
                MessageRouter.openMessage(this, message);
                pendingMessageId = null;
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == editButton) {
            // Edit mode hides back and edit and shows select-all, cancel and the foot bar; the
            // cancel branch reverses each of these.
            backButton.setVisibility(View.INVISIBLE);
            editButton.setVisibility(View.INVISIBLE);
            selectAllButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            footBar.setVisibility(View.VISIBLE);
            messageCenterFragment.setSelectionMode(true);
        } else if (view == cancelButton) {
            backButton.setVisibility(View.VISIBLE);
            selectAllButton.setVisibility(View.INVISIBLE);
            editButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.INVISIBLE);
            footBar.setVisibility(View.GONE);
            messageCenterFragment.setSelectionMode(false);
        } else if (view == selectAllButton) {
            MessageAdapter adapter = messageCenterFragment.adapter;
            // The selection is replaced by every loaded message, and the new count goes through
            // the adapter's listener so the delete label shows the total.
            adapter.selectedMessages.clear();
            adapter.selectedMessages.addAll(adapter.messages);
            adapter.notifyDataSetChanged();
            adapter.listener.onSelectionCountChanged(adapter.selectedMessages.size());
        } else if (view == markAllReadButton) {
            // After the store is updated, the enabled flag of each loaded message is also set, the
            // list is redrawn and the screen leaves edit mode in the same way as cancel.
            MessageManager.markAllRead();
            MessageAdapter adapter = messageCenterFragment.adapter;
            Iterator<PushNotice> iterator = adapter.messages.iterator();
            while (iterator.hasNext()) {
                iterator.next().enabled = true;
            }
            adapter.notifyDataSetChanged();
            backButton.setVisibility(View.VISIBLE);
            selectAllButton.setVisibility(View.INVISIBLE);
            editButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.INVISIBLE);
            footBar.setVisibility(View.GONE);
            messageCenterFragment.setSelectionMode(false);
        } else if (view == deleteButton) {
            // Messages are removed from the store first and then from the adapter list; after that
            // the selection is emptied and a count of 0 is reported, while edit mode stays on.
            MessageManager.removeMessages(messageCenterFragment.adapter.selectedMessages);
            MessageAdapter adapter = messageCenterFragment.adapter;
            for (PushNotice message : adapter.selectedMessages) {
                adapter.messages.remove(message);
            }
            adapter.selectedMessages.clear();
            adapter.notifyDataSetChanged();
            adapter.listener.onSelectionCountChanged(adapter.selectedMessages.size());
        }
    }

    @Override
    public final void onMessageSelected(final PushNotice message) {
        // The click is reported with source, id and title before the message is marked read and
        // opened.
        Map map = new androidx.collection.ArrayMap<>();
        map.put("source","消息中心");
        map.put("message_id",message.id);
        map.put("message_title",message.title);
        UacReportKt.reportEvent("message_click", map);
        MessageManager.markItemRead(message);
        MessageRouter.openMessage(this, message);
    }

    @Override
    public final void onSelectionCountChanged(final int selectedCount) {
        // With 0 selected the label reads "删除"; with 3 it reads "删除(3)".
        if (selectedCount == 0) {
            deleteButton.setText("删除");
        } else {
            deleteButton.setText("删除(" + selectedCount + ")");
        }
    }
}
