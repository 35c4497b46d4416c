/*
 * Plain holder for one product row; ProductListQuery fills all six fields, while
 * ProductItemSerializer stores only four of them.
 */
package cn.com.ralvilix.supermarket.fund;

public class ProductItem {

    /**
     * 产品代码
     */
    public String code;
    /**
     * 产品名称
     */
    public String name;

    /**
     * 权限控制
     */
    public String rightToken;

    /**
     * 模板类型
     */
    public String dispClass;
    /**
     * 售卖系统
     */
    public String salesSys;

    /**
     *  产品重命名
     */
    public String prdRename;
}
