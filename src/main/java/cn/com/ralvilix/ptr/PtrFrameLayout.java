/*
 * Keeps one vertical offset in PtrIndicator. onLayout shifts the header and content down by it, so
 * every stage change goes through moveTo, which sets the offset, requests layout and notifies the
 * listeners. Status runs INIT, then PREPARE on the first positive offset, then LOADING on a
 * release past the refresh offset, then COMPLETE on refreshComplete. It returns to INIT whenever
 * the indicator reports its start outside loading. Touches are handled in dispatchTouchEvent, so
 * the moves of a drag claimed for pulling and its release do not reach the content.
 */
package cn.com.ralvilix.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * The pull-to-refresh frame: a header above one content view. Pulling the content down while it
 * sits at its top (the RefreshHandler decides) moves both; released past the refresh offset, the
 * header stays and the handler's performRefresh runs until refreshComplete. Pulling up at the end
 * of the content asks the OnLoadMoreListener for more, once, until loadMoreComplete. The
 * RefreshUiListeners hear every stage.
 */
public class PtrFrameLayout extends ViewGroup {
    public static final byte PTR_STATUS_INIT = 1;
    public static final byte PTR_STATUS_PREPARE = 2;
    public static final byte PTR_STATUS_LOADING = 3;
    public static final byte PTR_STATUS_COMPLETE = 4;

    private final PtrIndicator indicator = new PtrIndicator();
    private final UiListenerChain uiListeners = new UiListenerChain();
    private byte status = PTR_STATUS_INIT;
    private View header;
    private View content;
    private RefreshHandler ptrHandler;
    private OnLoadMoreListener loadMoreListener;
    private boolean loadMoreEnable = true;
    private boolean loadingMore;
    private boolean pulling;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The last child is taken as content, and the first child is taken as header only when
        // there are two or more; with a single child there is no header and pulling stays off
        // until setHeaderView.
        content = getChildAt(getChildCount() - 1);
        if (getChildCount() > 1) header = getChildAt(0);
    }

    public void setHeaderView(View view) {
        if (header != null) removeView(header);
        // header is assigned before addView so that the addView override does not take the new
        // header as content.
        header = view;
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (content == null && getChildCount() > 1) content = getChildAt(getChildCount() - 1);
    }

    @Override
    public void addView(View child, int index, LayoutParams params) {
        super.addView(child, index, params);
        // Any other child added later becomes the content; only this view is laid out at the
        // offset.
        if (child != header) content = child;
    }

    public void setPtrHandler(RefreshHandler handler) {
        ptrHandler = handler;
    }

    public void addPtrUIHandler(RefreshUiListener listener) {
        UiListenerChain.addListener(uiListeners, listener);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
    }

    public boolean isRefreshing() {
        return status == PTR_STATUS_LOADING;
    }

    /** Ends a refresh: the header goes back up and the listeners hear complete, then reset. */
    public void refreshComplete() {
        // Does nothing unless a refresh is running, so a repeated call, or a call before any
        // refresh, has no effect.
        if (status != PTR_STATUS_LOADING) return;
        status = PTR_STATUS_COMPLETE;
        uiListeners.onUiRefreshComplete(this);
        // Returning to offset 0 lets moveTo reset COMPLETE to INIT and fire onUiReset after
        // onUiRefreshComplete, once the indicator reports its start.
        moveTo(0, false);
    }

    /** Ends a load-more, so the next pull-up at the end may ask again. */
    public void loadMoreComplete() {
        loadingMore = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == header) {
                // The header is measured with no height limit so it takes its natural height, and
                // that height is handed to the indicator.
                measureChild(child, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                indicator.setHeaderHeight(child.getMeasuredHeight());
            } else {
                // Every other child exactly fills the frame inside its padding, whatever its own
                // layout params say.
                child.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(),
                        MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
                        getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int offset = indicator.currentOffset;
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if (header != null) {
            // At offset 0 the header's bottom meets the content's top, hiding it above. For
            // example, a 120-pixel header at offset 50 spans -70 to 50 from the top padding.
            int headerTop = top + offset - header.getMeasuredHeight();
            header.layout(left, headerTop, left + header.getMeasuredWidth(), headerTop + header.getMeasuredHeight());
        }
        if (content != null) {
            content.layout(left, top + offset, left + content.getMeasuredWidth(), top + offset + content.getMeasuredHeight());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (content == null) return super.dispatchTouchEvent(e);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                indicator.touchDownY = e.getY();
                indicator.touchPoint.set(e.getX(), e.getY());
                indicator.markPressPosition();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                // dy is the step since the previous event, not the distance from the press, and
                // touchPoint is updated at once for the next step.
                float dy = e.getY() - indicator.touchPoint.y;
                indicator.touchPoint.set(e.getX(), e.getY());
                boolean down = dy > 0;
                // A move is claimed when no refresh runs and either the frame is already pulled
                // down, so that moving up pushes the header back, or the finger moves down while
                // the handler reports the content at its top.
                if (status != PTR_STATUS_LOADING && header != null && ptrHandler != null
                        && (indicator.isPulledDown() || (down && ptrHandler.isAtTop(content)))) {
                    pulling = true;
                    // The step is divided by maxPullRatio and truncated, and the offset never
                    // drops below 0. For example, a 30-pixel step with a ratio of 1.5 moves 20
                    // pixels.
                    moveTo(Math.max(0, indicator.currentOffset + (int) (dy / indicator.maxPullRatio)), true);
                    return true;
                }
                // Load-more needs an upward step, the finger above where it pressed, and content
                // that cannot scroll further down.
                if (!down && e.getY() < indicator.touchDownY && !content.canScrollVertically(1)) {
                    askForMore();
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a claimed drag is settled here; every other release reaches the children as
                // usual.
                if (pulling) {
                    pulling = false;
                    release();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(e);
    }

    private void askForMore() {
        // loadingMore is set before the listener runs, so a listener that calls loadMoreComplete
        // at once leaves it clear, and otherwise no further request is made until that call.
        if (loadMoreEnable && !loadingMore && loadMoreListener != null) {
            loadingMore = true;
            loadMoreListener.onLoadMore();
        }
    }

    private void release() {
        // A release past the refresh offset starts loading. Any other release outside loading
        // springs back to 0, and a release during loading leaves the header in place.
        if (status == PTR_STATUS_PREPARE && indicator.isOverRefreshOffset()) {
            // Status becomes LOADING before moveTo so that the partial return cannot reset it, and
            // listeners hear the begin before performRefresh runs.
            status = PTR_STATUS_LOADING;
            moveTo(indicator.getOffsetToKeepHeaderWhileLoading(), false);
            uiListeners.onUiRefreshBegin(this);
            ptrHandler.performRefresh();
        } else if (status != PTR_STATUS_LOADING) {
            moveTo(0, false);
        }
    }

    private void moveTo(int offset, boolean underTouch) {
        // Entering PREPARE happens before the offset is applied, so the position callback for this
        // same move already reports PREPARE.
        if (status == PTR_STATUS_INIT && offset > 0) {
            status = PTR_STATUS_PREPARE;
            uiListeners.onUiRefreshPrepare(this);
        }
        indicator.setCurrentOffset(offset);
        requestLayout();
        uiListeners.onUiPositionChanged(this, underTouch, status, indicator);
        // Back at the start, any status except LOADING returns to INIT, including a pull pushed
        // back up by hand before release.
        if (indicator.isAtStart() && status != PTR_STATUS_LOADING) {
            status = PTR_STATUS_INIT;
            uiListeners.onUiReset(this);
        }
    }
}
