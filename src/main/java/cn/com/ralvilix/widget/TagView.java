/*
 * A RecyclerView that shows string tags in wrapping rows through WrapContentLayoutManager and
 * TagAdapter. Before setTags, setShowOneLine or setOnItemClickListener is called, one of init,
 * setColors or setDrawableStyle must run, because those install the layout manager and adapter
 * that the other methods cast and use. Each such call replaces both, so earlier tags and click
 * listeners are dropped.
 */
package cn.com.ralvilix.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.global.R;
import cn.com.ralvilix.recyclerview.WrapContentLayoutManager;

public class TagView extends RecyclerViewIgnoreSizeHint {
    public TagAdapter adapter;
    /** The gap between tags, in pixels: each tag's right and bottom offset. */
    public final TagStyle tagStyle = new TagStyle();

    public static final class TagStyle {
        public int spacing;
    }

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The decoration reads tagStyle.spacing each time items are laid out, so a change to
        // spacing applies on the next layout; every tag, including the last in a row, gets the
        // right and bottom gap.
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
                outRect.set(0, 0, tagStyle.spacing, tagStyle.spacing);
            }
        });
    }

    public final void setTags(String[] tags) {
        ((TagAdapter) getAdapter()).setTags(tags);
    }

    public void setShowOneLine(boolean shouldShowOneLine) {
        ((WrapContentLayoutManager) getLayoutManager()).stopOnOverflow = shouldShowOneLine;
        getAdapter().notifyDataSetChanged();
    }

    public final void init() {
        // The default style uses the orange_e9 color for text and 0 for the border color.
        int textColor = getResources().getColor(R.color.orange_e9);
        setColors(textColor, 0);
    }

    public final void setColors(int textColor, int borderColor) {
        setLayoutManager(new WrapContentLayoutManager());
        adapter = new TagAdapter(textColor, borderColor);
        setAdapter(adapter);
    }

    public final void setDrawableStyle(int textColor, Drawable background) {
        setLayoutManager(new WrapContentLayoutManager());
        adapter = new TagAdapter(textColor, background);
        setAdapter(adapter);
    }

    public void setOnItemClickListener(TagAdapter.OnTagClickListener listener) {
        adapter.listener = listener;
    }
}
