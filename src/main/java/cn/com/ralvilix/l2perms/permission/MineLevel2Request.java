/*
 * Loads the user's level-2 holdings as a paged list. It sends the same kind of query as the order
 * list, but with sub-function 201 and its own token, and it maps each record to a field map
 * through parseItem; the base loader handles the reply.
 */
package cn.com.ralvilix.l2perms.permission;

import cn.com.ralvilix.model.config.PhoneHolder;
import cn.com.ralvilix.model.config.UtidStore;
import cn.com.ralvilix.model.hq.HqDataUtil;
import cn.com.ralvilix.model.notice.NoticeConfig;
import cn.com.ralvilix.model.paging.PagedListLoader;
import com.talvirex.table.RecordTable;

// 我的Level2
public final class MineLevel2Request extends PagedListLoader {
    public MineLevel2Request(PagedListLoader.PagedListListener listener) {
        super(listener);
    }

    @Override
    public final String getToken() {
        return "mine_level2";
    }

    @Override
    public final boolean loadPage(String query, int index, int size) {
        String param = "tc_mfuncno=1900&tc_sfuncno=201&utid=" + UtidStore.getUtid() + "&soft_name="+NoticeConfig.DEFAULT_VALUE+"&soft_version="+NoticeConfig.noticeTitle+"&phone_num="+PhoneHolder.getPhoneNum();
        // The tag is built by requestGuard from getToken, not taken from the query argument.
        String tag = requestGuard.withSequence(getToken());
        // The loader is passed as the callback, so the reply comes back to the inherited onData,
        // which drives parseItem.
        Level2Net.request(tag, param, this);
        return true;
    }

    @Override
    public final Object parseItem(RecordTable table) {
        return HqDataUtil.toFieldMap(table);
    }
}
