package cn.com.ralvilix.recyclerview

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

// Reports the first visible position and the child count once the list is first filled
// and again whenever scrolling comes to rest.
abstract class LinearScrollListener : RecyclerView.OnScrollListener() {

   private var firstVisiblePosition = 0
   private var childCount = 0

   final override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
      val oldCount = childCount
      childCount = recyclerView.childCount
      // This fails with a cast exception unless the layout manager is a LinearLayoutManager.
      val layoutManager = recyclerView.layoutManager as LinearLayoutManager
      firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
      // Only the change from empty to filled is reported here, and later scroll steps just update
      // the stored values.
      if (oldCount == 0 && childCount > 0) {
         onScrolled(firstVisiblePosition, childCount)
      }
   }

   final override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
      // This reports the values stored by the last onScrolled, and nothing is reported while the
      // list is empty.
      if (newState == RecyclerView.SCROLL_STATE_IDLE && childCount > 0) {
         onScrolled(firstVisiblePosition, childCount)
      }
   }

   abstract fun onScrolled(firstVisible: Int, count: Int)
}
