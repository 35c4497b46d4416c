/*
 * Base for query screens with a code search box driven by a custom soft keyboard. onViewCreated
 * wires the edit text, limited to 5 characters, together with the keyboard and the cancel button.
 * Subclasses receive onSearchActivated when the keyboard is shown for the field,
 * onSearchKeywordChanged on every text change, and onSearchCleared when cancel is tapped.
 */
package cn.com.ralvilix.trade.hksc;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.ralvilix.softkeyboard.KeyboardMode;
import com.ralvilix.softkeyboard.SoftKeyboardManager;

import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.query.AbsFixedFieldQueryFragment;

public abstract class HkscBaseSearchQueryFragment extends AbsFixedFieldQueryFragment implements TextWatcher,
        View.OnClickListener, SoftKeyboardManager.FieldCallback {
    protected abstract void onSearchActivated();

    protected abstract void onSearchCleared();

    protected abstract void onSearchKeywordChanged(String keyword);

    /**
     * Created anew in each onViewCreated; destroyed there before replacement and again in
     * onDestroy.
     */
    private SoftKeyboardManager keyboard;


    private EditText searchEdit;
    private View cancelButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        keyboard.destroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        searchEdit = view.findViewById(R.id.searchEdit);
        searchEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        searchEdit.addTextChangedListener(this);
        // A repeated onViewCreated releases the earlier keyboard before a new one is attached to
        // the new field.
        if (keyboard != null) {
            keyboard.destroy();
        }
        keyboard = new SoftKeyboardManager(getActivity());
        keyboard.attach(getActivity(), searchEdit,
                KeyboardMode.MODE_5, null, null,true);
        keyboard.setCallback(searchEdit, this);
        cancelButton = view.findViewById(R.id.cancelBtn);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clearing the text triggers onTextChanged, so subclasses get an empty keyword before
        // onSearchCleared.
        if(v.equals(cancelButton)){
            cancelButton.setVisibility(View.GONE);
            searchEdit.setText("");
            keyboard.handleBackPressed();
            onSearchCleared();
        }
    }

    @Override
    public final void onFieldShown(EditText mEdit) {
        // The cancel button is shown while searching and hidden again only when cancel is tapped.
        cancelButton.setVisibility(View.VISIBLE);
        onSearchActivated();
    }

    @Override
    public final void onFieldAction(EditText mEdit) {
    }

    @Override
    public final void onFieldHidden() {
        // Hiding the keyboard only drops focus; the cancel button stays visible until tapped.
        searchEdit.clearFocus();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The keyword is the whole current text, not just the changed span.
        onSearchKeywordChanged(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
