/*
 * Holds the parsed result of a level-2 purchase query: one header plus lists of notices, products
 * and payment modes. The nested classes are inner rather than static, so each instance has to be
 * created through an existing BuyInfo, as in result.new Notice().
 */
package cn.com.ralvilix.l2perms.permission;

import java.util.ArrayList;

/**
 * 说明：级别2权限购买信息
 */
public final class BuyInfo {
    public final class Notice {
        public String title;
        public String content;
        public String orderPrice;
        public String funcUrl;
    }

    public final class BuyHeader {
        public String title;
        public String replyTitle;
        public String replyContent;
        public String description;
    }

    public final class PayMode {
        //0.paymode 支付方式描述
        public String payMode;
        //1.~paymode 支付方式代码
        public String payModeCode;
        //2.des 支付方式说明
        public String description;
    }

    /**
     * All four members are final and start out filled, so a parser adds to the lists and sets
     * header fields instead of replacing them.
     */
    public final ArrayList<Notice> notices = new ArrayList<>();
    public final ArrayList<Product> products = new ArrayList<>();
    public final BuyHeader header = new BuyHeader();
    public final ArrayList<PayMode> payModes = new ArrayList<>();
}
