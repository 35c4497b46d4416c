/*
 * Plain holder for one hot-product row; HotProductPresenter fills each field from one record
 * column, for example cpbq into tag and salesys into saleSystem.
 */
package cn.com.ralvilix.home.data;

public final class HotProductItem{
    public String name;
    public String code;
    public String tag;
    public String value1;
    public String value2;
    public String value3;
    public String value1Title;
    public String value2Title;
    public String value3Title;
    public String status;
    public String statusDesc;
    public String statusTime;
    public String dispClass;
    public String saleSystem;
    public String rightToken;
    public String productRename;
}
