/*
 * Each load-more event requests products through the fragment's model, using the session captured
 * at construction.
 */
package cn.com.ralvilix.supermarket.fixedterm

import androidx.core.util.Pair
import cn.com.ralvilix.recyclerview.EndlessScrollListener

class FixedTermScrollListener(private val fragment: FixedTermFragment, private val session: Pair<String, String>): EndlessScrollListener() {
    override fun onLoadMore(page: Int) {
        fragment.model.requestDqcList(session.second)
    }
}
