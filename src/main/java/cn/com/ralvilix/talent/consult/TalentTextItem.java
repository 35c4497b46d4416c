/*
 * Plain mutable holder for one text entry: a title, its content and an optional label.
 */
package cn.com.ralvilix.talent.consult;

public final class TalentTextItem {
    public String title;
    public String content;
    public String label;
}
