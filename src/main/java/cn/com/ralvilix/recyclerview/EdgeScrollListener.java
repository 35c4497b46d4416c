/*
 * Reports whether a RecyclerView using a LinearLayoutManager (which GridLayoutManager extends)
 * rests at its top edge, its bottom edge or neither, through EdgeCallback, each time the scroll
 * state changes. onScrolled keeps the sign of the last non-zero vertical delta in scrollingUp, and
 * onScrollStateChanged uses it when the list goes idle to choose which edge to test first. isAtTop
 * and isAtBottom both test and invoke the callback, so calling them is what notifies. Other layout
 * managers and the dragging and settling states fall through to onNotAtEdge.
 */
package cn.com.ralvilix.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 滚动到上下边沿监听器，仅LinearLayoutManager(LinearLayout or GridLayout)可使用
 */
public final class EdgeScrollListener extends RecyclerView.OnScrollListener {
    private RecyclerView recyclerView;
    private ScrollCallback scrollCallback;
    private EdgeCallback edgeCallback;
    private boolean notifyEdgeReached;
    private boolean scrollingUp;
    /**
     * When true, the bottom edge also needs a pixel check: the last child's bottom must lie within
     * height minus paddingBottom plus bottomOffset, and the first child's top must lie above
     * paddingTop plus topOffset.
     */
    public boolean checkBottomEdge;
    public boolean checkTopEdge;
    /**
     * The two checks apply this with opposite signs: with paddingTop 10 and topOffset 4, isAtTop
     * needs the first child's top at 6 or more, while isAtBottom needs it below 14.
     */
    public int topOffset;
    public int bottomOffset;

    /**
     * Both pixel checks start off and both offsets start at 0, so by default reaching an edge only
     * depends on which item positions are fully visible.
     */
    public EdgeScrollListener(EdgeCallback edgeCallback) {
        recyclerView = null;
        this.scrollCallback = null;
        this.edgeCallback = null;
        notifyEdgeReached = false;
        scrollingUp = false;
        checkBottomEdge = false;
        checkTopEdge = false;
        topOffset = 0;
        bottomOffset = 0;
        this.edgeCallback = edgeCallback;
    }

    /**
     * Methods are invoked synchronously from onScrollStateChanged; with a pixel check on, a failed
     * check calls onNotAtEdge inside isAtTop or isAtBottom, so one idle event can deliver more
     * than one callback.
     */
    public interface EdgeCallback {
        /**
         * 触发了顶端事件
         */
        void onTopReached();

        /**
         * 触发了底端事件
         */
        void onBottomReached();

        /**
         * 没有触发边沿事件
         */
        void onNotAtEdge();
    }

    public interface ScrollCallback {
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Nothing is reported without a callback, an adapter or a laid-out child; the pixel checks
        // read getChildAt(0) and getChildAt(count - 1), which need at least one child.
        if (edgeCallback == null || recyclerView.getAdapter() == null || recyclerView.getChildCount() <= 0) {
            return;
        }
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            LinearLayoutManager llm = (LinearLayoutManager) lm;
            // Both positions are -1 when no item is fully visible, so the top test fails and the
            // bottom test can only match an item count of 0.
            int lastCompletelyVisibleItemPosition = llm.findLastCompletelyVisibleItemPosition();
            int firstCompletelyVisibleItemPosition = llm.findFirstCompletelyVisibleItemPosition();
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    // Moving down, or no vertical move yet, tests the bottom first, so a short
                    // list whose first and last items are both fully visible reports the edge it
                    // moved toward: bottom after a downward fling, top after an upward one.
                    if (!scrollingUp) {
                        if (isAtBottom(recyclerView, lastCompletelyVisibleItemPosition, adapter.getItemCount())) {
                            if (notifyEdgeReached) {
                                isAtTop(recyclerView, firstCompletelyVisibleItemPosition);
                            }
                            return;
                        }

                        if (isAtTop(recyclerView, firstCompletelyVisibleItemPosition)) {
                            return;
                        }
                    } else {
                        if (isAtTop(recyclerView, firstCompletelyVisibleItemPosition)) {
                            if (notifyEdgeReached) {
                                isAtBottom(recyclerView, lastCompletelyVisibleItemPosition, adapter.getItemCount());
                            }
                            return;
                        }

                        if (isAtBottom(recyclerView, lastCompletelyVisibleItemPosition, adapter.getItemCount())) {
                            return;
                        }
                    }
                    // Neither edge matched, so control reaches the final onNotAtEdge.
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:
                    break;
            }
        }

        //  没触发任何事件
        edgeCallback.onNotAtEdge();
    }

    /**
     * Matches only when item 0 is fully visible. With checkTopEdge, the content must also run past
     * the bottom: at height 800, no padding and offsets 0, a first top of 0 with a last bottom of
     * 900 is top, while a last bottom of 700 calls onNotAtEdge. Returns true only after
     * onTopReached.
     */
    private boolean isAtTop(RecyclerView recyclerView, int firstCompletelyVisibleItemPosition) {
        if (firstCompletelyVisibleItemPosition == 0) {
            //  不检查边距时直接触发顶部事件
            if (!checkTopEdge) {
                edgeCallback.onTopReached();
                return true;
            } else {
                int count = recyclerView.getChildCount();
                View firstView = recyclerView.getChildAt(0);
                View lastView = recyclerView.getChildAt(count - 1);
                int firstTop = firstView.getTop();
                int lastBottom = lastView.getBottom();
                int topInset = recyclerView.getPaddingTop() - topOffset, bottomInset = recyclerView.getHeight() - recyclerView.getPaddingBottom() - bottomOffset;
                if (firstTop >= topInset && lastBottom > bottomInset) {
                    edgeCallback.onTopReached();
                    return true;
                } else {
                    edgeCallback.onNotAtEdge();
                }
            }
        }
        return false;
    }

    /**
     * Matches only when the last adapter item is fully visible, e.g. position 19 of 20. With
     * checkBottomEdge, the content must also start above the top: at height 800, no padding and
     * offsets 0, a last bottom of 800 with a first top of -50 is bottom. Returns true only after
     * onBottomReached.
     */
    private boolean isAtBottom(RecyclerView recyclerView, int lastCompletelyVisibleItemPosition, int itemCount) {
        if ((lastCompletelyVisibleItemPosition + 1) == itemCount) {
            //  不检查边距时直接触发底部事件
            if (!checkBottomEdge) {
                edgeCallback.onBottomReached();
                return true;
            } else {
                int count = recyclerView.getChildCount();
                View lastView = recyclerView.getChildAt(count - 1);
                View firstView = recyclerView.getChildAt(0);
                int firstTop = firstView.getTop();
                int lastBottom = lastView.getBottom();
                int bottomInset = recyclerView.getHeight() - recyclerView.getPaddingBottom() + bottomOffset, topInset = recyclerView.getPaddingTop() + topOffset;
                if (lastBottom <= bottomInset && firstTop < topInset) {
                    edgeCallback.onBottomReached();
                    return true;
                } else {
                    edgeCallback.onNotAtEdge();
                }
            }
        }
        return false;
    }

    private int lastDx = 0;
    private int lastDy = 0;

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy != 0) {
            // A purely horizontal move leaves the stored direction unchanged; a negative dy means
            // the content moved toward its start.
            scrollingUp = dy < 0;
        }
        if (scrollCallback != null) {
            //  没有位移变化时忽略
            if (dx != 0 || dy != 0) {
                //  根据位移方向变化
                if (dx == 0) {
                    if (dy > 0 != lastDy > 0) {
                        lastDx = dx;
                        lastDy = dy;
                    }
                } else if (dy == 0) {
                    if (dx > 0 != lastDx > 0) {
                        lastDx = dx;
                        lastDy = dy;
                    }
                }
            }
        }
    }
}
