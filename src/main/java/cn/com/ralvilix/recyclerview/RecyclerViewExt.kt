/*
 * Lets a lambda receive LinearScrollListener's reports by wrapping it in an anonymous subclass and
 * registering it on this RecyclerView.
 */
package cn.com.ralvilix.recyclerview

import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.addOnScrolledListener(body: (firstVisible: Int, count: Int) -> Unit) {
   val listener = object : LinearScrollListener() {
      override fun onScrolled(firstVisible: Int, count: Int) {
         body(firstVisible, count)
      }
   }
   addOnScrollListener(listener)
}
