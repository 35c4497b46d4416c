/*
 * Pages through followed persons. loadPage appends arg to the fixed function numbers and sends the
 * query under a sequenced tag. parseItem fills one Consultant per row from the record.
 */
package cn.com.ralvilix.talent.consult;

import cn.com.ralvilix.model.hq.HqRequestSender;
import cn.com.ralvilix.model.paging.PagedListLoader;
import com.talvirex.table.RecordTable;

/**
 * 关注人员分页列表查询
 */
public final class FocusPersonPage extends PagedListLoader {
    public FocusPersonPage(final PagedListListener configer) {
        super(configer);
    }

    @Override
    public final boolean loadPage(String arg, int offset, int total) {
        String url = "tc_mfuncno=1100&tc_sfuncno=221";
        // arg is appended verbatim, so it needs its own leading "&". offset and total are ignored.
        url = url + arg;
        HqRequestSender.send(requestGuard.withSequence("focus_person_list_page"), url, this);
        return true;
    }

    @Override
    public final Object parseItem(final RecordTable rt) {
        final Consultant consultant = new Consultant();
        consultant.fromRecord(rt);
        return consultant;
    }

    @Override
    public final String getToken() {
        return "focus_person_list_page";
    }
}
