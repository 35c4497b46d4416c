/*
 * Vertical panel that pages through fund items in a ViewPager with a circle indicator, and shows
 * an open-account prompt with a clickable link. init inflates the layout, installs an empty
 * FundPagerAdapter and binds the indicator to the pager. updateFunds later swaps in an adapter
 * built from the fund list and the login entity. updateFunds copies the hint listener into each
 * adapter it creates, and the setter pushes it into the current one. So the listener reaches the
 * pager whether it is assigned before or after updateFunds.
 */
package cn.com.ralvilix.trade

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import cn.com.ralvilix.model.account.AccountInfo
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.viewpagerindicator.CirclePageIndicator
import java.text.DecimalFormat

class TradeAccountStatusSummary : LinearLayout {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    private val decimalFormat = DecimalFormat("###,##0.00")

    /**
     * The span created in init reads this at click time, so it may be set after construction.
     * While it is null, the link does nothing.
     */
    private var openAccountListener: View.OnClickListener? = null
    private var loginEntity: AccountInfo? = null
    private var fundList: List<FundItem>? = null

    var onClickHintListener: FundPagerAdapter.PageListener? = null
        get
        set(value) {
            field = value
            // The adapter is looked up on each assignment. Only a FundPagerAdapter gets the
            // listener, and any other adapter or a null one is left alone.
            val adapter = findViewById<ViewPager>(R.id.fundViewPager).adapter
            if (adapter is FundPagerAdapter) {
                adapter.pageListener = value
            }
        }

    fun setOpenAccountListener(listener: View.OnClickListener) {
        openAccountListener = listener
    }

    fun setLoginLockBtnListener(listener : View.OnClickListener) {
        findViewById<View>(R.id.tradeLoginButton).setOnClickListener(listener)
    }

    private var fundClickAction : (String) -> Unit = {}
    fun setOnFundClickAction(listener : (String) -> Unit) {
        fundClickAction = listener
    }




    fun updateFunds(fundList: List<FundItem>?, tradeLoginEntity: AccountInfo) {
        this@TradeAccountStatusSummary.fundList = fundList
        this@TradeAccountStatusSummary.loginEntity = tradeLoginEntity
        // A null or empty list falls back to the no-argument adapter and hides the indicator, but
        // the stored fields still take the new values.
        if (fundList.isNullOrEmpty()) {
            findViewById<ViewPager>(R.id.fundViewPager).adapter = FundPagerAdapter(context).also {
                it.pageListener = onClickHintListener
            }
            findViewById<CirclePageIndicator>(R.id.pageIndicator).visibility = View.INVISIBLE
        } else {
            findViewById<ViewPager>(R.id.fundViewPager).adapter = FundPagerAdapter(
                context,
                fundList,
                tradeLoginEntity
            ).also {
                it.pageListener = onClickHintListener
            }
            // The indicator shows only when there are two or more pages. For example, a list with
            // one fund item leaves it invisible.
            if (fundList.size > 1) {
                findViewById<CirclePageIndicator>(R.id.pageIndicator).visibility = View.VISIBLE
            } else {
                findViewById<CirclePageIndicator>(R.id.pageIndicator).visibility = View.INVISIBLE
            }

        }
    }

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.trade_account_status_summary, this)

        findViewById<ViewPager>(R.id.fundViewPager).adapter = FundPagerAdapter(context)

        findViewById<CirclePageIndicator>(R.id.pageIndicator).visibility = View.INVISIBLE
        // The indicator is tied to the pager once here, and updateFunds swaps only the adapter,
        // not the pager.
        findViewById<CirclePageIndicator>(R.id.pageIndicator).setViewPager(findViewById<ViewPager>(R.id.fundViewPager))
        val text = "还没有示例金融账户？    7*24小时在线极速 开户 "

        // The offsets 25 and 27 are hard-coded against this exact string, including its spaces.
        // Editing the text means moving the span bounds too.
        val spannable = SpannableString(text)
        // Characters 25..27 are the clickable "开户" link
        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                openAccountListener?.onClick(widget)
            }
            override fun updateDrawState(ds: TextPaint) {
                ds.color = resources.getColor(R.color.blue_4d)
                ds.isUnderlineText = true
            }

        }, 25, 27, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

        findViewById<TextView>(R.id.openAccount)!!.text = spannable
        // LinkMovementMethod routes touches to the ClickableSpan. The transparent highlight stops
        // the tapped link from being tinted.
        findViewById<TextView>(R.id.openAccount)!!.movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.openAccount)!!.highlightColor = Color.TRANSPARENT
    }


}
