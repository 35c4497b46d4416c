/*
 * Fixed set of buy and sell order types implementing OrderType. Each type carries a code, a
 * description that toString returns, a price flag defaulting to false and a category defaulting to
 * 0.
 */
package cn.com.ralvilix.model.trade.stock

enum class StandardOrderType(
    private val code: String,
    private val desc: String,
    private val priceOrder: Boolean = false,
    private val category: Int = 0
) : OrderType {
    /**
     * Only BUY, BUY_H3M, SELL and SELL_H3N set priceOrder true, and all four are category 2, so
     * OrderEntry validates their price.
     */
    BUY("0B", "限价买入", true, 2),
    BUY_H3M("3m", "盘后定价买入", true, 2),
    BUY_H0D("0d", "五档即时成交剩余撤销"),
    BUY_H0Q("0q", "五档即时成交剩余转限"),
    BUY_H0A("0a", "对方最优价格委托"),
    BUY_H0B("0b", "本方最优价格委托"),

    /**
     * The _KCB types reuse the codes of the four types above but have category 2, so OrderEntry
     * checks their price.
     */
    BUY_H0D_KCB("0d", "五档即时成交剩余撤销", category = 2),
    BUY_H0Q_KCB("0q", "五档即时成交剩余转限", category = 2),
    BUY_H0A_KCB("0a", "对方最优价格委托", category = 2),
    BUY_H0B_KCB("0b", "本方最优价格委托", category = 2),

    /**
     * Codes repeat across constants, for example BUY_H0A, BUY_H0A_KCB and BUY_S0A all use 0a, so
     * one code maps to more than one constant.
     */
    BUY_S0A("0a", "对方最优价格委托"),
    BUY_S0B("0b", "本方最优价格委托"),
    BUY_S0C("0c", "即时成交剩余撤销委托"),
    BUY_S0D("0d", "五档即时成交剩余撤销"),
    BUY_S0E("0e", "全额成交或撤销委托"),

    SELL("0S", "限价卖出", true, 2),
    SELL_H3N("3n", "盘后定价卖出", true, 2),
    SELL_H0I("0i", "五档即时成交剩余撤销"),
    SELL_H0R("0r", "五档即时成交剩余转限"),
    SELL_H0F("0f", "对方最优价格委托"),
    SELL_H0G("0g", "本方最优价格委托"),

    SELL_H0I_KCB("0i", "五档即时成交剩余撤销", category = 2),
    SELL_H0R_KCB("0r", "五档即时成交剩余转限", category = 2),
    SELL_H0F_KCB("0f", "对方最优价格委托", category = 2),
    SELL_H0G_KCB("0g", "本方最优价格委托", category = 2),

    SELL_S0F("0f", "对方最优价格委托"),
    SELL_S0G("0g", "本方最优价格委托"),
    SELL_S0H("0h", "即时成交剩余撤销委托"),
    SELL_S0I("0i", "五档即时成交剩余撤销"),
    SELL_S0J("0j", "全额成交或撤销委托");

    override fun getCode() = code
    override fun isPriceOrder() = priceOrder
    override fun getCategory() = category
    /**
     * Returns the description rather than the constant name, so name() is needed to get the
     * identifier.
     */
    override fun toString() = desc
}
