/*
 * Builds the request parameters for a sortable stock list, always with function 1100 and
 * sub-function 8, adding displayflag=1 only when the constructor flag is true; auto-refresh is
 * always on.
 */
package cn.com.ralvilix.model.hq;

public final class DisplayQuery extends SortableStockList {
    private boolean displayFlag;

    public DisplayQuery(boolean displayFlag) {
        this.displayFlag = displayFlag;
    }

    @Override
    protected final String buildUrl() {
        StringBuilder sb = new StringBuilder();

        sb.append("tc_mfuncno=1100");
        sb.append("&tc_sfuncno=8");
        if (displayFlag) {
            sb.append("&displayflag=1");
        }
        return sb.toString();
    }

    @Override
    public final boolean shouldAutoRefresh() {
        return true;
    }
}
