/*
 * Lists the five article channels, each pairing the numeric category id used in requests with a
 * display title. fromId maps an id back to its constant and returns null for any other id.
 */
package cn.com.ralvilix.model.article;

public enum Channel {
    DKB(35, "多空宝晨讯"),
    YHTG(58, "多空宝特供"),
    PZCK(59, "多空宝盘中参"),
    EFI(5, "多空宝晚讯"),
    GS(62, "金主题");

    public final int id;
    public final String title;

    Channel(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public static Channel fromId(int id) {
        switch (id) {
            case 35:
                return DKB;
            case 5:
                return EFI;
            case 58:
                return YHTG;
            case 59:
                return PZCK;
            case 62:
                return GS;
        }
        return null;
    }
}
