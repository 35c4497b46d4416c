/*
 * Variant of the tracking form that changes only the label, the dialog title and the alert
 * direction, "2", so onConfirm takes its stop-profit branch.
 */
package cn.com.ralvilix.quantitative.warning;

public class StockWarnTrackTopFragment extends StockWarnTrackFragment {

    public StockWarnTrackTopFragment() {
    }

    @Override
    protected final String getPriceLabel() {
        return "回撤幅度";
    }

    @Override
    protected final String getConfirmTitle() {
        return "确认添加跟踪止盈提醒";
    }

    @Override
    protected final String getAlarmDirection() {
        return "2";
    }

}
