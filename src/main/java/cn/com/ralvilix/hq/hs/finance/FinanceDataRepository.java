/*
 * Keeps the chosen report date and key so the first request and every later page request go out
 * with the same filters.
 */
package cn.com.ralvilix.hq.hs.finance;

public final class FinanceDataRepository extends FinanceViewModel {
    private String selectedKey;
    private String reportDate;


    public FinanceDataRepository(int type){
        super(type);
    }

    public void loadData(String reportDate,String selectedKey) {
        this.reportDate = reportDate;
        this.selectedKey = selectedKey;
        this.clearPending = true;
        this.dataLoader.requestByReportDate(type,null, reportDate, selectedKey);
    }

    public void reload() {
        // Unlike loadData, this passes getLastPoststr() instead of null and leaves clearPending as
        // it is, so it asks for the next page of the same selection.
        this.dataLoader.requestByReportDate(type,getLastPoststr(), reportDate, selectedKey);
    }

}
