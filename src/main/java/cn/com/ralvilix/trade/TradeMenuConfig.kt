/*
 * Defines the fixed trade menus as ordered MenuItem2 lists, one for the main account and one for a
 * wealth account. Each item pairs an action string with a display name and an optional subtitle,
 * and list order is kept exactly as written.
 */
package cn.com.ralvilix.trade

object TradeMenuConfig {
    /**
     * JvmStatic exposes the getter to Java callers as a static method.
     */
    @JvmStatic
    val mainMenuItems: List<MenuItem2> = listOf(
        MenuItem2("clickQuery", "委托查询"),
        MenuItem2("clickCjQuery", "成交查询"),
        MenuItem2("clickMyAssets", "场内资产", "股票、场内基金持仓"),
        MenuItem2("clickMoneyTransfer", "资金划转"),
        MenuItem2("String", "科创板盘后定价交易"),
        MenuItem2("", ""),
        MenuItem2("clickFortuneStar", "财富星", "财富管理VIP签约服务"),
        MenuItem2("", ""),
        MenuItem2("clickNewStock", "新股申购", "新股、可转债、可交换债申购"),
        MenuItem2("clickConditionOrder", "条件下单", "设置触发条件自动下单"),
        MenuItem2("clickNGrid", "N-Grid策略", "网格日内交易"),
        MenuItem2("clickRRTB", "国债逆回购", "低风险国债理财"),
        MenuItem2("", ""),
        MenuItem2("clickLocalFund", "场内基金"),
        MenuItem2("clickOpenFund", "开放式基金"),
        MenuItem2("clickHksc", "港股通"),
        MenuItem2("clickOtc", "柜台市场产品"),
        MenuItem2("clickCashProduct", "现金产品(水星1号)"),
        MenuItem2("clickTtl", "天天利"),
        MenuItem2("clickJzl", "金自来"),
        MenuItem2("clickPledgeLoan", "鑫易雨"),
        MenuItem2("clickNetworkVoting", "网络投票"),
        MenuItem2("clickShareTransfer", "股份转让"),
        MenuItem2("clickOtherOrder", "其他交易"),
        MenuItem2("clickOtherQuery", "其他查询"),
        MenuItem2("", ""),
        MenuItem2("clickBusiness", "业务办理"),
        MenuItem2("clickPref", "交易参数设置")
    )

    @JvmStatic
    val wealthMenuItems: List<MenuItem2> = listOf(
        MenuItem2("clickQuery", "委托查询"),
        MenuItem2("clickCjQuery", "成交查询"),
        MenuItem2("clickMyAssets", "场内资产", "股票、场内基金持仓"),
        MenuItem2("clickMoneyTransfer", "资金划转"),
        MenuItem2("String", "科创板盘后定价交易"),
        MenuItem2("", ""),
        MenuItem2("clickFortuneStar", "财富星", "财富管理VIP签约服务"),
        MenuItem2("", ""),
        MenuItem2("clickConditionOrder", "条件下单", "设置触发条件自动下单"),
        MenuItem2("", ""),
        MenuItem2("clickLocalFund", "场内基金"),
        MenuItem2("clickOpenFund", "开放式基金"),
        MenuItem2("clickOtc", "柜台市场产品"),
        MenuItem2("", ""),
        MenuItem2("deleteWealthFundAccount", "删除财富账户")
    )
}
