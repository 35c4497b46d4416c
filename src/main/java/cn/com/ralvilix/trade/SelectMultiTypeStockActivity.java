/*
 * Lets the user pick a stock and hands it back to the calling screen, either by typing into a
 * field driven by a custom soft keyboard or by speaking into a speech panel. Two stacked
 * containers hold a tab fragment and a search fragment, and a text watcher on the code field
 * decides which one is visible and passes the typed text to the search fragment. Speech results
 * from the view model are written into the field, so they go through the same watcher path. A
 * stock click from either fragment puts the stock in the result and finishes the activity.
 */
package cn.com.ralvilix.trade;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import cn.com.ralvilix.BaseActivity;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.permission.PermissionChecker;
import cn.com.ralvilix.permission.PermissionRequester;
import cn.com.ralvilix.selectstock.SearchStockFragment;
import cn.com.ralvilix.selectstock.SelectStockTabFragment;
import cn.com.ralvilix.selectstock.StockClickListener;
import cn.com.ralvilix.speech.SpeechPanel;
import cn.com.ralvilix.speech.SpeechViewModel;
import cn.com.ralvilix.tradecore.R;
import cn.com.ralvilix.widget.ThrottledClickListener;
import com.ralvilix.softkeyboard.KeyboardMode;
import com.ralvilix.softkeyboard.SoftKeyboardManager;

public class SelectMultiTypeStockActivity extends BaseActivity
        implements StockClickListener,
        SpeechPanel.SpeechPanelListener,
        SoftKeyboardManager.FieldCallback {

    private SpeechViewModel speechController;
    private SoftKeyboardManager softKeyboard;
    SpeechPanel speechPanel;
    EditText stockCodeEt;
    FrameLayout searchResultContainer;
    FrameLayout searchContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.selectstock_activity);

        findViewById(R.id.backBtn).setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                onSupportNavigateUp();
            }
        });
        stockCodeEt = findViewById(R.id.stockCodeEt);
        searchResultContainer = findViewById(R.id.container);
        searchContainer = findViewById(R.id.searchContainer);
        // The anonymous watcher below reads the field through this final local copy.
        final EditText stockCodeEt = this.stockCodeEt;
        stockCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including text written by a speech result, so the panel
                // returns to its idle look once text changes.
                speechPanel.reset();
                String content = stockCodeEt.getText().toString();
                if (content.length() > 1) {
                    // Length 1 does nothing, and length 0 is handled below. From length 2, a
                    // search runs if the text has any non-digit or is longer than 2. So "6a"
                    // searches, "60" leaves the view unchanged, and "600" searches.
                    if (!content.matches("^[0-9]*$") || content.length() > 2) {
                        searchContainer.setVisibility(View.VISIBLE);
                        searchResultContainer.setVisibility(View.INVISIBLE);
                        // Finds the search fragment added to this container on first creation, or
                        // the one the fragment manager restored.
                        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.searchContainer);
                        if (fragment instanceof SearchStockFragment) {
                            String code = SelectMultiTypeStockActivity.this.stockCodeEt.getText().toString();
                            ((SearchStockFragment) fragment).searchStock(code);
                        }
                    }
                } else if (content.length() == 0) {
                    // Clearing the field brings the tab fragment back and empties the search
                    // results.
                    searchContainer.setVisibility(View.INVISIBLE);
                    searchResultContainer.setVisibility(View.VISIBLE);
                    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.searchContainer);
                    if (fragment instanceof SearchStockFragment) {
                        ((SearchStockFragment) fragment).clear();
                    }
                }
            }
        });
        softKeyboard = new SoftKeyboardManager(this);
        softKeyboard.attach(this, stockCodeEt, KeyboardMode.MODE_4, null, null, true);
        // Keyboard show and hide events for this field arrive in onFieldShown and onFieldHidden,
        // which move the speech panel.
        softKeyboard.setCallback(stockCodeEt, this);




        // After recreation the fragment manager restores both fragments itself, so adding them
        // again would stack duplicates.
        if (savedInstanceState == null) {
            SelectStockTabFragment fragment = new SelectStockTabFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
            SearchStockFragment searchStockFragment = new SearchStockFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.searchContainer, searchStockFragment).commit();
        }

        // Built directly with the application rather than obtained from a provider, so this
        // activity owns it and releases it in onDestroy.
        speechController = new SpeechViewModel(getApplication());
        speechController.result.observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String result) {
                if (result != null) {
                    stockCodeEt.setText(result);
                    // Puts the cursor after the recognised text.
                    stockCodeEt.setSelection(result.length());
                }
            }
        });
        speechPanel = findViewById(R.id.speechFrame);
        speechPanel.setListener(this);
        // The panel itself observes the recognition state, so it must be found before this line.
        speechController.state.observe(this, speechPanel);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        softKeyboard.destroy();
        // The observer is removed before the view model is released.
        speechController.state.removeObserver(speechPanel);
        speechController.release();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStockClick(StockItem stock) {
        Intent data = new Intent();
        // The caller reads the chosen stock from the key "stockItem".
        data.putExtra("stockItem", stock);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onRecordStart() {
        // Recording starts only if microphone permission is already held when the button is
        // pressed. Otherwise this press only asks for permission, with request code 0 and prompts
        // that include the app's label.
        if (PermissionChecker.hasPermissions(this, Manifest.permission.RECORD_AUDIO)) {
            speechController.start();
        } else {
            final String name = getPackageManager().getApplicationLabel(getApplicationInfo()).toString();
            PermissionRequester.requestActivityPermissions(this,
                    0,
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    getString(R.string.recordPermissionPrompt, name),
                    getString(R.string.recordSettingPrompt, name));
        }
    }

    @Override
    public void onRecordRelease() {
        speechController.stop();
    }

    @Override
    public void onRecordCancel() {
        speechController.cancel();
    }

    @Override
    public void onFieldShown(EditText field) {
        int height = softKeyboard.getPanelHeight();
        // Bottom padding equal to the keyboard panel height keeps the speech panel above the
        // keyboard.
        speechPanel.setPadding(0, 0, 0, height);
    }

    @Override
    public void onFieldHidden() {
        // Removes the padding once the keyboard is hidden.
        speechPanel.setPadding(0, 0, 0, 0);

    }

    @Override
    public void onFieldAction(EditText field) {

    }
}
