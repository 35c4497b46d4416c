/*
 * Sorts FundDetailItem entries by their code string in descending order, so later yyyy-MM-dd codes
 * come first; if either argument is null, the pair counts as equal.
 */
package cn.com.ralvilix.trade.openfund;

import cn.com.ralvilix.model.trade.fund2.FundProductInfo;

import java.util.Comparator;

/**
 * 定投日期比较(倒序)器, 用以排序
 */
public final class DateComparator implements Comparator {
    @Override
    public final int compare(final Object o1, final Object o2) {
        if (o1 != null && o2 != null) {
            final FundProductInfo.FundDetailItem item1 = (FundProductInfo.FundDetailItem) o1;
            final FundProductInfo.FundDetailItem item2 = (FundProductInfo.FundDetailItem) o2;
            return item2.code.compareTo(item1.code);
        } else
            return 0;
    }
}
