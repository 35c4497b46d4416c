package cn.com.ralvilix.global;

/**
 * Declares no members; the lifecycle callbacks live in ColorThemeHolder$1.
 */
public final class ColorThemeHolder {
}
