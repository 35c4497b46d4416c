/*
 * Plain holder for an asset's code, type and name strings.
 */
package cn.com.ralvilix.assets.profit;

public final class AssetItem {
    public String code;
    public String type;
    public String name;
}
