/*
 * Loads the user's level-2 purchase orders as a paged list. loadPage builds one fixed query from
 * the stored utid, the soft name and version values and the phone number. It sends the query
 * through Level2Net under a sequenced tag, with this loader as the callback. The base class
 * handles the reply and turns each record into a field map through parseItem. A second table, when
 * present and not an error, can supply a non-empty info text, which goes to onInfo.
 */
package cn.com.ralvilix.l2perms.permission;

import cn.com.ralvilix.model.config.PhoneHolder;
import cn.com.ralvilix.model.config.UtidStore;
import cn.com.ralvilix.model.hq.FieldInfo;
import cn.com.ralvilix.model.hq.HqDataUtil;
import cn.com.ralvilix.model.notice.NoticeConfig;
import cn.com.ralvilix.model.paging.PagedListLoader;
import com.talvirex.table.RecordTable;

import java.util.Map;

// 我的级别2申购订单
public final class MineLevel2OrderRequest extends PagedListLoader {
    public interface OrderInfoListener extends PagedListLoader.PagedListListener<Map<String, FieldInfo>> {
        void onInfo(String info);
    }

    public MineLevel2OrderRequest(OrderInfoListener listener) {
        super(listener);
    }

    @Override
    public final String getToken() {
        return "mine_level2_order";
    }

    @Override
    public final boolean loadPage(String query, int index, int size) {
        String param = "tc_mfuncno=1900&tc_sfuncno=209&utid=" + UtidStore.getUtid() + "&soft_name="+NoticeConfig.DEFAULT_VALUE+"&soft_version="+NoticeConfig.noticeTitle+"&phone_num="+PhoneHolder.getPhoneNum();
        // The tag is built from this loader's token by requestGuard, not from the query argument.
        String requestTag = requestGuard.withSequence(getToken());
        Level2Net.request(requestTag, param, this);
        return true;
    }

    @Override
    public final void onData(String tag, RecordTable[] tables) {
        // The base class processes the tables first; the extra info is passed on only after that.
        super.onData(tag, tables);
        // tables[1] is optional. The cast of listener to OrderInfoListener relies on the
        // constructor accepting only that type.
        if (tables.length > 1) {
            RecordTable table = tables[1];
            if (table != null && !table.isError()) {
                String value = table.getString("info");
                if (value != null && value.length() > 0) {
                    ((OrderInfoListener) listener).onInfo(value);
                }
            }
        }
    }

    @Override
    public final Object parseItem(RecordTable table) {
        return HqDataUtil.toFieldMap(table);
    }
}
