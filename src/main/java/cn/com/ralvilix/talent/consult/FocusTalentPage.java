/*
 * Pages through followed talents. queryByUidList turns a uid list into a parameter string for the
 * inherited loadNext. loadPage appends its arg to function 220 and sends the query under a
 * sequenced tag. parseItem maps each row into a ConsultantInfo.
 */
package cn.com.ralvilix.talent.consult;

import cn.com.ralvilix.model.hq.HqRequestSender;
import cn.com.ralvilix.model.paging.PagedListLoader;
import com.talvirex.table.RecordTable;

/**
 * 关注人才分页列表查询
 */
public final class FocusTalentPage extends PagedListLoader {
    public FocusTalentPage(final PagedListListener configer) {
        super(configer);
    }

    /**
     * 关注人才查询
     *
     * @param uidList 用户id列表
     */
    public final boolean queryByUidList(String uidList) {
        // A null uidList becomes "&uidlist=null" through string concatenation.
        String param = "&uidlist=" + uidList;
        return loadNext(param);
    }

    @Override
    public final boolean loadPage(String arg, int offset, int total) {
        String url = "tc_mfuncno=1100&tc_sfuncno=220";
        // arg is appended verbatim. offset and total are unused.
        url = url + arg;
        HqRequestSender.send(requestGuard.withSequence("focus_talent_list_page"), url, this);
        return true;
    }

    @Override
    public final Object parseItem(final RecordTable rt) {
        final ConsultantInfo personItem = new ConsultantInfo();
        personItem.uid = rt.getString("uid");
        personItem.name = rt.getString("ucname");
        personItem.headUrl = rt.getString("photo");
        // focusnum and gds are kept as raw strings without being parsed as numbers.
        personItem.focusCount = rt.getString("focusnum");
        personItem.viewpointCount = rt.getString("gds");
        personItem.time = rt.getString("publishdate");
        personItem.status = rt.getString("zstatus");
        return personItem;
    }

    @Override
    public final String getToken() {
        return "focus_talent_list_page";
    }
}
