/*
 * Shows the result of a fund order. onCreate reads ResultType from the launching intent, sets the
 * toolbar title and puts the matching result fragment into the container. It also puts a
 * FundRecommendFragment into the recommend slot. When a recommended item is picked, its detail
 * page opens and this screen closes.
 */
package cn.com.ralvilix.trade.fund

import android.os.Bundle
import android.widget.ImageView
import cn.com.ralvilix.LoginRequiredActivity
import cn.com.ralvilix.model.account.LoginType
import cn.com.ralvilix.trade.fund.recommend.FundRecommendItem
import cn.com.ralvilix.trade.fund.recommend.RecommendType
import cn.com.ralvilix.tradecore.R
import cn.com.ralvilix.widget.AutoResizeTextView

class FundOrderSuccessActivity : LoginRequiredActivity(), FundRecommendFragment.OnFundItemSelectedListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.wmp_order_success_activity)

        val backBtn = findViewById<ImageView>(R.id.backBtn)
        backBtn.setOnClickListener(backListener)

        val resultType = intent.getIntExtra("ResultType", -1)
        findViewById<AutoResizeTextView>(R.id.toolbarTitle).text =
                when (resultType) {
                    0 -> "购买成功"
                    1 -> "赎回结果"
                    2 -> "撤单成功"
                    else -> "出错啦"
                }
        // ResultType 0, 1 and 2 map to Buy, Redeem and CancelOrder; any other value gives null.
        val frag = when (resultType) {
            0 -> Buy()
            1 -> Redeem()
            2 -> CancelOrder()
            else -> null
        }
        // Every intent extra is handed on, so the fragment can read CancelOp, ProductName, Amount,
        // SNO and ResultType directly.
        frag?.arguments = intent.extras

        val tradeLoginType = intent.getSerializableExtra("loginType") as? LoginType

        // Redeem results get their own recommendation page name; buys and cancellations share the
        // other one.
        val uacPageName = if(resultType ==1) "猜您喜欢" else "购买了该产品的客户还买了"

        // The page name passed last is the current toolbar title with "页" added, so it follows
        // whichever ResultType branch set the title.
        val fragment = FundRecommendFragment.newInstance(
                tradeLoginType,
                uacPageName,
                RecommendType.All,
                true,
                "${findViewById<AutoResizeTextView>(R.id.toolbarTitle).text}页"
        )

        supportFragmentManager
                .beginTransaction()
                .replace(R.id.container, frag!!)
                .replace(R.id.recommend, fragment)
                .commitAllowingStateLoss()
    }

    /**
     * The recommended fund's detail page opens first, and then this result screen is finished.
     */
    override fun onFundItemSelected(item: FundRecommendItem, uacPageName: String) {
        gotoRecommendFund(item, uacPageName)
        finish()
    }

    /**
     * Buy, Redeem and CancelOrder add no members, so each behaves exactly like
     * FundOrderSuccessFragment.
     */
    class Buy: FundOrderSuccessFragment()

    class Redeem: FundOrderSuccessFragment()

    class CancelOrder: FundOrderSuccessFragment()
}
