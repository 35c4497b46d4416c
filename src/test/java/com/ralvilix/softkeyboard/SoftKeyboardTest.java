/*
 * Drives SoftKeyboardManager inside a Robolectric activity. An EditText is attached in STOCK_CODE
 * mode, and focusing it must show the panel. Keys sent through the panel's onKey must land in the
 * field, and the switch key must toggle between two layouts, each told apart by its first key's
 * label. findKeys and firstLabel read the layout on screen by searching the panel dialog's window
 * for its KeyboardView.
 */
package com.ralvilix.softkeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The app's own keyboard panel on a stock-code field: focus opens the stock-code digits, keys
 * type into the field, and the switch key flips to the letters and back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SoftKeyboardTest {

    /**
     * Depth-first search that returns the first KeyboardView it meets, checking the view itself
     * before its children in index order; returns null when the tree holds none.
     */
    private static KeyboardView findKeys(View view) {
        if (view instanceof KeyboardView) {
            return (KeyboardView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                KeyboardView found = findKeys(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String firstLabel(SoftKeyboardManager keyboard) {
        // Needs the panel dialog to be shown with a KeyboardView inside; otherwise findKeys
        // returns null and getKeyboard throws NullPointerException.
        Keyboard shown = findKeys(keyboard.keyboardPanel.dialog.getWindow().getDecorView()).getKeyboard();
        // String.valueOf turns a null label into the text "null" instead of throwing, so a key
        // with no label makes the assertion fail rather than crash.
        return String.valueOf(shown.getKeys().get(0).label);
    }

    @Test
    public void stockCodeFieldTypesThroughThePanel() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        EditText code = new EditText(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(code);
        activity.setContentView(root);

        SoftKeyboardManager keyboard = new SoftKeyboardManager(activity);
        keyboard.attach(activity, code, KeyboardMode.STOCK_CODE, null, null, true);
        // Focusing the field (as a tap does) opens the panel in place of the system keyboard.
        code.requestFocus();
        assertTrue(keyboard.keyboardPanel.visible);
        assertEquals("600", firstLabel(keyboard));

        // onKey takes character codes: '6' is 54 and '0' is 48, so each call appends one character
        // and the field reads "60".
        keyboard.keyboardPanel.onKey('6', null);
        keyboard.keyboardPanel.onKey('0', null);
        assertEquals("60", code.getText().toString());

        // The switch key's code is kept as a numeric string resource, so it is parsed to the int
        // that onKey expects; non-numeric text there would throw NumberFormatException.
        int switchKey = Integer.parseInt(activity.getString(R.string.keyboard_code_switch));
        keyboard.keyboardPanel.onKey(switchKey, null);
        assertEquals("q", firstLabel(keyboard));
        // A second press of the same key brings back the layout the field opened with.
        keyboard.keyboardPanel.onKey(switchKey, null);
        assertEquals("600", firstLabel(keyboard));
    }
}
