/*
 * Shows text with each character replaced by maskChar, except characters covered by a live
 * RevealSpan. getTransformation tags the editable text with a weak ViewSpan for its view.
 * onTextChanged, once a live view is found, clears old reveals and wraps a single typed character
 * in a RevealSpan, which queues its own removal. MaskedCharSequence reads the spans afresh on each
 * charAt or getChars call, so the display follows span changes without building a new wrapper.
 */
package cn.com.ralvilix.text;

import android.graphics.Rect;
import android.os.Handler;
import android.text.Editable;
import android.text.GetChars;
import android.text.NoCopySpan;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.TransformationMethod;
import android.text.style.UpdateLayout;
import android.view.View;

import java.lang.ref.WeakReference;

public final class MaskTransformationMethod implements TransformationMethod, TextWatcher {
    /**
     * Shared by every instance and wrapper.
     */
    private static char maskChar = '•';
    /**
     * Created lazily without locking.
     */
    private static MaskTransformationMethod instance;

    public final CharSequence getTransformation(CharSequence source, View view) {
        if (source instanceof Spannable) {
            Spannable sp = (Spannable) source;
            // Older ViewSpans are removed so only the view of the latest call is recorded.
            ViewSpan[] existingSpans = sp.getSpans(0, sp.length(), ViewSpan.class);
            for (int i = 0; i < existingSpans.length; i++) {
                sp.removeSpan(existingSpans[i]);
            }
            clearUnmaskSpans(sp);
            // A zero-length point span at 0 just carries the view; as a NoCopySpan it is not
            // carried into copies of the text.
            sp.setSpan(new ViewSpan(view), 0, 0, Spanned.SPAN_POINT_POINT);
        }
        // The wrapper keeps the source itself, so later edits and span changes show through.
        return new MaskedCharSequence(source);
    }

    public static MaskTransformationMethod getInstance() {
        if (instance != null) {
            return instance;
        } else {
            instance = new MaskTransformationMethod();
            return instance;
        }
    }

    public final void onTextChanged(CharSequence source, int start, int before, int count) {
        if (source instanceof Spannable) {
            Spannable sp = (Spannable) source;
            ViewSpan[] vspans = sp.getSpans(0, source.length(), ViewSpan.class);
            if (vspans.length == 0) {
                return;
            }
            View v = null;
            // Takes the first ViewSpan whose view has not been collected.
            for (int i = 0; v == null && i < vspans.length; i++) {
                v = vspans[i].get();
            }
            if (v == null) {
                return;
            }
            if (count > 0) {
                clearUnmaskSpans(sp);
                // Only a single inserted character is revealed; a paste of several characters
                // clears reveals and leaves everything masked.
                if (count == 1) {
                    sp.setSpan(new RevealSpan(sp, this), start, start + count, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    public final void afterTextChanged(Editable s) {
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public final void onFocusChanged(View v, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {
        // Losing focus clears any reveal still pending.
        if (!focused && sourceText instanceof Spannable) {
            Spannable sp = (Spannable) sourceText;
            clearUnmaskSpans(sp);
        }
    }

    private static void clearUnmaskSpans(Spannable sp) {
        RevealSpan[] existingSpans = sp.getSpans(0, sp.length(), RevealSpan.class);
        for (int i = 0; i < existingSpans.length; i++) {
            sp.removeSpan(existingSpans[i]);
        }
    }

    /**
     * A weak reference, so the span on the text does not keep the view alive.
     */
    static class ViewSpan extends WeakReference<View> implements NoCopySpan {
        public ViewSpan(View v) {
            super(v);
        }
    }

    /**
     * Extends Handler so it can queue its own removal; UpdateLayout makes text layouts redraw the
     * covered text when the span is added or removed.
     */
    static class RevealSpan extends Handler implements UpdateLayout, Runnable {
        private Spannable target;
        private MaskTransformationMethod owner;

        public RevealSpan(Spannable target, MaskTransformationMethod owner) {
            this.target = target;
            this.owner = owner;
            // Uptime 0 is already past, so run is queued to execute on the next pass of the
            // constructing thread's looper.
            postAtTime(this, 0);
        }

        public void run() {
            target.removeSpan(this);
        }
    }

    /**
     * Read-only masked view over the live source text, with no spans of its own.
     */
    static final class MaskedCharSequence implements CharSequence, GetChars {
        private CharSequence source;

        public MaskedCharSequence(CharSequence source) {
            this.source = source;
        }

        public final int length() {
            return source.length();
        }

        public final char charAt(int index) {
            if (source instanceof Spanned) {
                Spanned sp = (Spanned) source;
                int spanStart = sp.getSpanStart(new NoCopySpan.Concrete());
                int spanEnd = sp.getSpanEnd(new NoCopySpan.Concrete());
                if (index >= spanStart && index < spanEnd) {
                    return source.charAt(index);
                }
                RevealSpan[] existingSpans = sp.getSpans(0, sp.length(), RevealSpan.class);
                for (int i = 0; i < existingSpans.length; i++) {
                    // A reveal counts only while its owner is itself attached as a span on the
                    // text.
                    if (sp.getSpanStart(existingSpans[i].owner) >= 0) {
                        spanStart = sp.getSpanStart(existingSpans[i]);
                        spanEnd = sp.getSpanEnd(existingSpans[i]);
                        if (index >= spanStart && index < spanEnd) {
                            return source.charAt(index);
                        }
                    }
                }
            }
            return maskChar;
        }

        public final CharSequence subSequence(int start, int end) {
            // Built through getChars, so the result is a plain String with masking applied and no
            // spans.
            char[] buf = new char[end - start];
            getChars(start, end, buf, 0);
            return new String(buf);
        }

        public final String toString() {
            return subSequence(0, length()).toString();
        }

        /**
         * Copies the real characters first, then overwrites each position that is not revealed.
         */
        public final void getChars(int start, int end, char[] dest, int off) {
            TextUtils.getChars(source, start, end, dest, off);

            int selStart = -1;
            int selEnd = -1;
            int[] unmaskStart = null;
            int[] unmaskEnd = null;
            int unmaskCount = 0;
            if (source instanceof Spanned) {
                Spanned sp = (Spanned) source;
                selStart = sp.getSpanStart(new NoCopySpan.Concrete());
                selEnd = sp.getSpanEnd(new NoCopySpan.Concrete());
                RevealSpan[] existingSpans = sp.getSpans(0, sp.length(), RevealSpan.class);
                unmaskCount = existingSpans.length;
                unmaskStart = new int[unmaskCount];
                unmaskEnd = new int[unmaskCount];
                for (int i = 0; i < unmaskCount; i++) {
                    // Entries for spans whose owner is not attached stay 0 to 0, a range that
                    // matches no index.
                    if (sp.getSpanStart(existingSpans[i].owner) >= 0) {
                        unmaskStart[i] = sp.getSpanStart(existingSpans[i]);
                        unmaskEnd[i] = sp.getSpanEnd(existingSpans[i]);
                    }
                }
            }

            for (int i = start; i < end; i++) {
                if (i < selStart || i >= selEnd) {
                    boolean unmask = false;
                    for (int j = 0; j < unmaskCount; j++) {
                        if (i >= unmaskStart[j] && i < unmaskEnd[j]) {
                            unmask = true;
                            break;
                        }
                    }
                    if (!unmask) {
                        // The write is offset by off, and the loop index runs from start, so
                        // dest[off] holds character start.
                        dest[i - start + off] = maskChar;
                    }
                }
            }
        }
    }
}
