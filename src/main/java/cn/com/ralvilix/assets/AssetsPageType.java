/*
 * Distinguishes the two kinds of asset page passed when opening the assets screen.
 */
package cn.com.ralvilix.assets;

public enum AssetsPageType {

    Main,
    Second
}
