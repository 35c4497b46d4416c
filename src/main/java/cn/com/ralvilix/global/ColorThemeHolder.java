package cn.com.ralvilix.global;

/**
 * Declares no members; the lifecycle callbacks live in GlobalLifecycleCallbacks.
 */
public final class ColorThemeHolder {
}
