/*
 * Holds one row of the seat table parsed in ShareTransferBase: bsflag, seat type and display
 * flags.
 */
package cn.com.ralvilix.model.trade.key;

public final class TransferSeatInfo {
    public String bsFlag;
    public String seatType;
    // 为 true 时显示对应的输入项
    public boolean showDfxw = false;
    public boolean showDfzh = false;
    public boolean showYdh = false;
    public boolean showWd = false;
}
