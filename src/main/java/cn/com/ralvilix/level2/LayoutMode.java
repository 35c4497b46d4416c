/*
 * Layout variants a level-2 page can be inflated in; each one is passed to layoutResource.
 */
package cn.com.ralvilix.level2;

public enum LayoutMode {
    Short,
    Long,
    Land
}
