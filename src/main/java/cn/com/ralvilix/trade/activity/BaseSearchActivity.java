/*
 * Builds a login-required screen with a search box at the top and passes every query change or
 * submit to the subclass through onQueryChanged. Input is capped at six characters and a custom
 * soft keyboard is attached to the search text field. Opening the search hides the title and
 * starts an empty query; closing it shows the title again and calls onSearchClosed. The system
 * keyboard is hidden through posted runnables, and when the custom keyboard hides, focus is
 * cleared from the search view.
 */
package cn.com.ralvilix.trade.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import cn.com.ralvilix.LoginRequiredActivity;
import cn.com.ralvilix.trade.R;
import com.ralvilix.softkeyboard.KeyboardMode;
import com.ralvilix.softkeyboard.SoftKeyboardManager;

public abstract class BaseSearchActivity extends LoginRequiredActivity implements View.OnClickListener, SearchView.OnCloseListener, SearchView.OnQueryTextListener, SoftKeyboardManager.FieldCallback {
    /**
     * Found in onCreate; every listener below uses it, so none of them can run before onCreate has
     * set it.
     */
    private SearchView searchView;

    /**
     * Custom keyboard bound to the search text field; created in onCreate and released in
     * onDestroy.
     */
    private SoftKeyboardManager mSoftKeyboard;

    /**
     * Protected so subclasses can set the title text; onClick hides it while a search is open and
     * onClose shows it again.
     */
    protected TextView titleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.simple_searchview_activity);

        View backBtn = this.findViewById(R.id.backBtn);
        titleView = this.findViewById(R.id.title);
        searchView = this.findViewById(R.id.searchView);

        backBtn.setOnClickListener(backListener);

        CharSequence hint = getString(R.string.searchStockHint);
        searchView.setQueryHint(hint);
        searchView.setOnSearchClickListener(this);
        searchView.setOnCloseListener(this);
        searchView.setOnQueryTextListener(this);

        // The inner text field is looked up by the platform id so the length filter acts on what
        // the user types; LengthFilter rejects a seventh character.
        int maxLength = 6;
        EditText searchFrame = searchView.findViewById(R.id.search_src_text);
        searchFrame.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});

        // attach binds the custom keyboard to the field, and setCallback sends that field's events
        // back to the onField methods below.
        this.mSoftKeyboard = new SoftKeyboardManager(this);
        this.mSoftKeyboard.attach(this, searchFrame, KeyboardMode.MODE_5, null, null, true);
        this.mSoftKeyboard.setCallback(searchFrame, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.mSoftKeyboard.destroy();
    }

    @Override
    public void onClick(View v) {
        // Only a click on the search view itself counts, registered through
        // setOnSearchClickListener; the empty query lets the subclass reset its results as the
        // search opens.
        if (v == searchView) {
            titleView.setVisibility(View.INVISIBLE);
            hideKeyboard();
            onQueryChanged("");
        }
    }

    @Override
    public final boolean onClose() {
        titleView.setVisibility(View.VISIBLE);
        onSearchClosed();
        // Returning false lets SearchView run its own close handling after the title is restored.
        return false;
    }

    protected abstract void onSearchClosed();

    @Override
    public final boolean onQueryTextChange(String string) {
        // An emptied query also hides the keyboard; this post and the one inside hideKeyboard push
        // the hiding two message-loop turns past the text event.
        if (string.length() == 0) {
            searchView.post(new Runnable() {
                @Override
                public final void run() {
                    hideKeyboard();
                }
            });
        }
        onQueryChanged(string);
        return true;
    }

    protected abstract void onQueryChanged(String query);

    @Override
    public final boolean onQueryTextSubmit(String query) {
        // Submitting searches the text as typed, as a change does.
        onQueryChanged(query);
        // Returning true tells SearchView the submit is handled, so it runs no default action.
        return true;
    }

    private void hideKeyboard() {
        searchView.post(new Runnable() {
            @Override
            public final void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
                inputMethodManager.hideSoftInputFromWindow(searchView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
    }

    @Override
    public final void onFieldShown(EditText field) { }

    @Override
    public final void onFieldAction(EditText field) { }

    @Override
    public final void onFieldHidden() {
        // Posted so that focus is cleared after the keyboard's hide callback returns; the search
        // field then loses its cursor.
        searchView.post(new Runnable() {
            @Override
            public final void run() {
                searchView.clearFocus();
            }
        });
    }
}
