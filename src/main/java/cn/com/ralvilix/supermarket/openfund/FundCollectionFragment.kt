/*
 * Shows the user's watched funds as a list whose rows fill in with fund details that are fetched
 * lazily. WatchStore sends the watch list through onResult once onResume registers this fragment,
 * and the adapter reads the shared products list directly. Binding a row whose code is missing
 * from fundInfoMap queues the code. One handler message then sends all queued codes in a single
 * requestZxList call, and its onZxList reply fills the map and refreshes the list. After the fund
 * rows the adapter adds a row that hosts a recommendation child fragment, or an empty prompt plus
 * that row when the list is empty.
 */
package cn.com.ralvilix.supermarket.openfund

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import cn.com.ralvilix.model.ValueCallback
import cn.com.ralvilix.model.account.LoginType
import cn.com.ralvilix.model.watch.WatchItem
import cn.com.ralvilix.model.watch.WatchStore
import cn.com.ralvilix.supermarket.R
import cn.com.ralvilix.supermarket.fund.FundInfo
import cn.com.ralvilix.supermarket.fund.ZxListModel
import cn.com.ralvilix.trade.fund.FundRecommendFragment
import cn.com.ralvilix.trade.fund.recommend.RecommendType
import cn.com.ralvilix.util.inflate
import cn.com.ralvilix.util.setSpannableText
import cn.com.ralvilix.widget.ThrottledClickListener
import com.talvirex.net.ErrorKind
import com.mcxtzhang.swipemenulib.SwipeMenuLayout

class FundCollectionFragment : Fragment(), ValueCallback<List<WatchItem>>, ZxListModel.ZxListCallback {
    /**
     * Passes this fragment as the callback, so detail replies arrive in onZxList.
     */
    private val presenter: ZxListModel = ZxListModel(this)

    /**
     * Replaced wholesale in onResult, and edited in place by the delete and move-to-top handlers,
     * which then tell WatchStore.
     */
    private val products: MutableList<WatchItem> = mutableListOf()
    /**
     * Entries are keyed by fund code and only ever added or overwritten, so details stay cached
     * across list refreshes.
     */
    private val fundInfoMap: MutableMap<String, FundInfo> = mutableMapOf()

    private lateinit var listener: OpenFundCallback

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement OpenFundCallback; otherwise attaching throws.
        if (context is OpenFundCallback) {
            this.listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OpenFundFunctionListener")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.openfund_collection_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val recyclerView: RecyclerView = view.findViewById(R.id.list)
        val ctx = context!!
        // The transparent divider only adds spacing between rows.
        val divideTransparent: Drawable = ContextCompat.getDrawable(ctx, R.drawable.divider_bar_transparent)!!
        val dividerItem = DividerItemDecoration(ctx, DividerItemDecoration.VERTICAL)
        dividerItem.setDrawable(divideTransparent)
        recyclerView.addItemDecoration(dividerItem)
    }

    override fun onResume() {
        super.onResume()
        WatchStore.getInstance().addListener(this)
    }

    override fun onResult(collection: List<WatchItem>) {
        collection as List<WatchItem>
        // A null context means the fragment is detached, so the result is dropped.
        if (context != null) {
            products.clear()
            products.addAll(collection)
            val recyclerView = requireView().findViewById<RecyclerView>(R.id.list)
            // The first result creates the adapter; later results just notify it, because it reads
            // products directly.
            if (recyclerView.adapter == null) {
                recyclerView.adapter = FundCollectionAdapter(listener)
            } else {
                recyclerView.adapter!!.notifyDataSetChanged()
            }
        }
    }

    override fun onZxList(items: Array<FundInfo>) {
        if (context == null) return
        items.forEach { fundInfoMap[it.fundCode] = it }
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.list)
        recyclerView.adapter?.notifyDataSetChanged()
    }

    // Collects the fund codes queued while binding and requests them in one call.
    private val handler = Handler(object : Handler.Callback {
        override fun handleMessage(msg: Message): Boolean {
            // The message is handled on a later pass of the looper, so codes queued by every row
            // bound in the same layout pass go out in one request.
            presenter.requestZxList(pendingCodes.toTypedArray())
            // toTypedArray made a separate array, so clearing here does not change what was sent.
            pendingCodes.clear()
            return true
        }
    })

    private val pendingCodes = mutableListOf<String>()

    private fun enqueueCode(code: String) {
        pendingCodes.add(code)
        // If three rows are bound in a row, there are three adds but only one message, because
        // later calls see a message already pending.
        if (!handler.hasMessages(0)) handler.sendEmptyMessage(0)
    }

    override fun onError(msg: String) {

    }

    override fun onNetError(netError: ErrorKind) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    inner class FundCollectionAdapter(
            private val listener: OpenFundCallback
    ) : androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {
        /**
         * With no products there are two rows, a prompt and the recommendation. With 3 products
         * there are 4 rows, and the last is the recommendation.
         */
        override fun getItemCount(): Int = if (products.isEmpty()) 2 else products.size + 1

        /**
         * Type 0 is the empty prompt, 1 a fund row, 2 the recommendation. For example, with 3
         * products, position 3 gives type 2.
         */
        override fun getItemViewType(position: Int): Int = when {
            products.isEmpty() -> when (position) {
                0 -> 0
                else -> 2
            }
            position < products.size -> 1
            else -> 2
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = when (viewType) {
            0 -> EmptyPromptHolder(parent, parent.inflate(R.layout.openfund_collection_empty_prompt_view))
            1 -> FundItemHolder(parent.inflate(R.layout.openfund_colection_list_item), listener)
            else -> RecommendHolder(FrameLayout(parent.context).apply {
                id = R.id.recommendFundFragment
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                setBackgroundColor(Color.CYAN)
            })
        }

        override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
            if (holder is FundItemHolder) {
                // Safe indexing, since type 1 is only returned for position < products.size.
                holder.product = products[position]
                (holder.containerView.findViewById(R.id.code) as TextView).text = holder.product.code
                val fundInfo = fundInfoMap[holder.product.code]
                // Blanking every field stops a recycled holder from showing another fund's details
                // while this code's details are requested.
                if (fundInfo == null) {
                    (holder.containerView.findViewById(R.id.name) as TextView).text = ""
                    (holder.containerView.findViewById(R.id.tag) as TextView).text = ""
                    (holder.containerView.findViewById(R.id.v1) as TextView).text = ""
                    (holder.containerView.findViewById(R.id.v1title) as TextView).text = ""
                    (holder.containerView.findViewById(R.id.v2) as TextView).text = ""
                    (holder.containerView.findViewById(R.id.v2title) as TextView).text = ""
                    enqueueCode(holder.product.code)
                } else {
                    (holder.containerView.findViewById(R.id.name) as TextView)
                            .text = fundInfo.fundName
                    (holder.containerView.findViewById(R.id.tag) as TextView)
                            .text = fundInfo.fundTypeDesc
                    val v1 = holder.containerView.findViewById(R.id.v1) as TextView
                    v1.setSpannableText(fundInfo.rateOne?.value)
                    val vT1 = holder.containerView.findViewById(R.id.v1title) as TextView
                    vT1.text = fundInfo.rateOne?.desc ?: ""
                    val v2 = holder.containerView.findViewById(R.id.v2) as TextView
                    v2.setSpannableText(fundInfo.rateTwo?.value)
                    val vT2 = holder.containerView.findViewById(R.id.v2title) as TextView
                    vT2.text = fundInfo.rateTwo?.desc ?: ""
                }

            }
        }

        override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
            if (holder is RecommendHolder) {
                // The child fragment is added only on the first attach of this holder's view.
                // Later attaches reuse the view that already holds it.
                if ((holder.itemView as ViewGroup).childCount == 0) {
                    val recommendFragment = FundRecommendFragment.newInstance(
                            LoginType.LOGIN_TYPE_COMMON,
                            "猜您喜欢",
                            RecommendType.JJTJ,
                            true,
                            "基金-我的自选页"
                    )
                    // commitNow runs the transaction at once, so the fragment's view is already
                    // inside the frame when requestLayout below asks for a new measure.
                    this@FundCollectionFragment.childFragmentManager.beginTransaction()
                            .replace(R.id.recommendFundFragment,
                                    recommendFragment)
                            .commitNowAllowingStateLoss()
                    holder.itemView.requestLayout()
                }
            }
        }

        inner class EmptyPromptHolder(val parent: ViewGroup, view: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(view)

        inner class RecommendHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView)

        inner class FundItemHolder(
                val containerView: View,
                private val listener: OpenFundCallback
        ) : androidx.recyclerview.widget.RecyclerView.ViewHolder(containerView) {
            /**
             * Set in onBindViewHolder before any click can read it.
             */
            lateinit var product: WatchItem

            init {
                containerView.findViewById<View>(R.id.info).setOnClickListener(object : ThrottledClickListener() {
                    override fun dispatchClick(v: View) {
                        listener.onOpen(product.code, product.tag, product.name)
                    }
                })
                (containerView.findViewById(R.id.delete) as TextView).setOnClickListener(object : ThrottledClickListener() {
                    override fun dispatchClick(v: View) {
                        // Fund rows come before the recommendation row, so the adapter position is
                        // also the index in products.
                        val position = this@FundItemHolder.adapterPosition
                        products.removeAt(position)
                        // When the last fund goes, the count stays 2 but the first row turns into
                        // the empty prompt. So a full refresh is needed, because notifyItemRemoved
                        // would imply a count of 1.
                        if (products.isEmpty()) notifyDataSetChanged() else notifyItemRemoved(position)
                        WatchStore.getInstance().remove(product.code)
                    }

                })
                (containerView.findViewById(R.id.bumpToTop) as TextView).setOnClickListener(object : ThrottledClickListener() {
                    override fun dispatchClick(v: View) {
                        val oldPosition = this@FundItemHolder.adapterPosition
                        val newPosition = 0
                        // removeAt returns the item, which is put back at index 0. For example,
                        // [A,B,C] with C at 2 becomes [C,A,B], then notifyItemMoved(2,0).
                        products.add(newPosition, products.removeAt(oldPosition))
                        (containerView as SwipeMenuLayout).smoothClose()
                        notifyItemMoved(oldPosition, newPosition)
                        WatchStore.getInstance().moveToTop(product.code)
                    }

                })
            }
        }
    }
}
