/*
 * Two values, Main and Order, for naming a page kind.
 */
package cn.com.ralvilix.l2perms;

public enum PageType {
    Main,
    Order
}
