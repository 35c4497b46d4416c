/*
 * Fans UI refresh callbacks out to a singly linked chain of listeners, with the head node acting
 * as the composite listener. addListener fills an empty head slot first, otherwise walks to the
 * tail and appends a node, stopping early if the same instance is already in the chain, so
 * duplicates are dropped. Each callback walks from this node to the end, skipping nodes whose
 * listener is null.
 */
package cn.com.ralvilix.ptr;

final class UiListenerChain implements RefreshUiListener {

    private RefreshUiListener listener;
    private UiListenerChain next;

    private boolean containsListener(final RefreshUiListener listener) {
        // Compares by reference, so an equal but distinct listener object still counts as new.
        return this.listener != null && this.listener == listener;
    }

    public final boolean hasListener() {
        return listener != null;
    }

    public static void addListener(UiListenerChain head, RefreshUiListener listener) {
        if (listener == null) {
            return;
        }
        UiListenerChain curr = head;
        if (curr == null) {
            return;
        }
        // An empty head slot is reused instead of appending a node.
        if (curr.listener == null) {
            curr.listener = listener;
            return;
        }
        // The loop ends either on finding the same instance, adding nothing, or right after
        // appending at the tail.
        while (!curr.containsListener(listener)) {
            if (curr.next == null) {
                UiListenerChain evalNext = new UiListenerChain();
                evalNext.listener = listener;
                curr.next = evalNext;
                break;
            }
            curr = curr.next;
        }
    }

    @Override
    public final void onUiReset(final PtrFrameLayout frame) {
        UiListenerChain curr = this;
        do {
            if (curr.listener != null) {
                curr.listener.onUiReset(frame);
            }
            curr = curr.next;
        } while (curr != null);
    }

    @Override
    public final void onUiRefreshPrepare(final PtrFrameLayout frame) {
        // Returns early when the head slot is empty; because addListener fills the head first, an
        // empty head means nothing was added through it.
        if (!hasListener()) {
            return;
        }
        UiListenerChain curr = this;
        do {
            if (curr.listener != null) {
                curr.listener.onUiRefreshPrepare(frame);
            }
            curr = curr.next;
        } while (curr != null);
    }

    @Override
    public final void onUiRefreshBegin(final PtrFrameLayout frame) {
        UiListenerChain curr = this;
        do {
            if (curr.listener != null) {
                curr.listener.onUiRefreshBegin(frame);
            }
            curr = curr.next;
        } while (curr != null);
    }

    @Override
    public final void onUiRefreshComplete(final PtrFrameLayout frame) {
        UiListenerChain curr = this;
        do {
            if (curr.listener != null) {
                curr.listener.onUiRefreshComplete(frame);
            }
            curr = curr.next;
        } while (curr != null);
    }

    @Override
    public final void onUiPositionChanged(final PtrFrameLayout frame, final boolean isUnderTouch, final byte status, final PtrIndicator ptrIndicator) {
        UiListenerChain curr = this;
        do {
            if (curr.listener != null) {
                curr.listener.onUiPositionChanged(frame, isUnderTouch, status, ptrIndicator);
            }
            curr = curr.next;
        } while (curr != null);
    }
}
