/*
 * Configures the chip-distribution screen with view-model argument 1. It inflates the main cost
 * bar and legend into the layout's two ViewStubs, and extends showData to show an average cost and
 * an increase rate, blanking both when there is no data.
 */
package cn.com.ralvilix.beacon.chip

import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import cn.com.ralvilix.beacon.R
import cn.com.ralvilix.beacon.model.ChipDist
import cn.com.ralvilix.util.formatPrice

class ChipDistMainFragment : ChipDistFragment() {

    /**
     * The trends variant passes 0 instead.
     */
    override fun createViewModel(): ChipDistViewModel = ChipDistViewModel(1)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The stubs are inflated after super.onViewCreated. Their views, such as mainCost, are
        // first looked up later in showData, since misses are never cached.
        val priceBar = view.findViewById<ViewStub>(R.id.priceBar)
        priceBar.setLayoutResource(R.layout.chip_dist_cost_bar_main)
        priceBar.inflate()
        val legend = view.findViewById<ViewStub>(R.id.chipDistDiagramLegend)
        legend.setLayoutResource(R.layout.chip_dist_legend_bar_main)
        legend.inflate()
    }

    override fun showData(chipDist: ChipDist?) {
        super.showData(chipDist)
        if (chipDist != null) {
            val mainCost = findViewByIdCached(R.id.mainCost) as TextView
            mainCost.text = formatPrice(chipDist.avgCost)
            val mainIncRate = findViewByIdCached(R.id.mainIncRate) as TextView
            // incRate is formatted as a fraction, so 0.05 shows as "5.00%".
            mainIncRate.text = String.format("%.2f%%", chipDist.incRate * 100)
        } else {
            val mainCost = findViewByIdCached(R.id.mainCost) as TextView
            mainCost.text = ""
            val mainIncRate = findViewByIdCached(R.id.mainIncRate) as TextView
            mainIncRate.text = ""
        }
    }

}
