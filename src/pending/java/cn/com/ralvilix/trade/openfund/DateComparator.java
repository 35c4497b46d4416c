package cn.com.ralvilix.trade.openfund;

import cn.com.ralvilix.model.trade.fund2.FundInfo2;

import java.util.Comparator;

/**
 * 定投日期比较(倒序)器, 用以排序
 */
public final class DateComparator implements Comparator {
    @Override
    public final int compare(final Object o1, final Object o2) {
        // Either argument null counts as equal.
        if (o1 != null && o2 != null) {
            final FundInfo2.FundDetailItem item1 = (FundInfo2.FundDetailItem) o1;
            final FundInfo2.FundDetailItem item2 = (FundInfo2.FundDetailItem) o2;
            // Reversed string comparison puts newer codes first. This matches date order only for
            // fixed-width yyyy-MM-dd codes.
            return item2.code.compareTo(item1.code);
        } else
            return 0;
    }
}
