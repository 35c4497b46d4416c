/*
 * Holds one pledge contract's name, number, start and end dates and a status code, with two checks
 * on that code.
 */
package cn.com.ralvilix.model.trade.pledge;

public final class PledgeContractInfo {
    public String contractName;
    public String contractNo;
    public String endDate;
    public String startDate;
    /**
     * Package-private, so only code in this package sets it. Null makes both checks return false.
     */
    String status;

    public final boolean isOpened() {
        // True only for status "2".
        return this.status != null && this.status.equals("2");
    }

    public final boolean isActive() {
        if (this.status == null) {
            return false;
        }
        int i;
        String status = this.status;
        // Status "1", "3" or "4" counts as active; "2" is opened but not active. The hash case
        // only narrows and equals decides. A failed match falls through to -1 and so returns
        // false.
        switch (status.hashCode()) {
            case 49:
                if (status.equals("1")) {
                    i = 0;
                    break;
                }
            case 51:
                if (status.equals("3")) {
                    i = 1;
                    break;
                }
            case 52:
                if (status.equals("4")) {
                    i = 2;
                    break;
                }
            default:
                i = -1;
                break;
        }
        switch (i) {
            case 0:
            case 1:
            case 2:
                return true;
            default:
                return false;
        }
    }
}
