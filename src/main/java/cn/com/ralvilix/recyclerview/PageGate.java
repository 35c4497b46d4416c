/*
 * Gates automatic paging: canLoad is false once markIfBelow sees a size under the threshold or
 * disabled is set, until clear resets both flags.
 */
package cn.com.ralvilix.recyclerview;

/**
 * 根据不同页面状态决定是否需要自动分页
 */

public final class PageGate {
    private boolean triggered = false;
    public boolean disabled = false;

    private int threshold = 0;

    public PageGate(int threshold) {
        this.threshold = threshold;
    }

    public final boolean canLoad() {
        return !(triggered || disabled);
    }

    public final void markIfBelow(int size) {
        if (size < threshold) {
            triggered = true;
        }
    }

    public final void clear() {
        triggered = false;
        disabled = false;
    }
}
