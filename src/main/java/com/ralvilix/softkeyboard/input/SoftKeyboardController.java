/*
 * Runs an in-app soft keyboard inside a bottom dialog and sends its keys to an EditText instead of
 * using the system input method. setTargetField builds an EditorInfo from the field, has
 * KeyboardManager pick a keyboard for the current mode and relabels its action key. show then
 * inflates a keyboard view into the dialog's input area and shows the window. Key events come back
 * through the OnKeyboardActionListener methods. They are committed through an InputConnection
 * taken from the target field, or passed to keyListener when there is no field. The visible,
 * inputViewRequested and inputViewActive flags decide when a view is rebuilt, so setTargetField
 * should run before the first show.
 */
package com.ralvilix.softkeyboard.input;

import android.content.Context;
import android.content.res.Configuration;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralvilix.softkeyboard.KeyboardMode;
import com.ralvilix.softkeyboard.R;
import com.ralvilix.softkeyboard.SoftKeyboardManager;

import java.util.List;

/**
 * 定制的软键盘 控制器
 */
public final class SoftKeyboardController implements KeyboardView.OnKeyboardActionListener {
    /**
     * True once a keyboard view has been installed for the current show; hide clears it, and
     * doShow only builds a view while it is false.
     */
    public boolean inputViewActive;
    /**
     * Whether the dialog is showing; set in doShow and cleared by hide only after dismiss returns.
     */
    public boolean visible;
    private final Context context;
    private final LayoutInflater inflater;
    public final KeyboardDialog dialog;
    private View rootView;
    public EditFieldActionListener actionListener;
    /**
     * When non-empty, each typed character is mapped through CodeTableUtil.parseCode before it is
     * committed.
     */
    public String codeTable;
    /**
     * Receives key text, delete and clear only when there is no input connection, that is, when no
     * target field is set.
     */
    public SoftKeyboardManager.KeyboardListener keyListener;
    private StockKeyboardView keyboardView;
    private final FrameLayout inputArea;
    /**
     * Set on the first show; onDestroy only dismisses the dialog after that.
     */
    private boolean dialogCreated;
    private boolean initialized;
    /**
     * Set by doShow once input has started; nothing in this class clears it again.
     */
    private boolean inputViewRequested;
    /**
     * Follows inputViewRequested, but only while visible, through updateInputViewShown.
     */
    private boolean inputViewShown;
    public EditText targetField;
    private boolean inputStarted;
    /**
     * Reset to null by setTargetField; while it is null, getCurrentInputConnection asks the field
     * for a new connection on each call.
     */
    private InputConnection inputConnection;
    private EditorInfo pendingInfo;
    private EditorInfo editorInfo;
    /**
     * Guards show against being re-entered while doShow is running.
     */
    private boolean updating;
    /**
     * Text being composed and not yet committed; cleared when input begins or finishes.
     */
    private final StringBuilder composingText = new StringBuilder();
    private boolean hasCompletions;
    private CompletionInfo[] completions;
    /**
     * isCompactMode and showHeader are passed to the title view in updateTitle.
     */
    public boolean isKeyboardEnabled = true;
    public boolean isCompactMode = false;
    public boolean showHeader = false;

    private final KeyboardTitleView titleView;

    /**
     * The root layout is inflated into the dialog once here; the keyboard view itself is inflated
     * later by createKeyboardView into inputArea, and mode sets the starting keyboard type.
     */
    public SoftKeyboardController(final Context context, int mode) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dialog = new KeyboardDialog(context);

        this.initialized = false;
        this.inputViewRequested = false;

        this.rootView = this.inflater.inflate(R.layout.input_method_galaxy, null);

        this.dialog.setContentView(this.rootView);

        this.inputArea = this.rootView.findViewById(R.id.inputArea);
        this.inputArea.setVisibility(View.VISIBLE);
        this.titleView = this.rootView.findViewById(R.id.titleLayout);

        // Applied after setContentView so the window stays full width with a height wrapped to the
        // keyboard.
        this.dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        keyboardManager = new KeyboardManager(context, mode);
    }

    /**
     * Only records the type; it takes effect at the next updateKeyboard, run by beginInput or a
     * switch key.
     */
    public final void setKeyboardMode(int mode) {
        keyboardManager.keyboardType = mode;
    }

    /**
     * updateKeyboard must run before applyImeAction, because the action label is written to
     * whatever currentKeyboard holds afterwards.
     */
    private void beginInput(final EditorInfo editorInfo) {
        this.editorInfo = editorInfo;
        this.composingText.setLength(0);
        this.hasCompletions = false;
        this.completions = null;
        keyboardManager.updateKeyboard();
        keyboardManager.currentKeyboard.applyImeAction(keyboardManager.mContext.getResources(), editorInfo.imeOptions);
    }

    /**
     * finishComposingText turns any composing span in the field into plain text before the local
     * buffer is emptied.
     */
    private void onFinishInput() {
        InputConnection inputConnection = getCurrentInputConnection();
        if (inputConnection != null) {
            inputConnection.finishComposingText();
        }
        this.composingText.setLength(0);
    }

    /**
     * Inflates a fresh view on each call, replaces the input area's content, binds the current
     * keyboard and restyles the title; closing() at the end dismisses any popup the view still
     * holds.
     */
    private void showKeyboardView() {
        createKeyboardView();
        setInputView(keyboardView);
        keyboardView.setVisibility(View.VISIBLE);
        keyboardView.setOnKeyboardActionListener(this);
        keyboardView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        keyboardView.setKeyboard(keyboardManager.currentKeyboard);

        updateTitle();

        keyboardView.closing();
    }

    /**
     * No-op when nothing is being composed; otherwise the connection must be non-null.
     */
    private void commitComposing(final InputConnection connection) {
        if (this.composingText.length() > 0) {
            connection.commitText(this.composingText, this.composingText.length());
            this.composingText.setLength(0);
        }
    }

    /**
     * With a connection there are three cases: "abc" becomes "ab" and is re-set as composing text;
     * a single composing character is dropped by committing ""; with nothing composing, a DEL
     * down/up pair deletes in the field itself.
     */
    private void handleDelete() {
        if (getCurrentInputConnection() != null) {
            final int length = this.composingText.length();
            if (length > 1) {
                this.composingText.delete(length - 1, length);
                getCurrentInputConnection().setComposingText(this.composingText, 1);
            } else if (length > 0) {
                this.composingText.setLength(0);
                getCurrentInputConnection().commitText("", 0);
            } else {
                if (null != getCurrentInputConnection()) {
                    getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                    getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
                }
            }
        } else if (null != keyListener) {
            keyListener.onDelKeyPressed();
        }
    }

    /**
     * Commits pending text before hiding so it is not lost, then closes the view's popups.
     */
    private void commitAndHide() {
        final InputConnection connection = getCurrentInputConnection();
        this.commitComposing(connection);
        this.hide();
        keyboardView.closing();
    }

    @Override
    public final void swipeUp() {
    }

    /**
     * Commits the first completion, or else the composing text, and only while hasCompletions is
     * set; beginInput resets it to false.
     */
    @Override
    public final void swipeRight() {
        if (this.hasCompletions) {
            if (this.hasCompletions && this.completions != null && this.completions.length > 0) {
                final CompletionInfo info = this.completions[0];
                getCurrentInputConnection().commitCompletion(info);
            } else if (this.composingText.length() > 0) {
                this.commitComposing(getCurrentInputConnection());
            }
        }
    }

    @Override
    public final void swipeLeft() {
        // A left swipe acts like the delete key.
        this.handleDelete();
    }

    @Override
    public final void swipeDown() {
        // A downward swipe commits and closes the keyboard.
        this.commitAndHide();
    }

    @Override
    public final void onPress(int primaryCode) {
        String primaryCodeString = String.valueOf(primaryCode);
        if (primaryCode == Keyboard.KEYCODE_DELETE
                || primaryCodeString.equals(context.getResources().getString(R.string.keyboard_code_next))
                || primaryCodeString.equals(context.getResources().getString(R.string.keyboard_code_del))
                || primaryCodeString.equals(context.getResources().getString(R.string.keyboard_code_hide))
                || primaryCodeString.equals(context.getResources().getString(R.string.keyboard_code_clear))
                || primaryCodeString.equals(context.getResources().getString(R.string.keyboard_code_null))
                || primaryCodeString.equals("-1")
                || primaryCodeString.equals(context.getResources().getString(R.string.keyboard_code_switch))) {
            keyboardView.setPreviewEnabled(false);
        } else {
            keyboardView.setPreviewEnabled(false);
        }
    }

    @Override
    public final void onRelease(int primaryCode) {
    }

    /**
     * Builds and holds the keyboards; currentKeyboard follows keyboardType each time
     * updateKeyboard runs.
     */
    private final KeyboardManager keyboardManager;

    @Override
    public final void onKey(int primaryCode, int[] keyCodes) {
        if (primaryCode == Keyboard.KEYCODE_DELETE) {
            this.handleDelete();
        } else if (primaryCode == Keyboard.KEYCODE_SHIFT && null != this.keyboardView) {

            // Shift toggles the flag and rewrites every single-letter key: label case and code
            // ±32, so 'a' (97) becomes 'A' (65) and back. The shift key's icon shows the new
            // state.
            List<Keyboard.Key> mKeys = keyboardManager.currentKeyboard.getKeys();
            if (keyboardManager.currentKeyboard.isShifted) {
                keyboardManager.currentKeyboard.isShifted = false;
                for (Keyboard.Key key : mKeys) {
                    if (key.label != null && KeyboardManager.isSingleLetter(key.label.toString())) {
                        key.label = key.label.toString().toLowerCase();
                        key.codes[0] = key.codes[0] + 32;
                    } else if (key.codes[0] == Keyboard.KEYCODE_SHIFT) {
                        key.icon = keyboardManager.mContext.getResources().getDrawable(R.drawable.key_icon_shift);
                    }
                }
            } else {
                keyboardManager.currentKeyboard.isShifted = true;
                for (Keyboard.Key key : mKeys) {
                    if (key.label != null && KeyboardManager.isSingleLetter(key.label.toString())) {
                        key.label = key.label.toString().toUpperCase();
                        key.codes[0] = key.codes[0] - 32;
                    } else if (key.codes[0] == Keyboard.KEYCODE_SHIFT) {
                        key.icon = keyboardManager.mContext.getResources().getDrawable(R.drawable.key_icon_shift_a);
                    }
                }
            }

            // Setting the same keyboard again makes the view redraw with the rewritten labels.
            keyboardView.setKeyboard(keyboardManager.currentKeyboard);

        } else if (String.valueOf(primaryCode).equals(this.context.getResources().getString(R.string.keyboard_code_switch))
                && null != keyboardView) {
            // 在数字与字母键盘之间切换，记录切换前的模式
            final ActionKeyboard keyboard = (ActionKeyboard) keyboardView.getKeyboard();
            // imeOptions from the last beginInput are re-applied to the keyboard switched to.
            final EditorInfo info = this.editorInfo;
            int previousMode = 0;
            // Each keyboard maps to its pair, and the mode being left is recorded: on
            // passwordNumberKeyboard, keyboardType becomes MODE_CHARACTER and previousMode is
            // MODE_NUMBER.
            if (keyboard == keyboardManager.passwordNumberKeyboard) {
                previousMode = KeyboardMode.MODE_NUMBER;
                keyboardManager.keyboardType = KeyboardMode.MODE_CHARACTER;
            } else if (keyboard == keyboardManager.passwordAbcKeyboard) {
                previousMode = KeyboardMode.MODE_CHARACTER;
                keyboardManager.keyboardType = KeyboardMode.MODE_NUMBER;
            } else if (keyboard == keyboardManager.stockCodeNumKeyboard) {
                previousMode = KeyboardMode.MODE_STOCK_NUMBER;
                keyboardManager.keyboardType = KeyboardMode.MODE_STOCK_CHARACTER;
            } else if (keyboard == keyboardManager.abcToNumberKeyboard) {
                previousMode = KeyboardMode.MODE_STOCK_CHARACTER;
                keyboardManager.keyboardType = KeyboardMode.MODE_STOCK_NUMBER;
            } else if (keyboard == keyboardManager.passwordNumberSecondKeyboard) {
                previousMode = KeyboardMode.MODE_EXTRA_NUMBER;
                keyboardManager.keyboardType = KeyboardMode.MODE_EXTRA_CHARACTER;
            } else if (keyboard == keyboardManager.cachedAbcToNumberKeyboard) {
                previousMode = KeyboardMode.MODE_EXTRA_CHARACTER;
                keyboardManager.keyboardType = KeyboardMode.MODE_EXTRA_NUMBER;
            }
            keyboardManager.updateKeyboard();
            // A previousMode of 0 means the shown keyboard matched none of the pairs, so modeId is
            // left as it was.
            if (previousMode != 0) {
                keyboardManager.currentKeyboard.modeId = previousMode;
            }
            keyboardManager.currentKeyboard.applyImeAction(keyboardManager.mContext.getResources(), info.imeOptions);
            // A new view is inflated because character and number modes use different view
            // layouts.
            createKeyboardView();
            setInputView(keyboardView);
            this.keyboardView.setKeyboard(keyboardManager.currentKeyboard);
            updateTitle();
        } else if (primaryCode == Keyboard.KEYCODE_CANCEL) {
            // The cancel key commits and hides, like a downward swipe.
            this.commitAndHide();
        } else if (String.valueOf(primaryCode).equals(this.context.getResources().getString(R.string.keyboard_code_next))) {
            final EditText fieldEdit = this.targetField;
            // instanceof is false for null, so with no target field the next key does nothing;
            // with a field, actionListener must be set.
            if (fieldEdit instanceof EditText) {
                this.actionListener.onNextRequested(fieldEdit);
            }
        } else if (String.valueOf(primaryCode).equals(this.context.getResources().getString(R.string.keyboard_code_clear))) {
            final EditText fieldEdit = this.targetField;
            if (fieldEdit instanceof EditText) {
                fieldEdit.setText("");
            } else if (null != keyListener) {
                keyListener.onClearKeyPressed();
            }
        } else {
            // Keys whose code matches one of these resources commit their label text as a whole
            // instead of a single character.
            String codeForTextResource = String.valueOf(primaryCode);
            String textForKeyCode = null;

            Context pContext = this.context;
            if (codeForTextResource.equals(pContext.getResources().getString(R.string.keyboard_code_600))) {
                textForKeyCode = pContext.getResources().getString(R.string.keyboard_label_600);
            } else if (codeForTextResource.equals(pContext.getResources().getString(R.string.keyboard_code_300))) {
                textForKeyCode = pContext.getResources().getString(R.string.keyboard_label_300);
            } else if (codeForTextResource.equals(pContext.getResources().getString(R.string.keyboard_code_000))) {
                textForKeyCode = pContext.getResources().getString(R.string.keyboard_label_000);
            } else if (codeForTextResource.equals(pContext.getResources().getString(R.string.keyboard_code_00))) {
                textForKeyCode = pContext.getResources().getString(R.string.keyboard_label_00);
            } else if (codeForTextResource.equals(pContext.getResources().getString(R.string.keyboard_code_002))) {
                textForKeyCode = pContext.getResources().getString(R.string.keyboard_label_002);
            } else if (codeForTextResource.equals(pContext.getResources().getString(R.string.keyboard_code_601))) {
                textForKeyCode = pContext.getResources().getString(R.string.keyboard_label_601);
            } else if (codeForTextResource.equals(pContext.getResources().getString(R.string.keyboard_code_null))) {
                textForKeyCode = pContext.getResources().getString(R.string.keyboard_label_null);
            }

            if (textForKeyCode == null) {
                // Uppercasing from the shift key is already in primaryCode because the letter
                // codes were rewritten; this adds uppercasing when the view's keyboard reports
                // isShifted().
                if (isInputViewShown()) {
                    if (keyboardView.keyboard != null && keyboardView.keyboard.isShifted()) {
                        primaryCode = Character.toUpperCase(primaryCode);
                    }
                }

                if (this.codeTable != null && this.codeTable.length() > 0) {
                    // The code is cast to char, so only its low 16 bits reach the code table.
                    final String codedKey = String.valueOf(CodeTableUtil.parseCode((char) primaryCode, this.codeTable));
                    if (getCurrentInputConnection() != null) {
                        getCurrentInputConnection().commitText(codedKey, 1);
                    } else {
                        if (null != keyListener) {
                            keyListener.onKeyPressed(codedKey);
                        }
                    }
                } else {
                    String keyValue = String.valueOf((char) primaryCode);
                    if (getCurrentInputConnection() != null) {
                        getCurrentInputConnection().commitText(keyValue, 1);
                    } else {
                        if (null != keyListener) {
                            keyListener.onKeyPressed(keyValue);
                        }
                    }
                }
            } else if (getCurrentInputConnection() != null) {
                getCurrentInputConnection().commitText(textForKeyCode, 1);
            } else if (null != keyListener) {
                keyListener.onKeyPressed(textForKeyCode);
            }
        }
    }

    /**
     * Stock modes apply the view's special title style and other modes its standard style, with -1
     * meaning keep the current one. The divider is hidden only in stock character mode. Navigation
     * and the action listener are refreshed every time.
     */
    private void updateTitle() {
        if (titleView == null) {
            return;
        }
        int keyboardMode = keyboardManager.keyboardType;
        boolean isStockMode = keyboardMode == KeyboardMode.MODE_STOCK_CHARACTER
                || keyboardMode == KeyboardMode.MODE_STOCK_NUMBER || keyboardMode == KeyboardMode.MODE_STOCK;
        if (isStockMode) {
            // 证券
            if (keyboardView.specialTitleStyle != -1) {
                titleView.setStyle(keyboardView.specialTitleStyle);
            }

            if (keyboardMode == KeyboardMode.MODE_STOCK_CHARACTER) {
                titleView.setShowDivider(false);
            }
        } else {
            if (keyboardView.standardTitleStyle != -1) {
                // 标准
                titleView.setStyle(keyboardView.standardTitleStyle);
            }
        }
        titleView.setNavigationEnabled(showHeader, isCompactMode);
        // The action listener gets null as its field when no target field is set.
        titleView.setActionListener(actionListener, targetField instanceof EditText ? (EditText) targetField : null);
    }

    /**
     * The batch edit makes committing the composed text and the new text appear as one change. A
     * cursor position of 1 puts the cursor after the inserted text.
     */
    @Override
    public final void onText(final CharSequence text) {
        // Without a connection the text is dropped; keyListener is not used here.
        final InputConnection connection = getCurrentInputConnection();
        if (connection == null) {
            return;
        }
        connection.beginBatchEdit();
        if (this.composingText.length() > 0) {
            this.commitComposing(connection);
        }
        connection.commitText(text, 1);
        connection.endBatchEdit();
    }

    /**
     * The three character modes inflate the character layout; every other mode, including a mode
     * never set, gets the number layout.
     */
    private void createKeyboardView() {
        int keyboardMode = keyboardManager.keyboardType;
        if (keyboardMode == KeyboardMode.MODE_STOCK_CHARACTER || keyboardMode == KeyboardMode.MODE_CHARACTER
                || keyboardMode == KeyboardMode.MODE_EXTRA_CHARACTER) {
            keyboardView = (StockKeyboardView) inflater.inflate(R.layout.keyboardview_character, null);
        } else {
            keyboardView = (StockKeyboardView) inflater.inflate(R.layout.keyboardview_number, null);
        }
        keyboardView.setOnKeyboardActionListener(this);
    }

    /**
     * A null field leaves the EditorInfo at its defaults, so imeOptions is 0 and the action key
     * gets the default label. Setting inputStarted lets the next show request the input view; if
     * the dialog is already up with a view requested, the view is rebuilt for the new field.
     */
    public final void setTargetField(final EditText targetField) {
        this.targetField = targetField;
        final EditorInfo info = new EditorInfo();
        if (targetField != null) {
            info.packageName = targetField.getContext().getPackageName();
            info.fieldId = targetField.getId();
        }
        if (targetField != null) {
            info.imeOptions = targetField.getImeOptions();
            info.actionId = targetField.getImeActionId();
            info.actionLabel = targetField.getImeActionLabel();
        }
        this.inputConnection = null;
        this.inputStarted = true;
        this.pendingInfo = info;
        this.beginInput(info);

        if (this.visible && this.inputViewRequested) {
            inputViewActive = true;
            showKeyboardView();
        }
    }

    /**
     * Finishes composing only if input was started, then dismisses with animations set to 0 so the
     * window goes without an exit animation.
     */
    public final void onDestroy() {
        this.inputViewActive = false;

        if (this.inputStarted) {
            this.onFinishInput();
        }
        this.inputStarted = false;

        if (this.dialogCreated) {
            dialog.getWindow().setWindowAnimations(0);
            dialog.dismiss();
        }
    }

    /**
     * Returns null with no target field and the cached connection when there is one; otherwise it
     * builds an EditorInfo from the field and asks the field for a connection.
     */
    private InputConnection getCurrentInputConnection() {
        if (this.targetField == null) {
            return null;
        }
        if (this.inputConnection != null) {
            return this.inputConnection;
        }
        if ((this.targetField instanceof AutoCompleteTextView) || this.targetField instanceof EditText) {
            final EditorInfo info = new EditorInfo();
            info.packageName = this.targetField.getContext().getPackageName();
            info.fieldId = this.targetField.getId();
            if (this.targetField instanceof TextView) {
                final TextView fieldText = this.targetField;
                info.imeOptions = fieldText.getImeOptions();
                info.actionId = this.targetField.getImeActionId();
                info.actionLabel = this.targetField.getImeActionLabel();
                // As a side effect, each call resets the field's raw input type to plain text.
                this.targetField.setRawInputType(InputType.TYPE_CLASS_TEXT);
            }
            return this.targetField.onCreateInputConnection(info);
        }
        return new BaseInputConnection(this.targetField, false);
    }

    /**
     * Syncs the shown flag with the requested flag only while visible, and inflates a view lazily
     * if none exists yet.
     */
    private void updateInputViewShown() {
        if (this.inputViewShown != this.inputViewRequested && this.visible) {
            this.inputViewShown = this.inputViewRequested;
            if (keyboardView == null) {
                this.createKeyboardView();
                if (keyboardView != null) {
                    setInputView(keyboardView);
                }
            }
        }
    }

    public final boolean isInputViewShown() {
        // False while hidden, even if the view was requested.
        return this.inputViewShown && this.visible;
    }

    private void setInputView(final View view) {
        // Removing old children first keeps exactly one keyboard view in the input area.
        this.inputArea.removeAllViews();
        final ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.inputArea.addView(view, params);
    }

    public final void finishComposing() {
        final InputConnection connection = getCurrentInputConnection();
        if (connection != null) {
            connection.finishComposingText();
        }
    }

    /**
     * Measuring with UNSPECIFIED gives the keyboard's natural height even before the dialog has
     * been laid out.
     */
    public final int getHeight() {
        if (rootView != null) {
            rootView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            return rootView.getMeasuredHeight();
        }
        return 0;
    }

    /**
     * Exceptions from doShow are printed and swallowed, so callers never see a failed show;
     * finally clears the guard either way.
     */
    public final void show() {
        if (updating) {
            return;
        }
        try {
            updating = true;
            doShow();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            updating = false;
        }
    }

    private void doShow() {
        final boolean wasVisible = this.visible;
        visible = true;

        // The input view is requested only once setTargetField has started input.
        if (!this.inputViewRequested && this.inputStarted) {
            this.inputViewRequested = true;
        }

        updateInputViewShown();

        if (!dialogCreated || !this.initialized) {
            dialogCreated = true;
            initialized = true;
        }
        // A view is built once per show cycle; hide clears inputViewActive, so the next show after
        // a hide rebuilds it.
        if (this.inputViewRequested && !this.inputViewActive) {
            this.inputViewActive = true;
            this.showKeyboardView();
        }

        // Only the first show after being hidden calls dialog.show and sets up the landscape
        // handling.
        if (!wasVisible) {
            if (dialog.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

                // Hides the navigation bar in landscape; the listener below re-applies full-screen
                // flags each time system UI visibility changes.
                dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

                //监听切换
                dialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        int uiOptions;
                        // IMMERSIVE_STICKY exists from API 19; older releases get LOW_PROFILE
                        // instead.
                        if (Build.VERSION.SDK_INT >= 19) {
                            uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
                        } else {
                            uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LOW_PROFILE
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
                        }
                        // 隐藏虚拟按键，并且全屏
                        dialog.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
                    }
                });
            }

            dialog.show();
        }
    }

    public final void hide() {
        // Composing text is finished only while a keyboard view is active.
        if (this.inputViewActive) {
            this.finishComposing();
        }
        inputViewActive = false;
        try {
            // Exceptions from dismiss are printed and swallowed; if dismiss throws, visible stays
            // true.
            if (visible) {
                dialog.dismiss();
                visible = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only onNextRequested is called in this class; the listener is also handed to the title view
     * in updateTitle.
     */
    public static interface EditFieldActionListener {
        public void onNextRequested(EditText e);

        public void onPreviousRequested(EditText e);

        public void onDoneRequested(EditText e);
    }
}
