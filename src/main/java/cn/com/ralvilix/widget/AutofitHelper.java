/*
 * Shrinks a TextView's text size so its transformed text fits the view's line limit and padded
 * width, but never below a minimum size. The factory create reads the sizeToFit, minTextSize and
 * precision styled attributes and then turns fitting on. Turning it on registers a text watcher
 * and a layout listener on the view, and both call resize on every text or layout change. resize
 * passes the helper's current bounds to autofit. autofit measures the text at the maximum size
 * and, only when it overflows, binary-searches a smaller size with findTextSize. Each setter
 * stores its value and resizes only when that value actually changes.
 */
package cn.com.ralvilix.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.SingleLineTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import cn.com.ralvilix.global.R;

import java.util.ArrayList;

public final class AutofitHelper {
    TextView textView;
    /**
     * Bounds in pixels for the fitted size: maxTextSize starts as the view's text size when the
     * helper is built, and minTextSize starts as 8 scaled pixels.
     */
    float minTextSize, maxTextSize;
    /**
     * Stop width of the binary search in pixels, default 0.5: findTextSize returns once its
     * low-to-high interval is narrower than this.
     */
    float precision;
    /**
     * True only for the duration of the autofit call inside resize, and cleared right after it.
     */
    boolean resizing;
    /**
     * Scratch paint reused for every measurement; autofit copies the view's paint into it, so
     * measuring never changes the paint the view draws with.
     */
    private TextPaint paint;
    /**
     * Line limit that fitting targets: 1 for a single-line transformation, otherwise the view's
     * maxLines on API 16 and up, otherwise -1, which makes autofit do nothing.
     */
    private int maxLines;
    /**
     * Size put back on the view when fitting is switched off.
     */
    private float defaultTextSize;
    private boolean sizeToFit;
    private ArrayList<Listener> listeners;
    private TextWatcher textWatcher = new TextChangeWatcher();
    private View.OnLayoutChangeListener layoutListener = new LayoutChangeListener();

    /**
     * setMinTextSize and setPrecision run while sizeToFit is still false, so their resize calls
     * return early; only the final setSizeToFit call fits the text, and it uses the attribute
     * values.
     */
    public static AutofitHelper create(TextView view, AttributeSet attrs, int defStyle) {
        AutofitHelper helper = new AutofitHelper(view);
        boolean sizeToFit = true;

        if (attrs != null) {
            final Context context = view.getContext();
            float minTextSize = (int) helper.minTextSize;
            float precision = helper.precision;

            // The helper's current values serve as defaults, so a missing attribute keeps the
            // constructor's value; minTextSize is read as a whole number of pixels.
            final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AutofitTextView, defStyle, 0);
            sizeToFit = array.getBoolean(R.styleable.AutofitTextView_sizeToFit, true);
            minTextSize = array.getDimensionPixelSize(R.styleable.AutofitTextView_minTextSize, (int) minTextSize);
            precision = array.getFloat(R.styleable.AutofitTextView_precision, precision);
            // The TypedArray must be recycled after reading; no values are read from it past this
            // point.
            array.recycle();

            helper.setMinTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize).setPrecision(precision);
        }

        helper.setSizeToFit(sizeToFit);
        return helper;
    }

    /**
     * Works entirely in pixels and writes only the view's text size. When nothing overflows, the
     * view gets maxTextSize, so a view that was shrunk grows back once its text gets shorter.
     */
    private static void autofit(TextView textView, TextPaint p, float minTextSize, float maxTextSize, int maxLines, float precision) {
        if (maxLines <= 0 || maxLines == Integer.MAX_VALUE) {
            // Don't auto-size since there's no limit on lines.
            return;
        }

        // Width is 0 before the first layout, so the method returns; the layout listener calls
        // resize again once the view has a size.
        final int targetWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        if (targetWidth <= 0)
            return;

        // Measures the text as it is drawn, after the view's transformation such as single-line or
        // all-caps, not the raw text.
        CharSequence text = textView.getText();
        final TransformationMethod method = textView.getTransformationMethod();
        if (method != null)
            text = method.getTransformation(text, textView);

        Context context = textView.getContext();
        // Falls back to the system resources when the view has no context.
        Resources r = Resources.getSystem();
        DisplayMetrics displayMetrics;

        if (context != null)
            r = context.getResources();

        displayMetrics = r.getDisplayMetrics();
        // Copying the view's paint keeps typeface and other paint settings identical to those used
        // for drawing.
        p.set(textView.getPaint());
        p.setTextSize(maxTextSize);

        // Single line: compares the full text width at the maximum size with the target. For
        // example, text 300 px wide against a 200 px target searches sizes between 0 and
        // maxTextSize.
        if ((maxLines == 1 && p.measureText(text, 0, text.length()) > targetWidth))
            maxTextSize = findTextSize(text, p, targetWidth, maxLines, 0, maxTextSize, precision, displayMetrics);
        else {
            // With COMPLEX_UNIT_PX, applyDimension returns the size unchanged. The text is then
            // wrapped at the target width with no extra spacing, and a search runs only when it
            // needs more than maxLines lines.
            p.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, maxTextSize, displayMetrics));
            StaticLayout layout = new StaticLayout(text, p, targetWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
            if (layout.getLineCount() > maxLines)
                maxTextSize = findTextSize(text, p, targetWidth, maxLines, 0, maxTextSize, precision, displayMetrics);
        }
        // A search result below the minimum is raised to the minimum, so the text can still
        // overflow at minTextSize.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (maxTextSize < minTextSize ? minTextSize : maxTextSize));
    }

    // 二分查找能放入 maxLines 行和 targetWidth 宽度的字号
    private static float findTextSize(CharSequence text, TextPaint p, float targetWidth, int maxLines, float low, float high, float precision, DisplayMetrics displayMetrics) {
        // Each pass tries the midpoint of low and high, lays the text out or measures it at that
        // size, and moves one bound toward the midpoint.
        float size;
        while (true) {
            size = (low + high) / 2f;
            p.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, size, displayMetrics));
            StaticLayout layout = null;

            int lineCount = 1;
            // The single-line case skips the StaticLayout, fixes lineCount at 1 and measures the
            // raw width further down instead.
            if (maxLines != 1) {
                layout = new StaticLayout(text, p, (int) targetWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
                lineCount = layout.getLineCount();
            }

            if (lineCount <= maxLines) {
                // Fewer lines than allowed means there is room to grow, so only the lower bound
                // moves and the precision test is skipped.
                if (lineCount < maxLines) {
                    low = size;
                    continue;
                }
                // Exactly maxLines lines: the widest line decides the direction, and for one line
                // that is the whole text width.
                float maxLineWidth = 0;
                if (maxLines == 1)
                    maxLineWidth = p.measureText(text, 0, text.length());
                else {
                    for (int i = 0; i < lineCount; i++) {
                        if (layout.getLineWidth(i) > maxLineWidth) {
                            maxLineWidth = layout.getLineWidth(i);
                        }
                    }
                }

                // Returns the lower bound once the interval is narrow enough. For example, low 10
                // and high 10.4 with precision 0.5 returns 10.
                if ((high - low) < precision)
                    return low;
                // Lines wider than the target shrink the interval from above, and narrower lines
                // raise the lower bound; an exact width match returns the midpoint at once.
                if (maxLineWidth > targetWidth)
                    high = size;
                else if (maxLineWidth < targetWidth)
                    low = size;
                else
                    return size;
            } else {
                // Too many lines: the size is too large, so the upper bound drops, unless the
                // interval is already narrower than the precision.
                if ((high - low) < precision)
                    return low;
                high = size;
            }
        }
    }

    private AutofitHelper(TextView view) {
        // Scaled density makes the 8-unit minimum follow the user's font scale, the same way sp
        // units do.
        float density = view.getContext().getResources().getDisplayMetrics().scaledDensity;

        textView = view;
        paint = new TextPaint();
        setDefaultTextSize(textView.getTextSize());

        final TransformationMethod method = view.getTransformationMethod();
        // Single-line transformations report maxLines 1 whatever getMaxLines says; below API 16
        // getMaxLines is unavailable, so fitting stays off.
        if (method != null && method instanceof SingleLineTransformationMethod) {
            maxLines = 1;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            maxLines = view.getMaxLines();
        } else {
            maxLines = -1;
        }

        minTextSize = 8 * density;
        maxTextSize = defaultTextSize;
        precision = 0.5f;
    }

    /**
     * The list is created on first use, and duplicate listeners are kept as separate entries.
     */
    public AutofitHelper addListener(Listener listener) {
        if (listeners == null)
            listeners = new ArrayList<>();
        listeners.add(listener);
        return this;
    }

    public AutofitHelper setPrecision(float precision) {
        if (this.precision != precision) {
            this.precision = precision;
            resize();
        }
        return this;
    }

    /**
     * Converts the given unit to pixels with the view's display metrics, or the system's if there
     * is no context, and then resizes only when the pixel value differs.
     */
    public AutofitHelper setMinTextSize(int unit, float size) {
        Context context = textView.getContext();
        Resources r = Resources.getSystem();

        if (context != null)
            r = context.getResources();

        applyMinTextSize(TypedValue.applyDimension(unit, size, r.getDisplayMetrics()));
        return this;
    }

    private void applyMinTextSize(float size) {
        if (size != minTextSize) {
            minTextSize = size;
            resize();
        }
    }

    /**
     * Same conversion as setMinTextSize. The new maximum is the size that autofit tries first and
     * returns to when the text fits.
     */
    public AutofitHelper setMaxTextSize(int unit, float size) {
        Context context = textView.getContext();
        Resources r = Resources.getSystem();

        if (context != null)
            r = context.getResources();

        applyMaxTextSize(TypedValue.applyDimension(unit, size, r.getDisplayMetrics()));
        return this;
    }

    private void applyMaxTextSize(float size) {
        if (size != maxTextSize) {
            maxTextSize = size;
            resize();
        }
    }

    /**
     * A value of 0 or less, or Integer.MAX_VALUE, makes autofit leave the size untouched.
     */
    public AutofitHelper setMaxLines(int maxLines) {
        if (this.maxLines != maxLines) {
            this.maxLines = maxLines;
            resize();
        }
        return this;
    }

    /**
     * The equality guard keeps the watcher and the listener from being registered twice. Switching
     * off removes both and restores the size captured in the constructor.
     */
    public AutofitHelper setSizeToFit(boolean sizeToFit) {
        if (this.sizeToFit != sizeToFit) {
            this.sizeToFit = sizeToFit;
            if (sizeToFit) {
                textView.addTextChangedListener(textWatcher);
                textView.addOnLayoutChangeListener(layoutListener);
                resize();
            } else {
                textView.removeTextChangedListener(textWatcher);
                textView.removeOnLayoutChangeListener(layoutListener);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
            }
        }
        return this;
    }

    final void setDefaultTextSize(float size) {
        if (defaultTextSize != size) {
            defaultTextSize = size;
        }
    }

    /**
     * Does nothing while fitting is off. Comparing the size before and after autofit means
     * listeners are told only about real changes.
     */
    final void resize() {
        if (!sizeToFit)
            return;
        float oldSize = textView.getTextSize();
        resizing = true;
        autofit(textView, paint, minTextSize, maxTextSize, maxLines, precision);
        resizing = false;
        if (textView.getTextSize() != oldSize) // changed
            notifyListeners();
    }

    private void notifyListeners() {
        if (listeners == null)
            return;
        for (Listener listener : listeners) {
        }
    }

    public interface Listener {
    }

    /**
     * Every layout change, including the first one that gives the view a width, triggers a fresh
     * fit.
     */
    final class LayoutChangeListener implements View.OnLayoutChangeListener {
        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            AutofitHelper.this.resize();
        }
    }

    /**
     * Only onTextChanged does any work; it fits the new text before the view is redrawn, and the
     * other two callbacks are empty.
     */
    final class TextChangeWatcher implements TextWatcher {
        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {
            AutofitHelper.this.resize();
        }

        @Override
        public void beforeTextChanged(CharSequence text, int start, int after, int count) {
        }

        @Override
        public void afterTextChanged(Editable text) {
        }
    }
}
