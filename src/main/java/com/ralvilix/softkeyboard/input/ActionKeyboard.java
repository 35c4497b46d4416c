/*
 * Keyboard whose keys are built as BackgroundTypeKey objects, each carrying an optional background
 * type read from the layout XML. While keys are parsed, the key with the next code and the space
 * key are remembered. applyImeAction later relabels that next key from an editor's imeOptions and
 * drops its icon so the label is drawn instead.
 */
package com.ralvilix.softkeyboard.input;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.inputmethodservice.Keyboard;
import android.util.Xml;
import android.view.inputmethod.EditorInfo;

import com.ralvilix.softkeyboard.R;

public final class ActionKeyboard extends Keyboard {
	private Key nextKey;
	private Key spaceKey;

	/**
	 * Separate from the base class's isShifted() state; the controller's shift handling flips this
	 * field and rewrites the letter keys itself.
	 */
	public boolean isShifted;
	/**
	 * Set by the controller to the mode that was active before a letter/number switch.
	 */
	int modeId;

	public ActionKeyboard(final Context context, final int layoutResId, final int width) {
		// A width of zero or less falls back to the display width; the display height is passed as
		// the height limit and modeId 0 is used.
		super(context, layoutResId, 0, (width <= 0 ? context.getResources().getDisplayMetrics().widthPixels : width),
				context.getResources().getDisplayMetrics().heightPixels);
		isShifted = false;
	}

	@Override
	protected final Key createKeyFromXml(final Resources res, final Row parent, final int x, final int y,
	                                     final XmlResourceParser parser) {
		final Key key = new BackgroundTypeKey(res, parent, x, y, parser);
		// Keys are matched on their first code only; if several keys match, the last one parsed is
		// the one kept.
		if (String.valueOf(key.codes[0]).equals(res.getString(R.string.keyboard_code_next))) {
			this.nextKey = key;
		} else if (key.codes[0] == 32) {// 32 for space
			this.spaceKey = key;
		}
		return key;
	}

	final void applyImeAction(final Resources res, final int imeOptions) {
		final Key ourKey = this.nextKey;
		if (ourKey == null) {
			return;
		}
		// The no-enter-action flag stays in the mask, so a field that sets it never matches an
		// action case: IME_ACTION_NEXT with that flag gives 0x40000005 and falls to default.
		switch (imeOptions & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION)) {
			case EditorInfo.IME_ACTION_NEXT: {
				final Key key = this.nextKey;
				key.iconPreview = null;
				key.icon = null;
				this.nextKey.label = res.getText(R.string.keyboard_label_next);
				break;
			}

			case EditorInfo.IME_ACTION_GO: {
				final Key key = this.nextKey;
				key.iconPreview = null;
				key.icon = null;
				this.nextKey.label = res.getText(R.string.keyboard_label_go);
				break;
			}

			case EditorInfo.IME_ACTION_SEND: {
				final Key key = this.nextKey;
				key.iconPreview = null;
				key.icon = null;
				this.nextKey.label = res.getText(R.string.keyboard_label_send);
				break;
			}

			// Unspecified, done, search and other actions, and any flagged value, get the go
			// label; unlike the cases above, iconPreview is left as it was.
			default:
				final Key key = this.nextKey;
				key.icon = null;
				this.nextKey.label = res.getText(R.string.keyboard_label_go);
				break;
		}
	}

	/**
	 * Reads keyBackgroundType from the same XML attributes as the key itself, with -1 when the
	 * attribute is absent.
	 */
	static final class BackgroundTypeKey extends Key {
		public int backgroundType;

		public BackgroundTypeKey(final Resources res, final Row parent, final int x, final int y,
				final XmlResourceParser parser) {
			super(res, parent, x, y, parser);
			final TypedArray a = res.obtainAttributes(Xml.asAttributeSet(parser), R.styleable.common_keyboard_key);
			this.backgroundType = a.getInt(R.styleable.common_keyboard_key_keyBackgroundType, -1);
			// recycle returns the TypedArray to its pool, so it must not be read after this.
			a.recycle();
		}

		@Override
		public final boolean isInside(final int x, final int y) {
			// For the cancel key the touch is tested 10 pixels higher than it landed, so its hit
			// area sits 10 pixels lower than the drawn key.
			return super.isInside(x, (this.codes[0] == Keyboard.KEYCODE_CANCEL ? y - 10 : y));
		}
	}
}
