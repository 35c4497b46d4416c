/*
 * Shows one capital-holding list, chosen by the "CapitalType" intent extra. onCreate resolves the
 * extra with CapitalHoldingType.findByName and puts the type's name in the toolbar title. It wires
 * the back and search buttons to listeners from the base class. It then adds the matching nested
 * TrendListFragment subclass into R.id.container. Each nested subclass fixes the list type it
 * passes to TrendListFragment, so the fragment can be built with no arguments.
 */
package cn.com.ralvilix.hq.hs.capital

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import cn.com.ralvilix.hq.SearchToolBarActivity
import cn.com.ralvilix.hq.hs.markettrend.TrendListFragment
import cn.com.ralvilix.hq.market.R

class CapitalHoldingListActivity : SearchToolBarActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Passing null instead of savedInstanceState means no previously added fragment is
        // restored on recreation. The fragment added below is then the only one in the container.
        super.onCreate(null)
        setContentView(R.layout.hq_hs_capital_holder_activity)
        // A missing extra or an unknown name gives null. The title is then empty and no fragment
        // is added.
        val capital = intent.getStringExtra("CapitalType")?.let { CapitalHoldingType.findByName(it) }

        val titleTv: TextView = findViewById(R.id.toolbarTitle)
        titleTv.text = capital?.name
        findViewById<ImageView>(R.id.backBtn).setOnClickListener(backListener)

        findViewById<ImageView>(R.id.search).setOnClickListener(searchClickListener)
        val fragment = if(capital != null) {
            // Types are matched by name. A resolved type outside these seven leaves the container
            // empty.
            when(capital.name) {
                CapitalHoldingType.socialHolding.name -> Ssf()
                CapitalHoldingType.annuityHolding.name -> Annuity()
                CapitalHoldingType.qfiiHolding.name -> Qfii()
                CapitalHoldingType.trustHolding.name -> Trust()
                CapitalHoldingType.insurHolding.name -> Insure()
                CapitalHoldingType.traderHolding.name -> Trader()
                CapitalHoldingType.fundHolding.name -> Fund()
                else -> {null}
            }
        }else {null}
        if(fragment != null) {
            val fragmentManager = supportFragmentManager
            val transaction = fragmentManager.beginTransaction()
            transaction.add(R.id.container, fragment)
            // commitAllowingStateLoss lets the add go through even after the activity's state has
            // been saved. The cost is that this transaction may be missing after a restore.
            transaction.commitAllowingStateLoss()
        }
    }

    /**
     * Each subclass has a no-argument constructor, as fragments need in order to be re-created by
     * the framework, and still carries its own list type.
     */
    class Ssf : TrendListFragment(CapitalHoldingType.socialHolding.listType) {
        override fun onDestroyView() {
            super.onDestroyView()
        }
    }
    class Annuity : TrendListFragment(CapitalHoldingType.annuityHolding.listType) {
        override fun onDestroyView() {
            super.onDestroyView()
        }
    }
    class Qfii : TrendListFragment(CapitalHoldingType.qfiiHolding.listType) {
        override fun onDestroyView() {
            super.onDestroyView()
        }
    }
    class Trust : TrendListFragment(CapitalHoldingType.trustHolding.listType) {
        override fun onDestroyView() {
            super.onDestroyView()
        }
    }
    class Insure : TrendListFragment(CapitalHoldingType.insurHolding.listType) {
        override fun onDestroyView() {
            super.onDestroyView()
        }
    }
    class Trader : TrendListFragment(CapitalHoldingType.traderHolding.listType) {
        override fun onDestroyView() {
            super.onDestroyView()
        }
    }
    class Fund : TrendListFragment(CapitalHoldingType.fundHolding.listType) {
        override fun onDestroyView() {
            super.onDestroyView()
        }
    }
}
