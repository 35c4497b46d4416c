/*
 * Mutable holders for the fund home page: a category with its query key, a banner, and a list row;
 * FundHomeRequest fills every field straight from JSON, so numbers other than year3Grade stay
 * strings.
 */
package cn.com.ralvilix.talent.fund.data;

public interface FundHomeData {

    final class FundCategory {
        public String name;
        public String count;
        public String key;
    }

    final class FundBanner {
        public String title;
        public String content;
        public String clickUrl;
        public String clickBtn;
    }

    final class FundSummary {
        public String code;
        public String name;
        public String signRename;
        public String value;
        public String value1Titles;
        public int year3Grade;
        public String productName;
        public String postText;
        public boolean isNew;
    }
}
