/*
 * Requests report rows sorted by one ReportField through the inherited dataLoader. It remembers
 * the indicator and sort order so refresh can continue the same query.
 */
package cn.com.ralvilix.hq.hs.finance;

import cn.com.ralvilix.hq.hs.finance.model.ReportField;

public final class FinanceQueryHelper extends FinanceViewModel {

    public FinanceQueryHelper(int type) {
        super(type);
    }

    private ReportField indicator;
    private boolean sortDesc;

    public final void request(ReportField indicator, boolean sortDesc) {
        this.indicator = indicator;
        this.sortDesc = sortDesc;
        clearPending = true;
        // A new query starts from a null position, asks for 15 rows and sets clearPending.
        dataLoader.requestSorted(type, null, 15, indicator, sortDesc);
    }

    public final void request(ReportField indicator) {
        this.indicator = indicator;
        this.sortDesc = false;
        clearPending = true;
        // A short ascending query of 6 rows; a later refresh still asks for 15.
        dataLoader.requestSorted(type, null, 6, indicator, false);
    }

    public final void refresh() {
        // Continues from getLastPoststr() with the remembered indicator and order; before any
        // request these are null and false.
        dataLoader.requestSorted(type, getLastPoststr(), 15, indicator, sortDesc);
    }

}
