package cn.com.ralvilix.hq.util

import android.os.Bundle
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment

/** 列表Fragment 滚动添加的扩展函数 */
fun createScrollAddHelper(
    fragment: Fragment,
    scrollView: NestedScrollView,
    fragmentFactory: ScrollAddFragmentHelper.FloorFactory,
    bundle: Bundle?
) = ScrollAddFragmentHelper(fragment, fragment.childFragmentManager, scrollView, fragmentFactory, bundle)
