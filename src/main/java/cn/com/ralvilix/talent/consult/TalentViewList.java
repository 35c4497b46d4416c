/*
 * Pages through viewpoints filtered by a TalentViewType. Each page request turns the type into a
 * labeltype code and adds the count. After the first page it also adds, as a cursor, the postStr
 * of the last loaded ArticleData. Rows are parsed into ArticleData. The caller's
 * additionalParameter and page number are not sent.
 */
package cn.com.ralvilix.talent.consult;

import com.talvirex.table.RecordTable;

import cn.com.ralvilix.model.hq.HqRequestSender;
import cn.com.ralvilix.model.paging.PagedListLoader;
import cn.com.ralvilix.talent.view.TalentViewType;

/**
 * 按标签类型分页加载有鸽观点列表
 */

public final class TalentViewList extends PagedListLoader {
    private TalentViewType labelType;

    public TalentViewList(TalentViewType labelType, PagedListListener listener) {
        super(listener);
        this.labelType = labelType;
    }

    @Override
    public final boolean loadPage(String additionalParameter, int count, int page) {
        String param = "tc_mfuncno=1100&tc_sfuncno=205";
        // 一次请求的数量
        param += "&count=" + count;
        param += "&labeltype=";
        // Types map to codes: New 1, Stock 2, Business 3, Market 4, First 5, PraiseMain 6, Praise
        // 7. Any other type sends the literal text "null". For example, Market with count 20 on a
        // first page gives "...&count=20&labeltype=4".
        switch (labelType) {
            case New:
                param += "1";
                break;
            case Stock:
                param += "2";
                break;
            case Business:
                param += "3";
                break;
            case Market:
                param += "4";
                break;
            case First:
                param += "5";
                break;
            case PraiseMain:
                param += "6";
                break;
            case Praise:
                param += "7";
                break;
            default:
                param += "null";
                break;
        }
        // Once items exist, the last one's postStr asks the server for the rows that follow it.
        if (items != null && items.size() > 0) {
            param += "&poststr=" + ((ArticleData) items.get(items.size() - 1)).postStr;
        }
        // Tagged through the inherited requestGuard, using the same base text that getToken
        // returns.
        String requestTag = requestGuard.withSequence("talent_view_list");
        HqRequestSender.send(requestTag, param, this);

        return true;
    }

    @Override
    public final Object parseItem(RecordTable recordTable) {
        ArticleData item = new ArticleData();
        item.readFrom(recordTable);
        return item;
    }

    @Override
    public final String getToken() {
        return "talent_view_list";
    }
}
