/*
 * Binds PushNotice items to message_item rows and, in selection mode, tracks which rows are
 * checked. setMessages and setSelectionMode replace state and rebind every row. Each holder
 * remembers the notice it last showed, so the one click handler made per holder acts on the
 * current row. A click either toggles the notice in selectedMessages and reports the new count, or
 * passes the notice to the listener when selection mode is off.
 */
package cn.com.ralvilix.msgcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.bulletin.PushNotice;
import cn.com.ralvilix.util.StringUtil2;
import cn.com.ralvilix.util.ThemeUtils;

import java.util.ArrayList;

final public class MessageAdapter extends RecyclerView.Adapter {
  /**
   * May be null before the first setMessages; getItemCount and onBindViewHolder treat null as an
   * empty list.
   */
  public ArrayList<PushNotice> messages;
  final public MessageCenterListener listener;
  public boolean selectionMode;
  /**
   * Membership uses ArrayList contains and remove, so it follows PushNotice.equals; each row's
   * checkbox is set on bind by looking the notice up here.
   */
  public final ArrayList<PushNotice> selectedMessages = new ArrayList<>();
  final int unreadColor;
  final int readColor;

  final public void setMessages(ArrayList<PushNotice> messages) {
    this.messages = messages;
    notifyDataSetChanged();
  }

  final public void setSelectionMode(boolean selectionMode) {
    // Entering or leaving selection mode always starts from an empty selection, the full rebind
    // shows or hides every checkbox and arrow, and the listener is then told the count is 0.
    this.selectionMode = selectionMode;
    selectedMessages.clear();
    notifyDataSetChanged();
    listener.onSelectionCountChanged(selectedMessages.size());
  }

  final public void clearSelection() {
    selectedMessages.clear();
    listener.onSelectionCountChanged(selectedMessages.size());
  }

  @Override
  final public int getItemCount() {
    return messages == null ? 0 : messages.size();
  }

  @Override
  final public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    MessageViewHolder holder = (MessageViewHolder) viewHolder;
    PushNotice message = messages != null && position < messages.size() ? messages.get(position) : null;
    // Stored so the click listener, created once per holder, reads whichever notice is bound now
    // rather than the one present when the holder was made.
    holder.message = message;
    if (message == null) {
      holder.titleView.setText(null);
      holder.dateView.setText(null);
      holder.briefView.setText(null);
      return;
    }
    if (selectionMode) {
      holder.checkBox.setVisibility(View.VISIBLE);
      holder.checkBox.setChecked(selectedMessages.contains(message));
      holder.arrowView.setVisibility(View.GONE);
    } else {
      holder.checkBox.setVisibility(View.GONE);
      holder.arrowView.setVisibility(View.VISIBLE);
    }
    holder.titleView.setText(message.title);
    holder.briefView.setText(StringUtil2.formatContent(message.content));
    holder.dateView.setText(StringUtil2.formatDate(message.date, true, true));
    // A notice whose enabled flag is set gets readColor; otherwise the title uses unreadColor.
    if (message.enabled)
      holder.titleView.setTextColor(readColor);
    else
      holder.titleView.setTextColor(unreadColor);
  }

  @Override
  final public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_item, parent, false);
    MessageViewHolder holder = new MessageViewHolder(view);
    // With a null listener rows get no click handler at all.
    if (listener != null) {
      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        final public void onClick(View v) {
          if (selectionMode) {
            // The checkbox is flipped first and its new state then decides whether the notice is
            // added or removed, keeping selectedMessages in step with what is shown.
            holder.checkBox.toggle();
            if (holder.checkBox.isChecked())
              selectedMessages.add(holder.message);
            else
              selectedMessages.remove(holder.message);
            listener.onSelectionCountChanged(selectedMessages.size());
          } else
            listener.onMessageSelected(holder.message);
        }
      });
    }
    return holder;
  }

  public MessageAdapter(Context context, MessageCenterListener listener) {
    this.listener = listener;
    // Theme colours are resolved once from the given context, so a later theme change only shows
    // in a new adapter.
    unreadColor = ThemeUtils.getThemeColor(context, R.attr.bulletin_item_unread);
    readColor = ThemeUtils.getThemeColor(context, R.attr.bulletin_item_read);
  }

  public final class MessageViewHolder extends RecyclerView.ViewHolder {
    final CheckBox checkBox;
    final ImageView arrowView;
    final TextView titleView;
    final TextView dateView;
    final TextView briefView;
    PushNotice message;

    public MessageViewHolder(View view) {
      super(view);
      checkBox = view.findViewById(R.id.checkbox);
      arrowView = view.findViewById(R.id.rightArrow);
      titleView = view.findViewById(R.id.title);
      dateView = view.findViewById(R.id.date);
      briefView = view.findViewById(R.id.brief);
    }
  }
}
