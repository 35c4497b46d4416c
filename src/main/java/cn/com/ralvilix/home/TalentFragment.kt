/*
 * Shows a home-screen section with a title bar, a list of posts and a list of portfolios, all
 * driven by a TalentRecmViewModel. The fragment registers LiveData observers in onCreate, sets up
 * the title and both RecyclerViews once the view exists, and asks the view model to load on every
 * resume and on refresh. Observer callbacks go through the companion helpers, which either swap in
 * a fresh adapter or hide a list when its data is null or empty. A single TalentItemListener,
 * built in onAttach, serves both adapters and the title bar.
 */
package cn.com.ralvilix.home

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.com.ralvilix.home.data.PovRequest
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration
import cn.com.ralvilix.widget.ThrottledClickListener
import cn.com.ralvilix.widget.image.ImageViewLoader
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView

class TalentFragment : BaseHomeSubFragment() {

    private lateinit var mListener: TalentItemListener
    private lateinit var viewModel: TalentRecmViewModel

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // TalentItemListener reads the fragment's activity when it is constructed, so it is
        // created here, after attachment.
        mListener = TalentItemListener(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = TalentRecmViewModel()
        // Each emitted post list replaces the whole post adapter through updatePovs.
        viewModel.povsLiveData.observe(this) { posts ->
            updatePovs(this, posts)
        }
        // The value pairs the portfolio list with the mask flag; a null pair hides the portfolio
        // section just as an empty list would.
        viewModel.portfoliosLiveData.observe(this) {
            if (it != null) {
                updatePortfolio(this, it.first, it.second)
            }
            else {
                updatePortfolio(this, null, false)
            }
        }
        viewModel.loadingLiveData.observe(this) {
            // Comparing with true lets a null value fall through to GONE.
            if (it == true) {
                requireView().findViewById<View>(R.id.no_data_view).visibility = View.VISIBLE
            }
            else {
                requireView().findViewById<View>(R.id.no_data_view).visibility = View.GONE
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.home_talent_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val titleImgUrl = JsonUtils.getJsonString(
            propValue, "titleIcon"
        )
        ImageViewLoader.display(requireView().findViewById<ImageView>(R.id.titleIcon), "home_TalentFragment_Title", titleImgUrl, R.drawable.icon_home_talent)

        val moreClickUrl = JsonUtils.getJsonString(
            propValue, "moreClickUrl"
        )
        // Without a URL the title bar gets no click handler and its arrow is hidden; with one, a
        // tap opens it through the shared listener.
        if (!moreClickUrl.isNullOrEmpty()) {
            requireView().findViewById<View>(R.id.titleBar).setOnClickListener(ThrottledClickListener(View.OnClickListener {
                mListener.openLink(moreClickUrl)
            }
            ))
        }
        else {
            requireView().findViewById<View>(R.id.rightArrow).visibility = View.GONE
        }

        // Nested scrolling is turned off on both lists, so they do not run their own nested-scroll
        // handling inside the enclosing layout.
        requireView().findViewById<RecyclerView>(R.id.povRecyclerView).isNestedScrollingEnabled = false
        requireView().findViewById<RecyclerView>(R.id.povRecyclerView).addItemDecoration(
            HorizontalDividerDecoration(
                context!!
            )
        )

        requireView().findViewById<RecyclerView>(R.id.portfolioRecyclerView).isNestedScrollingEnabled = false
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume means that returning to the screen fetches data again and
        // rebuilds both adapters through the observers.
        viewModel.loadData()
    }

    override fun refresh() {
        viewModel.loadData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Non-empty data builds a new PovAdapter each time rather than updating the old one; null
         * or empty data detaches the adapter and hides the list.
         */
        private fun updatePovs(fragment: TalentFragment, povs: List<PovRequest.PovPostItem>?) {
            if (!povs.isNullOrEmpty()) {
                val adapter = PovAdapter(povs, fragment.mListener)
                fragment.requireView().findViewById<RecyclerView>(R.id.povRecyclerView).adapter = adapter
                fragment.requireView().findViewById<RecyclerView>(R.id.povRecyclerView).visibility = View.VISIBLE
            }
            else {
                fragment.requireView().findViewById<RecyclerView>(R.id.povRecyclerView).adapter = null
                fragment.requireView().findViewById<RecyclerView>(R.id.povRecyclerView).visibility = View.GONE
            }
        }

        private fun updatePortfolio(
            fragment: TalentFragment,
            portfolios: List<PovRequest.PovZuheItem>?,
            mask: Boolean
        ) {
            if (!portfolios.isNullOrEmpty()) {
                fragment.requireView().findViewById<View>(R.id.portfolioTitle).visibility = View.VISIBLE
                fragment.requireView().findViewById<RecyclerView>(R.id.portfolioRecyclerView).visibility = View.VISIBLE

                // The mask flag becomes the adapter's maskStockCode, which decides how each card's
                // stock line is built.
                fragment.requireView().findViewById<RecyclerView>(R.id.portfolioRecyclerView).adapter =
                    PortfolioAdapter(portfolios, mask, fragment.mListener)
            }
            else {
                fragment.requireView().findViewById<View>(R.id.portfolioTitle).visibility = View.GONE
                fragment.requireView().findViewById<RecyclerView>(R.id.portfolioRecyclerView).visibility = View.GONE
                fragment.requireView().findViewById<RecyclerView>(R.id.portfolioRecyclerView).adapter = null
            }
        }
    }

}
