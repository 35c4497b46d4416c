package cn.com.ralvilix.talent;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.util.TextViewKt;

/**
 * One row of the 优顾 home's lists and message pages (R.layout.elicons_item): a title, a value
 * (rich text allowed) and a description. A tap runs the row's action.
 */
public final class EliconsItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    final TextView titleView;
    final TextView valueView;
    final TextView descView;
    Runnable action;

    public EliconsItemHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.elicons_item, parent, false));
        titleView = itemView.findViewById(R.id.title);
        valueView = itemView.findViewById(R.id.value);
        descView = itemView.findViewById(R.id.desc);
        itemView.setOnClickListener(this);
    }

    public void bind(String title, String value, String desc, Runnable onClick) {
        titleView.setText(title);
        TextViewKt.setSpannableText(valueView, value);
        descView.setText(desc);
        action = onClick;
    }

    @Override
    public void onClick(View v) {
        if (action != null) {
            action.run();
        }
    }
}
