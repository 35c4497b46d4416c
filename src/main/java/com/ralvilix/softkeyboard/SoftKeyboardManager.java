/*
 * Replaces the system soft keyboard on registered EditText fields with a custom keyboard panel.
 * attach records the host window, its decor view and its content view, then stores each field's
 * keyboard mode, previous/next neighbours and auto-show flag in a map, turns the system keyboard
 * off for that field and hooks its click, focus, touch and key listeners. Gaining focus or a click
 * configures and shows the panel for that field and scrolls the content view so the field stays
 * above the panel. Losing focus, a dialog dismissal or a done request hides the panel and scrolls
 * back. The panel reports next, previous and done through the EditFieldActionListener methods,
 * which move focus along the previous/next chain or fire the field's callbacks.
 */
package com.ralvilix.softkeyboard;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.collection.SimpleArrayMap;
import androidx.fragment.app.DialogFragment;

import com.ralvilix.softkeyboard.input.SoftKeyboardController;

import java.lang.reflect.Method;

public final class SoftKeyboardManager implements SoftKeyboardController.EditFieldActionListener {
	private Context mContext = null;
	private View decorView;
	private View contentView;
	/**
	 * Stays -1 unless the Activity constructor measures it, and it is passed to the panel as is.
	 */
	private int screenWidth = -1;
	private Window window;

	SoftKeyboardController keyboardPanel = null;
	/**
	 * Pixels that scrollToField last scrolled the content view by; restoreScroll scrolls back by
	 * exactly this amount and resets it to 0.
	 */
	private int scrollOffset = 0;
	private int screenHeight = -1;
	private KeyboardListener keyboardListener;

	/**
	 * Keyed by the field instance; registering the same field again replaces its config.
	 */
	private SimpleArrayMap<EditText, EditTextConfig> fieldConfigs = new SimpleArrayMap<EditText, EditTextConfig>();

	public interface FieldCallback {
		void onFieldShown(EditText field);

		void onFieldAction(EditText field);

		void onFieldHidden();
	}

	public interface ConfirmListener {
		void onConfirm(String value);
	}

	/**
	 * Per-field settings, read each time the field's panel is shown; hint is handed to the panel's
	 * codeTable.
	 */
	final class EditTextConfig {
		int keyboardType;
		FieldCallback callback;
		EditText nextField;
		EditText prevField;
		boolean autoShow;
		ConfirmListener confirmListener;
		String hint;
	}

	public SoftKeyboardManager(Activity act) {
		this.mContext = act;
		// isInMultiWindowMode exists only from API 24. In multi-window the width comes from the
		// resources' metrics, otherwise from the real metrics of the whole display.
		final boolean isN = Build.VERSION.SDK_INT >= 24;
		final boolean isInMultiWindowMode = isN && act.isInMultiWindowMode();
		if (!isInMultiWindowMode) {
			DisplayMetrics dm = new DisplayMetrics();
			act.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
			screenWidth = dm.widthPixels;
		} else {
			screenWidth = act.getResources().getDisplayMetrics().widthPixels;
		}
		readScreenHeight(act);
		initPanel();
	}

	public SoftKeyboardManager(Context context) {
		mContext = context;
		readScreenHeight(context);
		initPanel();
	}

	/**
	 * window, decorView and contentView are shared fields, so the latest attach decides which view
	 * every registered field scrolls.
	 */
	public final void attach(Activity act, final EditText edTxt, int defKeyboardType, EditText previous, EditText next,
			boolean autoExpand) {
		window = act.getWindow();
		decorView = window.getDecorView();
		contentView = window.findViewById(android.R.id.content);

		registerField(edTxt, defKeyboardType, previous, next, autoExpand);
	}

	private void registerField(final EditText edTxt, int defKeyboardType, EditText previous, EditText next, boolean autoExpand) {
		EditTextConfig config = new EditTextConfig();
		config.keyboardType = defKeyboardType;
		config.nextField = next;
		config.prevField = previous;
		config.autoShow = autoExpand;
		fieldConfigs.put(edTxt, config);
		// Must run after window is set, because it changes the window's soft input mode.
		suppressSystemKeyboard(edTxt);

		edTxt.setOnClickListener(clickListener);
		// Keeps any listener the caller already set: it runs first, then the panel is shown or
		// hidden.
		final View.OnFocusChangeListener originalListener = edTxt.getOnFocusChangeListener();
		edTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public final void onFocusChange(View v, boolean hasFocus) {
				if (originalListener != null) {
					originalListener.onFocusChange(v, hasFocus);
				}
				focusListener.onFocusChange(v, hasFocus);
			}
		});
		edTxt.setOnTouchListener(touchListener);
		edTxt.setOnKeyListener(keyListener);
	}

	public final void attach(DialogFragment dialogFragment, EditText edTxt, int defKeyboardType) {
		window = dialogFragment.getDialog().getWindow();
		decorView = dialogFragment.getDialog().getWindow().getDecorView();
		contentView = dialogFragment.getDialog().getWindow().findViewById(android.R.id.content);

		registerField(edTxt, defKeyboardType, null, null, true);
	}

	/**
	 * The field must already be registered through attach. Otherwise get returns null and the
	 * assignment throws a NullPointerException, as in the other setters below.
	 */
	public final void setCallback(EditText field, FieldCallback callback) {
		fieldConfigs.get(field).callback = callback;
	}

	public final void setConfirmListener(EditText field, ConfirmListener listener) {
		fieldConfigs.get(field).confirmListener = listener;
	}

	public final void setNextField(EditText current, EditText next) {
		fieldConfigs.get(current).nextField = next;
	}

	public final void setPrevField(EditText current, EditText prev) {
		fieldConfigs.get(current).prevField = prev;
	}

	public final void setHint(String text, EditText field) {
		fieldConfigs.get(field).hint = text;
	}

	/**
	 * Opens the panel with no target field and routes its keys to keyboardListener. A later done
	 * request then arrives with a null field, so onDoneRequested calls onFinishKeyPressed.
	 */
	public final void show(int keyboardMode, KeyboardListener keyboardListener) {
		this.keyboardListener = keyboardListener;
		keyboardPanel.setKeyboardMode(keyboardMode);
		keyboardPanel.isKeyboardEnabled = false;
		keyboardPanel.setTargetField(null);
		keyboardPanel.isCompactMode = false;
		keyboardPanel.showHeader = false;
		keyboardPanel.keyListener = this.keyboardListener;
		keyboardPanel.show();
	}

	private EditText.OnClickListener clickListener = new EditText.OnClickListener() {
		public void onClick(View v) {
			if (v instanceof EditText) {
				onFieldClicked((EditText) v);
			}
		}
	};

	public final void onFieldClicked(EditText current) {
		EditTextConfig config = fieldConfigs.get(current);
		keyboardPanel.setKeyboardMode(config.keyboardType);
		keyboardPanel.isKeyboardEnabled = config.autoShow;
		keyboardPanel.setTargetField(current);
		// For example, a next field that exists but is GONE gives false.
		keyboardPanel.isCompactMode = config.nextField != null && (config.nextField.getVisibility() == View.VISIBLE);
		keyboardPanel.showHeader = config.prevField != null && (config.prevField.getVisibility() == View.VISIBLE);
		keyboardPanel.codeTable = config.hint;
		keyboardPanel.show();
		// Runs after show(); scrollToField reads the panel's height.
		scrollToField(current);

		FieldCallback callback = config.callback;
		if (callback != null) {
			callback.onFieldShown(current);
		}
	}

	View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				if (v instanceof EditText) {
					InputMethodManager imm = (InputMethodManager) v.getContext()
							.getSystemService(Activity.INPUT_METHOD_SERVICE);
					// Hides any system keyboard that the focus change may have raised before the
					// custom panel is shown.
					imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

					onFieldClicked((EditText) v);
				}
			} else { // 失去焦点
				// Casts without a check, since this listener is only installed on registered
				// EditTexts.
				hide((EditText) v);
			}
		}
	};

	public final void hide(EditText target) {
		if (keyboardPanel.inputViewActive) {
			keyboardPanel.finishComposing();
		}
		keyboardPanel.inputViewActive = false;
		if (keyboardPanel.visible) {
			keyboardPanel.dialog.hide();
			keyboardPanel.visible = false;
		}
		onFieldHidden(target);
	}

	/**
	 * config may be null when contextField is null, as after show(), or when the field is not
	 * registered.
	 */
	final void onFieldHidden(EditText contextField) {
		restoreScroll();
		EditTextConfig config = fieldConfigs.get(contextField);
		if (config != null && config.callback != null) {
			config.callback.onFieldHidden();
		}
	}

	private void initPanel() {
		if (keyboardPanel == null) {
			keyboardPanel = new SoftKeyboardController(mContext, screenWidth);
		}
		// Any dismissal of the panel's dialog, including ones this class did not start, undoes the
		// scroll and notifies the current target's callback.
		keyboardPanel.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				onFieldHidden(keyboardPanel.targetField);
			}
		});
		keyboardPanel.actionListener = this;
	}

	@Override
	public void onNextRequested(EditText current) {
		EditText next = fieldConfigs.get(current).nextField;
		if (next != null) {
			current.clearFocus();
			next.setFocusable(true);
			next.requestFocus();
			// A next field this class does not manage gets the system keyboard toggled, so it can
			// still be typed into.
			if (!fieldConfigs.containsKey(next)) {
				InputMethodManager imm = (InputMethodManager) next.getContext()
						.getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} else {
			hide(current);
			ConfirmListener cl = fieldConfigs.get(current).confirmListener;
			if (cl != null) {
				cl.onConfirm("confirm");
			}
		}

	}

	@Override
	public void onPreviousRequested(EditText current) {
		EditText prev = fieldConfigs.get(current).prevField;
		if (prev != null) {
			current.clearFocus();
			prev.setFocusable(true);
			prev.requestFocus();
			if (!fieldConfigs.containsKey(prev)) {
				InputMethodManager imm = (InputMethodManager) prev.getContext()
						.getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} else {
			hide(current);
		}
	}

	@Override
	public void onDoneRequested(EditText current) {
		// A null field means the panel was opened through show() rather than for a field.
		if (current == null) {
			handleBackPressed();
			if (keyboardListener != null) {
				keyboardListener.onFinishKeyPressed();
			}
		} else {
			FieldCallback callback = fieldConfigs.get(current).callback;
			if (callback != null) {
				callback.onFieldAction(current);
			}
		}
		// Runs in both branches, after the callbacks have fired.
		hide(current);
	}

	private View.OnKeyListener keyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (v instanceof EditText && event != null) {
				// Consumes Back only while the panel is showing; returning false lets the activity
				// handle Back.
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
					return handleBackPressed();
				}
			}

			return false;
		}
	};

	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (v instanceof EditText) {
				final EditText txtSearch = ((EditText) v);
				// Moves the caret to the end on every touch. Returning false lets normal focus and
				// click handling go on.
				txtSearch.setSelection(txtSearch.getText().length());
				InputMethodManager imm = (InputMethodManager) txtSearch.getContext()
						.getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			return false;
		}
	};

	/**
	 * Mirrors suppressSystemKeyboard: it hides the panel, then lets the system keyboard show on
	 * focus again.
	 */
	public final void showSystemKeyboard(EditText view) {
		hide(view);
		try {
			String methodName = "setShowSoftInputOnFocus";
			// API 15 names this method setSoftInputShownOnFocus; the method is looked up by
			// reflection on the field's class.
			if (Build.VERSION.SDK_INT == 15) {
				methodName = "setSoftInputShownOnFocus";
			}
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			Method method = view.getClass().getMethod(methodName, new Class[] { boolean.class });
			method.setAccessible(true);
			method.invoke(view, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void scrollToField(EditText current) {
		if (contentView == null || keyboardPanel == null) {
			return;
		}

		int[] location = new int[2];
		current.getLocationOnScreen(location);

		int[] decorViewLoc = new int[2];
		decorView.getLocationOnScreen(decorViewLoc);

		float panelHeight = keyboardPanel.getHeight();

		// Distance by which the field's bottom sinks below the space left above the panel.
		// Example: top at 1500, height 100, decor top 0, screen 1920, panel 600 gives
		// 1500+100-0-(1920-600)=280, a scroll of 280. A zero or negative result leaves the view
		// where it is.
		int scrollBy = (int) (location[1] + current.getMeasuredHeight() - decorViewLoc[1] - (screenHeight - panelHeight));
		if (scrollBy > 0) {
			contentView.scrollBy(0, scrollBy);
			scrollOffset = scrollBy;
		}
	}

	private void restoreScroll() {
		if (scrollOffset > 0) {
			int delta = -scrollOffset;
			scrollOffset = 0;
			if (contentView != null) {
				contentView.scrollBy(0, delta);
			}
		} else {
			if (contentView != null) {
				contentView.scrollBy(0, 0);
			}
		}
	}

	private void suppressSystemKeyboard(EditText view) {
		try {
			String methodName = "setShowSoftInputOnFocus";
			if (Build.VERSION.SDK_INT == 15) {
				methodName = "setSoftInputShownOnFocus";
			}
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			Method method = view.getClass().getMethod(methodName, new Class[] { boolean.class });
			method.setAccessible(true);
			method.invoke(view, false);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public final boolean handleBackPressed() {
		// Returns whether Back was consumed, so onKey and callers can stop further handling.
		if (keyboardPanel != null && keyboardPanel.isInputViewShown()) {
			keyboardPanel.hide();
			return true;
		} else {
			return false;
		}
	}

	public final void destroy() {
		if (keyboardPanel != null) {
			keyboardPanel.onDestroy();
		}
	}

	private void readScreenHeight(Context ctx) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager mWm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		mWm.getDefaultDisplay().getMetrics(dm);
		screenHeight = dm.heightPixels;
	}

	public final int getPanelHeight() {
		// Returns 0 before a panel exists.
		return  keyboardPanel == null? 0 : keyboardPanel.getHeight();
	}

	/**
	 * Receives key events only for a panel opened through show().
	 */
	public interface KeyboardListener {
		void onKeyPressed(String key);

		void onDelKeyPressed();

		void onClearKeyPressed();

		void onFinishKeyPressed();
	}
}
