/*
 * Plain data holders for a market summary: header fields of time, date, counts and status, plus a
 * list of labelled integer items with a trend sign.
 */
package cn.com.ralvilix.home.data;

import java.util.List;

public interface MarketSummaryModel {

    final class Summary {

        public String time;// 更新时间
        public String date;
        public String upCount;
        public String downCount;
        public String status;

        public List<MarketSummaryModel.SummaryItem> items;
    }

    final class SummaryItem {
        public String text;//显示文字
        public int value;//显示值
        public int trend;//1 或 -1
    }
}
