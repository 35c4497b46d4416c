/*
 * Lays out the fixed-term list as a header row, an optional intro row and one row per product, and
 * binds each product's name, tags, values and status. The intro row is left out only when an
 * account exists but is not verified. getItemCount, getItemViewType and onBindViewHolder each
 * recompute that test from AccountManager. Row, header and intro taps go to
 * FixedTermFunctionListener with numeric codes, while the login button goes to
 * ProductClickListener.
 */
package cn.com.ralvilix.supermarket.fixedterm

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.com.ralvilix.model.account.AccountManager
import cn.com.ralvilix.supermarket.ProductClickListener
import cn.com.ralvilix.supermarket.R
import cn.com.ralvilix.supermarket.fund.DqcProductModel
import cn.com.ralvilix.supermarket.fund.FundStatusUtil
import cn.com.ralvilix.supermarket.widget.ProductStatusView
import cn.com.ralvilix.util.ThemeUtils
import cn.com.ralvilix.util.inflate
import cn.com.ralvilix.util.setSpannableText
import cn.com.ralvilix.widget.TagView
import cn.com.ralvilix.widget.ThrottledClickListener

class ProductAdapter(val products: ArrayList<DqcProductModel.DqcProduct>,
                     private val listener: FixedTermFunctionListener,
                     private val loginClickListener: ProductClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder; any value
     * other than productType or introType builds a header.
     */
    private val productType = 1
    private val headerType = 2
    private val introType = 3

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == productType) {
            val itemView = parent.inflate(R.layout.wm_fixed_term_list_item)
            return ProductViewHolder(itemView, listener, loginClickListener)
        } else if (viewType == introType) {
            val headerView = parent.inflate(R.layout.wm_fixed_term_list_intro)
            return IntroViewHolder(headerView, listener)
        } else {
            val headerView = parent.inflate(R.layout.wm_fixed_term_list_header)
            return HeaderViewHolder(headerView, listener)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The intro row is shown unless the account exists but is not verified
        val offset = if (AccountManager.hasAccounts() && !AccountManager.isVerified()) 0 else 1

        // Example: three products with the intro shown give five rows, and positions 2 to 4 map to
        // indexes 0 to 2; without the intro there are four rows, and positions 1 to 3 map to 0 to
        // 2. The position check keeps the header and intro rows out of the ProductViewHolder cast.
        if (position > offset && products.size > 0) {
            val fundHolder = holder as ProductViewHolder
            val product = products[position - offset - 1]
            fundHolder.product = product
            val unVerifiedMode = AccountManager.hasAccounts() && !AccountManager.isVerified()

            val name = fundHolder.containerView.findViewById<TextView>(R.id.name)

            // Every branch calls setLoginMode, because holders are reused and would otherwise keep
            // the visibility left by an earlier product; an unverified account always gets the
            // plain name and no login button.
            when {
                FundStatusUtil.isStateOne(product.rightToken) && !unVerifiedMode -> {
                    name.text = product.rename
                    fundHolder.setLoginMode(false)
                }
                FundStatusUtil.isStateTwo(product.rightToken) && !unVerifiedMode -> {
                    name.text = product.name
                    fundHolder.setLoginMode(true)
                }
                else -> {
                    name.text = product.name
                    fundHolder.setLoginMode(false)
                }
            }

            // A null tag gives no tags; "A||B" splits into A, an empty part and B, and the blank
            // part is dropped.
            val tags = product.tag?.split('|')?.filter { it.isNotBlank() }?.toTypedArray() ?: arrayOf()

            val textColor = ThemeUtils.getThemeColor(fundHolder.itemView.context, R.attr.product_tag_textcolor)
            val bg = ThemeUtils.resolveResourceId(fundHolder.itemView.context, R.attr.product_tag_background)

            val tagView = fundHolder.containerView.findViewById<TagView>(R.id.tag)
            tagView.setColors(textColor, bg)
            tagView.setTags(tags)

            fundHolder.containerView.findViewById<TextView>(R.id.v1).setSpannableText(product.value1)
            fundHolder.containerView.findViewById<TextView>(R.id.v1title).text = product.value1Title
            fundHolder.containerView.findViewById<TextView>(R.id.v2).setSpannableText(product.value2)
            fundHolder.containerView.findViewById<TextView>(R.id.v2title).text = product.value2Title
            fundHolder.containerView.findViewById<ProductStatusView>(R.id.orderStatus).setStatus(product.status, product.statusDesc, product.statusTime, false)
        }
    }

    override fun getItemCount(): Int {
        // Example: five products and an unverified account give 5 + 1 + 0 = 6 rows, the header
        // plus five products.
        return products.size + 1 + if (AccountManager.hasAccounts() && !AccountManager.isVerified()) 0 else 1
    }

    override fun getItemViewType(position: Int): Int {
        if (position == 0) {
            return headerType
        } else if (position == 1) {
            // This is the negation of the offset test in onBindViewHolder, so both agree on
            // whether position 1 is the intro row.
            return if (!AccountManager.hasAccounts() || AccountManager.isVerified()) {
                introType
            } else {
                productType
            }
        } else {
            return productType
        }
    }

    class IntroViewHolder(val containerView: View, listener: FixedTermFunctionListener) : RecyclerView.ViewHolder(containerView) {
        init {
            containerView.findViewById<ImageView>(R.id.introIv).setOnClickListener(FunctionClickListener(listener, 4))
        }
    }

    class HeaderViewHolder(val containerView: View, listener: FixedTermFunctionListener) : RecyclerView.ViewHolder(containerView) {
        init {
            containerView.findViewById<LinearLayout>(R.id.ttl).setOnClickListener(FunctionClickListener(listener, 1))
            containerView.findViewById<LinearLayout>(R.id.jzl).setOnClickListener(FunctionClickListener(listener, 2))
            containerView.findViewById<LinearLayout>(R.id.rrtb).setOnClickListener(FunctionClickListener(listener, 3))
        }
    }

    class ProductViewHolder(val containerView: View, listener: FixedTermFunctionListener, loginClickListener: ProductClickListener) : RecyclerView.ViewHolder(containerView) {
        /**
         * Assigned in onBindViewHolder; the click handlers below read it when tapped, so a holder
         * must be bound before it can handle clicks.
         */
        lateinit var product: DqcProductModel.DqcProduct

        init {
            containerView.setOnClickListener(object : ThrottledClickListener() {
                override fun dispatchClick(view: View) {
                    val arg = Bundle()
                    arg.putString("code", product.code)
                    arg.putString("name", product.name)
                    arg.putString("dispClass", product.dispClass)
                    // Only the row tap sends needTradeLogin, taken from isTradable(); the order
                    // button below sends the same three strings under code 12.
                    arg.putBoolean("needTradeLogin", product.isTradable())
                    listener.onFunctionSelected(11, arg)
                }
            })
            containerView.findViewById<ProductStatusView>(R.id.orderStatus).setOrderBtnClickListener(object: ThrottledClickListener() {
                override fun dispatchClick(view: View) {
                    val arg = Bundle()
                    arg.putString("code", product.code)
                    arg.putString("name", product.name)
                    arg.putString("dispClass", product.dispClass)
                    listener.onFunctionSelected(12, arg)
                }
            })

            containerView.findViewById<Button>(R.id.loginBtn).setOnClickListener(object : ThrottledClickListener() {
                override fun dispatchClick(view: View) {
                    // Forwards to the adapter's ProductClickListener, which FixedTermFragment
                    // implements by starting the trade login.
                    loginClickListener.onLoginClick()
                }
            })
        }

        /**
         * needLogin true swaps the tag, divider, info row and order status for the login button,
         * and false does the reverse, so each call sets all five views.
         */
        fun setLoginMode(needLogin: Boolean) {
            if (needLogin) {
                containerView.findViewById<TagView>(R.id.tag).visibility = View.GONE
                containerView.findViewById<View>(R.id.dividerUnderTag).visibility = View.GONE
                containerView.findViewById<LinearLayout>(R.id.rowInfo).visibility = View.GONE
                containerView.findViewById<ProductStatusView>(R.id.orderStatus).visibility = View.GONE
                containerView.findViewById<Button>(R.id.loginBtn).visibility = View.VISIBLE
            } else {
                containerView.findViewById<TagView>(R.id.tag).visibility = View.VISIBLE
                containerView.findViewById<View>(R.id.dividerUnderTag).visibility = View.VISIBLE
                containerView.findViewById<LinearLayout>(R.id.rowInfo).visibility = View.VISIBLE
                containerView.findViewById<ProductStatusView>(R.id.orderStatus).visibility = View.VISIBLE
                containerView.findViewById<Button>(R.id.loginBtn).visibility = View.GONE
            }
        }
    }
}
