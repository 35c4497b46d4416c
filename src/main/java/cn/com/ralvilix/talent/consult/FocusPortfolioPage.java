/*
 * Pages through followed portfolios. loadPage appends arg to function 202 and sends the query
 * under a sequenced tag. parseItem maps each row into a TalentItem, with two KeyValue entries
 * drawn from exp1 and exp5.
 */
package cn.com.ralvilix.talent.consult;

import cn.com.ralvilix.model.hq.HqRequestSender;
import cn.com.ralvilix.model.paging.KeyValue;
import cn.com.ralvilix.model.paging.PagedListLoader;
import com.talvirex.table.RecordTable;

/**
 * 组合分页列表查询
 */
public final class FocusPortfolioPage extends PagedListLoader {
    public FocusPortfolioPage(final PagedListListener configer) {
        super(configer);
    }

    @Override
    public final boolean loadPage(String arg, int offset, int total) {
        String url = "tc_mfuncno=1100&tc_sfuncno=202";
        // arg is appended verbatim and must carry its own leading "&". offset and total are
        // unused.
        url = url + arg;
        HqRequestSender.send(requestGuard.withSequence("focus_portfolio_list_page"), url, this);
        return true;
    }

    @Override
    public final Object parseItem(final RecordTable rt) {
        final TalentItem portfolioItem = new TalentItem();
        portfolioItem.uid = rt.getString("uid");
        portfolioItem.portfolioId = rt.getString("zid");
        portfolioItem.expertName = rt.getString("zname");
        portfolioItem.nickname = rt.getString("ucname");
        portfolioItem.photo = rt.getString("photo");
        // Both KeyValue objects are created fresh for each row, so items never share them.
        portfolioItem.valueInfo1 = new KeyValue();
        portfolioItem.valueInfo2 = new KeyValue();
        // The same column fills both desc, through getText, and value, through getString. exp5 is
        // handled the same way below.
        portfolioItem.valueInfo1.desc = rt.getText("exp1");
        portfolioItem.valueInfo1.value = rt.getString("exp1");
        portfolioItem.valueInfo2.desc = rt.getText("exp5");
        portfolioItem.valueInfo2.value = rt.getString("exp5");
        portfolioItem.date = rt.getString("zdate");
        portfolioItem.action = rt.getString("act");
        portfolioItem.code = rt.getString("code");
        portfolioItem.name = rt.getString("name");
        portfolioItem.status = rt.getString("zstatus");
        return portfolioItem;
    }

    @Override
    public final String getToken() {
        return "focus_portfolio_list_page";
    }
}
