/*
 * Names three page kinds: MAIN, DETAIL and GREYLIST.
 */
package cn.com.ralvilix.supermarket.mine;

public enum PageType {
    MAIN,
    DETAIL,
    GREYLIST
}
