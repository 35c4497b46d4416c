/*
 * Plain mutable holders for one fund's detail page, grouped in an interface so each nested class
 * is implicitly public and static; FundDetailRequest fills them from JSON.
 */
package cn.com.ralvilix.talent.fund.data;

import java.util.ArrayList;
import java.util.List;

public interface FundDetailData {

    /**
     * Sub-objects and the list start non-null, so the parser can assign their fields directly when
     * a JSON section is present, and the page still gets empty holders when it is absent.
     */
    final class FundDetail {
        public FundBasic basic = new FundBasic();
        public ManagerInfo manager = new ManagerInfo();
        public Notice notice = new Notice();
        public List<CommentItem> comments = new ArrayList<>();
        public String commentsTitle = "";
        public boolean hasMore = false;

    }

    final class FundBasic {
        public String taCode;
        public String code;
        public String name;
        public int year3Grade;
        public String dispClass;
        public String value;
        public String value1Title;
    }

    final class ManagerInfo {
        public String title;
        public String uid;
        public String photoUrl;
        public String name;
        public String desc;
    }

    final class Notice {
        public String title;
        public String content;
        public String date;
    }

    final class CommentItem {
        public String content;
        public String date;
        public String postText;
    }
}
