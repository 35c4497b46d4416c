/*
 * Value holder for one ranked row: key, tag, integer data, description and change.
 */
package cn.com.ralvilix.hq.hs.marketdata.indicator;

public final class RankItem {
    public String secKey;
    public String tag;
    public int data;
    public String desc;
    public int change;
}
