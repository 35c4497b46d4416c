/*
 * Lists the F10 detail categories, each pairing a type name with the code that F10Request sends as
 * labeltype.
 */
package cn.com.ralvilix.hq.detail.f10;

public enum F10Category {
    F10("f10", "1"), News("news", "2"),
    Announcement("announcement", "3"), Research("research", "4"), Finance("finance", "5");

    private String type;
    public String code;

    F10Category(String type, String code) {
        this.type = type;
        this.code = code;
    }
}
