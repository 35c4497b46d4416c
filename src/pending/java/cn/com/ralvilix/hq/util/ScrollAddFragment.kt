package cn.com.ralvilix.hq.util

import android.os.Bundle
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment

/** 列表Fragment 滚动添加的扩展函数 */
fun Fragment.scrollAddFragment(
    scrollView: NestedScrollView,
    fragmentFactory: ScrollAddFragmentHelper.FloorFactory,
    bundle: Bundle?
) = ScrollAddFragmentHelper(this, childFragmentManager, scrollView, fragmentFactory, bundle)
