/*
 * An edit field that blocks the text selection and context menus: long-click and text selection
 * are turned off, the selection action mode is refused, and every context-menu command is
 * swallowed.
 */
package cn.com.ralvilix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.AppCompatEditText;

public class NullMenuEditText extends AppCompatEditText {
    public NullMenuEditText(Context context) {
        this(context, null);
    }

    public NullMenuEditText(Context context, AttributeSet attrs) {
        // Passing the AppCompat edit-text style attribute gives views inflated from XML the normal
        // edit-text look.
        this(context, attrs, androidx.appcompat.R.attr.editTextStyle);
    }

    public NullMenuEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public NullMenuEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        setLongClickable(false);
        setTextIsSelectable(false);
        // Returning false from onCreateActionMode stops the selection action mode from starting,
        // so no cut/copy/paste bar appears.
        setCustomSelectionActionModeCallback(new android.view.ActionMode.Callback() {
            @Override public boolean onCreateActionMode(android.view.ActionMode mode, Menu menu) {
                return false;
            }
            @Override public boolean onPrepareActionMode(android.view.ActionMode mode, Menu menu) {
                return false;
            }
            @Override public boolean onActionItemClicked(android.view.ActionMode mode, MenuItem item) {
                return false;
            }
            @Override public void onDestroyActionMode(android.view.ActionMode mode) {

            }
        });
    }

    /**
     * Every id is reported as handled without calling super, so cut, copy, paste and similar
     * commands never change the text.
     */
    @Override public boolean onTextContextMenuItem(int id) {
        return true;
    }

}
