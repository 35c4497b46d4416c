/*
 * Returns (start, count) of a fetch window. Start moves up from preloadCount before the first
 * visible item to the first index fetchCondition accepts. End moves down the same way but stops
 * scanning at start plus preloadCount minus one.
 */
package cn.com.ralvilix.hq.util

/** 查找可见区间
 * @param firstVisibleIndex 第一个可见的item
 * @param preloadCount 上下预加载的item个数
 * @param itemCount item总个数
 * @param fetchCondition 加载条件
 */
fun findVisibleRange(
    firstVisibleIndex: Int,
    preloadCount: Int,
    itemCount: Int,
    fetchCondition: (index: Int) -> Boolean
): Pair<Int, Int> {
    var startIndex = firstVisibleIndex - preloadCount // 向上预加载
    if (startIndex < 0)
        startIndex = 0
    while (startIndex < firstVisibleIndex) {
        if (fetchCondition(startIndex))
            break
        startIndex++
    }

    val endIndex = startIndex + preloadCount - 1
    var finialEndIndex = endIndex + preloadCount // 向下预加载
    if (finialEndIndex >= itemCount)
        finialEndIndex = itemCount - 1
    // 寻找加载区间的结束位置
    while (finialEndIndex > endIndex) {
        if (fetchCondition(finialEndIndex)) // 在区间内
            break
        finialEndIndex--
    }
    // Example with every item accepted, first 10, preload 5 and 100 items: start 5, end 14, so the
    // result is (5, 10).
    return Pair(startIndex, finialEndIndex - startIndex + 1)
}
