/*
 * Lets the user pick an OTC broker from a list that BrokerViewModel fetches, narrowed by a search
 * box. onResume and the retry control ask the view model for brokers. Its LiveData then drives
 * showBrokers, which installs a new BrokerAdapter, or showError, which shows the error and a retry
 * control. The text watcher rebuilds the adapter's filteredBrokers from the full list on every
 * edit. Tapping a row stores the broker per organisation in OtcBrokerModel's cache and reports it
 * to the host activity, which onAttach requires to implement BrokerSelectListener.
 */
package cn.com.ralvilix.trade.otc

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import cn.com.ralvilix.interactive.InteractivePageHost
import cn.com.ralvilix.interactive.Interactives
import cn.com.ralvilix.model.trade.otc.OtcBroker
import cn.com.ralvilix.model.trade.otc.OtcBrokerModel
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration
import cn.com.ralvilix.trade.BaseTradeFragment
import cn.com.ralvilix.trade.R
import cn.com.ralvilix.widget.ThrottledClickListener

class OtcChooseBrokerFragment : BaseTradeFragment() {

    /**
     * Set in onAttach, which throws if the host lacks the interface, so later uses can rely on it
     * being present.
     */
    private lateinit var mListener: BrokerSelectListener
    private val interactor: InteractivePageHost = Interactives.forFragment(this)
    /**
     * Built with its constructor and held in a field, so each new fragment instance gets its own
     * view model and request state.
     */
    private val viewModel = BrokerViewModel()

    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        // The safe cast yields null for a host without the interface, and the elvis turns that
        // into a ClassCastException naming the host.
        mListener = activity as? BrokerSelectListener
                ?: throw ClassCastException(activity.toString() + " must implement " + BrokerSelectListener::class.java.simpleName)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.otc_choose_broker_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<EditText>(R.id.searchText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            // Matches the query as a substring of name or number against the full brokers list, so
            // deleting characters widens the result again; for example, "12" keeps a broker whose
            // number is "0123".
            override fun afterTextChanged(s: Editable) {
                val listView = requireView().findViewById<RecyclerView>(R.id.listView)
                val adapter = listView.adapter
                // Until the first broker list arrives the RecyclerView has no BrokerAdapter, so
                // typing has no effect.
                if (adapter is BrokerAdapter) {
                    // Filter by broker name or number; an empty query clears the filter
                    if (s.isEmpty()) {
                        adapter.filteredBrokers = null
                    } else {
                        val filteredList = ArrayList<OtcBroker>()
                        for (broker in adapter.brokers) {
                            if (broker.brokerName.contains(s) || broker.brokerNo.contains(s)) {
                                filteredList.add(broker)
                            }
                        }
                        adapter.filteredBrokers = filteredList
                    }
                    adapter.notifyDataSetChanged()
                    // Only a non-empty query with zero matches hides the list; clearing the query
                    // always shows the list again.
                    if (s.isNotEmpty() && adapter.itemCount == 0) {
                        listView.visibility = View.GONE
                        interactor.showLoadingText(requireView().findViewById<LinearLayout>(R.id.listKeeper), "该人员不存在")
                    } else {
                        interactor.hideLoading()
                        listView.visibility = View.VISIBLE
                    }
                }
            }
        })

        requireView().findViewById<RecyclerView>(R.id.listView).addItemDecoration(HorizontalDividerDecoration(context))
    }

    override fun onResume() {
        super.onResume()
        // A true result means a request was sent, so a placeholder is shown in listKeeper while
        // waiting; on false nothing is shown here.
        if (isTradeEnabled()) {
            if (viewModel.requestBrokers(loginType)) {
                interactor.showNoDataText(requireView().findViewById<LinearLayout>(R.id.listKeeper), null)
            }
        }
    }

    /**
     * Retry action: clears the placeholder and repeats the same request path as onResume.
     */
    private val itemClickListener: ThrottledClickListener = object : ThrottledClickListener() {
        override fun dispatchClick(v: View) {
            interactor.hideNoData()
            if (viewModel.requestBrokers(loginType)) {
                interactor.showNoDataText(requireView().findViewById<LinearLayout>(R.id.listKeeper), null)
            }
        }
    }

    private var errorDialog: ProductListAdapter? = null

    /**
     * Registered in the constructor with this fragment as lifecycle owner, so each instance
     * observes once and updates arrive only while the fragment is started.
     */
    init {
        viewModel.brokersLiveData.observe(this,
                Observer { brokers -> showBrokers(brokers) }
        )
        viewModel.errorLiveData.observe(this,
                Observer { error -> showError(error) })
    }

    /**
     * Every result replaces the adapter, discarding any filter in effect; an empty list also shows
     * a text placeholder in listKeeper.
     */
    private fun showBrokers(brokers: List<OtcBroker>?) {
        interactor.hideRetry()
        if (brokers!!.isEmpty()) {
            interactor.showLoadingText(requireView().findViewById<LinearLayout>(R.id.listKeeper), null)
        }
        // A fresh adapter starts with filteredBrokers null, so it shows zero rows until the search
        // text changes.
        requireView().findViewById<RecyclerView>(R.id.listView).adapter = BrokerAdapter(brokers)
    }

    private fun showError(error: String?) {
        interactor.hideRetry()
        interactor.showError(error!!)
        errorDialog?.setData(null)
        // The retry control in listKeeper is wired to itemClickListener, which re-requests the
        // brokers.
        interactor.showRetry(requireView().findViewById<LinearLayout>(R.id.listKeeper), null, itemClickListener)
    }

    /**
     * Holds the full list in brokers and the visible subset in filteredBrokers; row positions
     * index filteredBrokers only.
     */
    inner class BrokerAdapter(val brokers: List<OtcBroker>) : androidx.recyclerview.widget.RecyclerView.Adapter<BrokerAdapter.BrokerViewHolder>() {

        var filteredBrokers: MutableList<OtcBroker>? = null

        override fun onBindViewHolder(holder: BrokerViewHolder, position: Int) {
            // Matches getItemCount, which is 0 while filteredBrokers is null, so binding only
            // happens for filtered rows.
            if (filteredBrokers!=null) {
                val broker = filteredBrokers!![position]
                holder.broker = broker
                holder.containerView.findViewById<TextView>(R.id.name).text = broker.brokerName
                holder.containerView.findViewById<TextView>(R.id.number).text = broker.brokerNo
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BrokerViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.otc_choose_broker_item, parent, false)
            return BrokerViewHolder(view)
        }

        override fun getItemCount(): Int {
            // Null means no active query and counts as zero rows, not as the whole list.
            return if (filteredBrokers != null) filteredBrokers!!.size else 0
        }

        inner class BrokerViewHolder(val containerView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(containerView), View.OnClickListener {

            /**
             * Assigned in onBindViewHolder, so a click only reaches onClick after the holder has
             * been bound.
             */
            lateinit var broker: OtcBroker

            init {

                itemView.setOnClickListener(this)
            }

            /**
             * Caches the choice under orgId only when the view model holds an entity from an
             * earlier successful lookup; the listener is told about the broker either way.
             */
            override fun onClick(v: View) {
                val entity = viewModel.entity
                if (entity != null) {
                    // Remember the chosen broker for this organisation
                    val orgId = entity.orgId
                    OtcBrokerModel.brokersByOrg[orgId] = broker
                    OtcBrokerModel.saveBrokersToCache()
                }

                mListener.onBrokerSelected(broker)
            }
        }
    }

    interface BrokerSelectListener {
        fun onBrokerSelected(broker: OtcBroker)
    }

}
