/*
 * Holds one advertisement. title and desc copy the title and content kept in linkInfo, which is
 * created together with the object.
 */
package cn.com.ralvilix.home.data;

import cn.com.ralvilix.infoview.TitleTextLink;

public final class SupermarketAd {
    public String title;
    public String desc;
    public int id;
    public String picPath;
    public String minVersion;
    public String param;
    public final TitleTextLink linkInfo = new TitleTextLink();
}
