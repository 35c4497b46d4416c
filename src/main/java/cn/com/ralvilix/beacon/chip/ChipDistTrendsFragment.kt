/*
 * Configures the chip-distribution screen with view-model argument 0. It inflates the trends cost
 * bar and legend into the layout's two ViewStubs, and extends showData to display the average
 * cost, support price and pressure price. When a date has no data, all three are blanked, so
 * values from a previously shown date do not remain.
 */
package cn.com.ralvilix.beacon.chip

import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import cn.com.ralvilix.beacon.R
import cn.com.ralvilix.beacon.model.ChipDist
import cn.com.ralvilix.util.formatPrice

class ChipDistTrendsFragment : ChipDistFragment() {

    /**
     * The main variant passes 1 instead.
     */
    override fun createViewModel(): ChipDistViewModel = ChipDistViewModel(0)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cost fields used in showData live inside these stubs, so they exist only after these
        // inflate calls.
        val priceBar = view.findViewById<ViewStub>(R.id.priceBar)
        priceBar.setLayoutResource(R.layout.chip_dist_cost_bar_trends)
        priceBar.inflate()
        val legend = view.findViewById<ViewStub>(R.id.chipDistDiagramLegend)
        legend.setLayoutResource(R.layout.chip_dist_legend_bar_trends)
        legend.inflate()
    }

    /**
     * Runs after the base class has updated the earnings bar and diagram, and passes each price
     * through formatPrice.
     */
    override fun showData(chipDist: ChipDist?) {
        super.showData(chipDist)
        if (chipDist != null) {
            val avgCost = findViewByIdCached(R.id.avgCost) as TextView
            avgCost.text = formatPrice(chipDist.avgCost)
            val supportPrice = findViewByIdCached(R.id.supportPrice) as TextView
            supportPrice.text = formatPrice(chipDist.supportPrice)
            val pressurePrice = findViewByIdCached(R.id.pressurePrice) as TextView
            pressurePrice.text = formatPrice(chipDist.pressurePrice)
        } else {
            val avgCost = findViewByIdCached(R.id.avgCost) as TextView
            avgCost.text = ""
            val supportPrice = findViewByIdCached(R.id.supportPrice) as TextView
            supportPrice.text = ""
            val pressurePrice = findViewByIdCached(R.id.pressurePrice) as TextView
            pressurePrice.text = ""
        }
    }

}
