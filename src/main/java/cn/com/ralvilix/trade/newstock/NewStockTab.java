package cn.com.ralvilix.trade.newstock;

/**
 * Screens of the new-stock module; the inline comments name each list.
 */
public enum NewStockTab {
    Menu,
    Main,
    SgMore,     //所有新股可申购列表
    BondConvertibleSg,  //可转债申购
    Sgmx,       //申购明细查询
    Phcx,       //配号查询
    Lszq,       //历史中签
    Zqjk,       //中签缴款
    FreezeMoney
}
