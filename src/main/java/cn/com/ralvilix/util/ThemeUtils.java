/*
 * Each integer argument is sorted by asking the resources for its type name. An id of type "attr"
 * is read through the context's theme with obtainStyledAttributes; anything else is taken as a
 * resource id and loaded directly. Every public method hands its work to one of a few private
 * helpers, so names in the same group behave alike, and nothing is kept between calls. The
 * selector builders take colours or drawables that are already resolved, except
 * createStateDrawable, which resolves its ints first.
 */
package cn.com.ralvilix.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

/**
 * Reads the current theme: colours, resource ids, drawables and arrays named by theme attributes
 * (or given directly as resource ids), dimensions, and builds the four-state colour and drawable
 * selectors the views use. The app's screens call these under several names; each name below is
 * one that they use.
 * <p>
 * The four states, in argument order: normal, pressed, selected (or checked), disabled.
 */
public final class ThemeUtils {
    private ThemeUtils() {
    }

    /**
     * True only for an id whose resource type is "attr"; an id the resources don't know throws
     * NotFoundException and counts as no attribute, so callers fall back to treating it as a plain
     * resource id.
     */
    private static boolean isAttr(Context context, int id) {
        try {
            return "attr".equals(context.getResources().getResourceTypeName(id));
        } catch (Resources.NotFoundException e) {
            return false;
        }
    }

    /**
     * True for any id the resources know, whatever its type; createStateDrawable uses this to tell
     * resource ids from raw ARGB colour ints such as 0xFF4A90E2.
     */
    private static boolean isResource(Context context, int value) {
        try {
            context.getResources().getResourceTypeName(value);
            return true;
        } catch (Resources.NotFoundException e) {
            return false;
        }
    }

    /** The colour of a theme attribute or of a colour resource. */
    private static int color(Context context, int id) {
        // Attribute path: the colour comes from the current theme, and an attribute the theme
        // leaves unset yields 0, a fully transparent colour, rather than an error.
        if (isAttr(context, id)) {
            TypedArray a = context.obtainStyledAttributes(new int[]{id});
            try {
                return a.getColor(0, 0);
            } finally {
                // The TypedArray must go back to the pool after use; the finally block recycles it
                // even when reading fails.
                a.recycle();
            }
        }
        // Non-attribute path: the id must be a colour resource, or ContextCompat.getColor throws
        // Resources.NotFoundException, so a raw colour value can't be passed here.
        return ContextCompat.getColor(context, id);
    }

    /** The resource a theme attribute points at; a resource id stands for itself. */
    private static int resourceId(Context context, int id) {
        // Ids that are not attributes pass through unchanged, so one array may mix attribute ids
        // and resource ids.
        if (!isAttr(context, id)) {
            return id;
        }
        TypedArray a = context.obtainStyledAttributes(new int[]{id});
        try {
            // 0 when the attribute is unset or holds no reference; ViewStyles.setSortState checks
            // for this 0 before loading a drawable.
            return a.getResourceId(0, 0);
        } finally {
            a.recycle();
        }
    }

    private static int[] colors(Context context, int[] ids) {
        // The output keeps the input's order and length; an empty array gives an empty array.
        int[] out = new int[ids.length];
        for (int i = 0; i < ids.length; i++) {
            out[i] = color(context, ids[i]);
        }
        return out;
    }

    private static int[] resourceIds(Context context, int[] ids) {
        int[] out = new int[ids.length];
        for (int i = 0; i < ids.length; i++) {
            out[i] = resourceId(context, ids[i]);
        }
        return out;
    }

    /** The entries of the array resource that an attribute (or array id) names, as colours or as ids. */
    private static int[] array(Context context, int id, boolean asColors) {
        // The attribute is first turned into an array resource id; if that gives 0,
        // obtainTypedArray throws Resources.NotFoundException, which is not caught here.
        TypedArray a = context.getResources().obtainTypedArray(resourceId(context, id));
        try {
            int[] out = new int[a.length()];
            for (int i = 0; i < out.length; i++) {
                // With asColors each entry is read as a colour, whether written as a literal or as
                // a colour reference; otherwise it is read as the id it references, with 0 for a
                // literal entry.
                out[i] = asColors ? a.getColor(i, 0) : a.getResourceId(i, 0);
            }
            return out;
        } finally {
            a.recycle();
        }
    }

    private static Drawable drawable(Context context, int id) {
        if (isAttr(context, id)) {
            TypedArray a = context.obtainStyledAttributes(new int[]{id});
            try {
                // Null when the theme leaves the attribute unset.
                return a.getDrawable(0);
            } finally {
                a.recycle();
            }
        }
        // Loaded with the context's theme, so drawables that refer to theme attributes resolve
        // against it.
        return ContextCompat.getDrawable(context, id);
    }

    // ---- one colour

    public static int getAttrColor(Context context, int attr) { return color(context, attr); }
    /**
     * This name and the rest of this group all call color, so each accepts either an attribute or
     * a colour resource id; names such as getAttrValue or resolveAttribute still read only
     * colours.
     */
    public static int getThemeColor(Context context, int attr) { return color(context, attr); }
    public static int resolveColor(Context context, int attr) { return color(context, attr); }
    public static int getColor(Context context, int attr) { return color(context, attr); }
    public static int getColorAttr(Context context, int attr) { return color(context, attr); }
    public static int getThemeAttrColor(Context context, int attr) { return color(context, attr); }
    public static int resolveAttrColor(Context context, int attr) { return color(context, attr); }
    public static int getThemeTextColor(Context context, int attr) { return color(context, attr); }
    public static int resolveBackgroundColor(Context context, int attr) { return color(context, attr); }
    public static int getThemeBackground(Context context, int attr) { return color(context, attr); }
    public static int getAttrValue(Context context, int attr) { return color(context, attr); }
    public static int resolveAttribute(Context context, int attr) { return color(context, attr); }

    // ---- several colours

    public static int[] getAttrColors(Context context, int[] attrs) { return colors(context, attrs); }
    /**
     * Same as color, one colour per id in input order.
     */
    public static int[] getThemeColors(Context context, int[] attrs) { return colors(context, attrs); }
    public static int[] resolveColors(Context context, int[] attrs) { return colors(context, attrs); }
    public static int[] getColors(Context context, int[] attrs) { return colors(context, attrs); }
    public static int[] resolveAttrColors(Context context, int[] attrs) { return colors(context, attrs); }
    public static int[] resolveColorAttributes(Context context, int[] attrs) { return colors(context, attrs); }
    public static int[] resolveColorAttrs(Context context, int[] attrs) { return colors(context, attrs); }
    public static int[] resolveAttrs(Context context, int[] attrs) { return colors(context, attrs); }

    // ---- resource ids

    public static int resolveResourceId(Context context, int attr) { return resourceId(context, attr); }
    /**
     * A resource id comes back as itself, an attribute as the id it references, or 0.
     */
    public static int getAttrResourceId(Context context, int attr) { return resourceId(context, attr); }
    public static int getAttrResId(Context context, int attr) { return resourceId(context, attr); }
    public static int getAttrRes(Context context, int attr) { return resourceId(context, attr); }
    public static int getThemeDrawableId(Context context, int attr) { return resourceId(context, attr); }
    public static int resolveAttr(Context context, int attr) { return resourceId(context, attr); }

    /**
     * resourceId applied element by element, in input order.
     */
    public static int[] getResourceIds(Context context, int[] attrs) { return resourceIds(context, attrs); }
    public static int[] resolveResourceIds(Context context, int[] attrs) { return resourceIds(context, attrs); }
    public static int[] resolveDrawableAttrs(Context context, int[] attrs) { return resourceIds(context, attrs); }
    public static int[] resolveAttributes(Context context, int[] attrs) { return resourceIds(context, attrs); }
    public static int[] getThemeResources(Context context, int[] attrs) { return resourceIds(context, attrs); }

    // ---- array resources named by an attribute

    public static int[] getColorArray(Context context, int attr) { return array(context, attr, true); }
    /**
     * getAttrIntArray, getColorResIds and getResourceIdArray read references (asColors false), so
     * getColorResIds gives colour resource ids, not colours; resolveColorArray accepts an
     * attribute just as getColorArray does.
     */
    public static int[] getAttrIntArray(Context context, int attr) { return array(context, attr, false); }
    public static int[] resolveColorArray(Context context, int arrayRes) { return array(context, arrayRes, true); }
    public static int[] getColorResIds(Context context, int attr) { return array(context, attr, false); }
    public static int[] getResourceIdArray(Context context, int attr) { return array(context, attr, false); }

    // ---- drawables, dimensions, strings

    public static Drawable getAttrDrawable(Context context, int attr) { return drawable(context, attr); }
    /**
     * Same as getAttrDrawable: an attribute or a drawable resource id.
     */
    public static Drawable resolveDrawable(Context context, int attr) { return drawable(context, attr); }

    /**
     * Takes a dimension resource id only, not an attribute; the result is in pixels for the
     * current display metrics, e.g. a 16dp dimension on a density-2.0 screen gives 32.0.
     */
    public static float getDimension(Context context, int dimenRes) { return context.getResources().getDimension(dimenRes); }
    public static float getThemeDimension(Context context, int dimenRes) { return getDimension(context, dimenRes); }
    public static float getDimen(Context context, int dimenRes) { return getDimension(context, dimenRes); }

    /**
     * Takes a string resource id only; an attribute id is not resolved here.
     */
    public static String getString(Context context, int stringRes) { return context.getString(stringRes); }

    public static float dpToPx(Context context, float dp) {
        // Not rounded: 8dp at density 3.0 gives 24.0 and 8dp at 1.5 gives 12.0, so callers needing
        // whole pixels must round or cast.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
    public static float dp2px(Context context, float dp) { return dpToPx(context, dp); }
    public static float dipToPx(Context context, float dp) { return dpToPx(context, dp); }
    public static float dip2px(Context context, float dp) { return dpToPx(context, dp); }
    public static float toPixels(Context context, float dp) { return dpToPx(context, dp); }

    public static float pxToDp(Context context, float px) {
        // The inverse of dpToPx using the display density, not the font scale: 24px at density 3.0
        // gives 8.0.
        return px / context.getResources().getDisplayMetrics().density;
    }

    // ---- four-state selectors

    public static ColorStateList createColorStateList(int normal, int pressed, int selected, int disabled) {
        // ColorStateList picks the first row that matches the view's state, so this order sets
        // precedence: disabled beats pressed, pressed beats selected or checked, and the empty row
        // matches everything as the fallback. A view that is both pressed and selected shows the
        // pressed colour; a disabled pressed view shows the disabled one.
        int[][] states = {
                {-android.R.attr.state_enabled},
                {android.R.attr.state_pressed},
                {android.R.attr.state_selected},
                {android.R.attr.state_checked},
                {}};
        // The colours line up with the rows above; selected appears twice because selected and
        // checked share it.
        return new ColorStateList(states, new int[]{disabled, pressed, selected, selected, normal});
    }
    public static ColorStateList createColorSelector(int normal, int pressed, int selected, int disabled) {
        return createColorStateList(normal, pressed, selected, disabled);
    }
    public static ColorStateList makeColorStateList(int normal, int pressed, int selected, int disabled) {
        return createColorStateList(normal, pressed, selected, disabled);
    }

    public static StateListDrawable createStateListDrawable(Drawable normal, Drawable pressed, Drawable selected, Drawable disabled) {
        StateListDrawable d = new StateListDrawable();
        // The states are tried in the order they are added, as in createColorStateList; the empty
        // state must come last, or it would match first and hide all the others.
        d.addState(new int[]{-android.R.attr.state_enabled}, disabled);
        d.addState(new int[]{android.R.attr.state_pressed}, pressed);
        d.addState(new int[]{android.R.attr.state_selected}, selected);
        d.addState(new int[]{android.R.attr.state_checked}, selected);
        d.addState(new int[]{}, normal);
        return d;
    }

    /** Each value is a drawable or colour resource id, or else a colour. */
    public static StateListDrawable createStateDrawable(Context context, int normal, int pressed, int selected, int disabled) {
        // Each int is resolved on its own, so drawable ids and raw colours may be mixed, e.g. a
        // drawable id for normal and 0x33000000 for pressed.
        return createStateListDrawable(toDrawable(context, normal), toDrawable(context, pressed),
                toDrawable(context, selected), toDrawable(context, disabled));
    }

    private static Drawable toDrawable(Context context, int value) {
        // A value the resources know goes through drawable, as an attribute or a resource; any
        // other value is wrapped as a ColorDrawable of that ARGB value.
        return isResource(context, value) ? drawable(context, value) : new ColorDrawable(value);
    }
}
