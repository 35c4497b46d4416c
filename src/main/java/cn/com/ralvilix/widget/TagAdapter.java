/*
 * RecyclerView adapter for a list of text tags with one text color, and either a background
 * resource or a shared Drawable, depending on the constructor. It has an optional pixel text size
 * and an optional click listener. setTags cleans the input before it is shown.
 */
package cn.com.ralvilix.widget;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.global.R;

import java.util.ArrayList;

public final class TagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private int textColor;
    private int backgroundRes;
    String[] tags;

    public int textSize;

    private Drawable background;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        TagViewHolder tagHolder = (TagViewHolder) viewHolder;
        // Each listener reads tags[position] when clicked, so it sees the array that is current at
        // that moment.
        tagHolder.textView.setText(tags[position]);
        tagHolder.textView.setTextColor(textColor);
        // Only the int constructor sets a resource; the Drawable constructor leaves it at 0, so
        // that branch skips this step.
        if (backgroundRes != 0) {
            tagHolder.textView.setBackgroundResource(backgroundRes);
        }
        if (background != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // The same Drawable instance is set on every tag view.
                tagHolder.textView.setBackground(background);
            } else {
                tagHolder.textView.setBackgroundDrawable(background);
            }
        }
        // Zero or a negative value keeps the size from the layout; positive values are in pixels.
        if (textSize > 0) {
            tagHolder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        // The click handler is set only when a listener exists at bind time; views bound before it
        // was assigned get no handler.
        if (listener != null) {
            tagHolder.textView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void dispatchClick(View v) {
                    listener.onTagClick(tags[position]);
                }
            });
        }
    }


    public TagAdapter(int textColor, int backgroundRes) {
        this.textColor = textColor;
        this.backgroundRes = backgroundRes;
    }

    public TagAdapter(int textColor, Drawable background) {
        this.textColor = textColor;
        this.background = background;
    }

    /**
     * Trims each entry and drops null or blank ones, so {" a ", null, "  ", "b"} becomes {"a",
     * "b"}. A null array leaves the previous tags in place but still refreshes the list.
     */
    public final void setTags(String[] newTags) {
        ArrayList<String> list = new ArrayList<>();
        if (newTags != null) {
            for (int i = 0, L = newTags.length; i < L; i++) {
                if (newTags[i] != null && newTags[i].trim().length() > 0) {
                    list.add(newTags[i].trim());
                }
            }
            tags = new String[list.size()];
            list.toArray(tags);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Before any successful setTags call the list is empty.
        return tags == null ? 0 : tags.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tag_item, parent, false);
        return new TagViewHolder(view);
    }


    public final class TagViewHolder extends RecyclerView.ViewHolder {

        TextView textView;

        public TagViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text);
        }

    }

    OnTagClickListener listener;

    public interface OnTagClickListener {
        void onTagClick(String tag);
    }
}
