/*
 * Shows the legacy message center's rows straight from MessageStore.messages: the adapter keeps no
 * list of its own, so count, items and rows come from the store's list at the time they are asked
 * for.
 */
package com.sytenia.stock;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/** The rows of the legacy message center (MessageStore's messages); unread titles are bold. */
public final class MessageAdapter extends BaseAdapter {
    private final LayoutInflater inflater;

    public MessageAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Static, so a row can be read without an adapter at hand; a position outside the list throws,
     * as List.get does.
     */
    public static MessageItem getMessage(int position) {
        return MessageStore.messages.get(position);
    }

    @Override
    public int getCount() {
        return MessageStore.messages.size();
    }

    @Override
    public MessageItem getItem(int position) {
        return getMessage(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row's position, so ids shift when a message above is removed.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row is reused when the list passes one; only new rows are inflated.
        if (view == null) view = inflater.inflate(R.layout.yh_message_item, parent, false);
        MessageItem m = getMessage(position);
        TextView title = view.findViewById(R.id.title);
        title.setText(m.title);
        // The typeface is set on every bind, so a recycled bold row turns normal once its message
        // is read.
        title.setTypeface(null, m.read ? Typeface.NORMAL : Typeface.BOLD);
        ((TextView) view.findViewById(R.id.date)).setText(m.date);
        ((TextView) view.findViewById(R.id.brief)).setText(m.content);
        return view;
    }
}
