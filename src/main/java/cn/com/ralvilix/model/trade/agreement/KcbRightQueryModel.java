/*
 * Requests every right row for an account (function 1400/1577 without onlyopen) and builds a
 * SubAccountCache from them. onResult reads each row and indexes rows by secuid. Rows that lack
 * the right are also indexed by their trdacct_exid status. It then sorts the rows and walks them
 * once, placing a lacking row straight after the lacking row whose secuid its status names. Both
 * rows of such a pair are recorded in itemsByAccount and itemsBySecu.
 */
package cn.com.ralvilix.model.trade.agreement;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.store.RequestTagger;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public final class KcbRightQueryModel implements ResultCallback {
    private KcbRightCallback callback;
    private RequestTagger keys;

    public interface KcbRightCallback {
        void onFail(String code, String message);

        void onLoaded(SubAccountCache subAccountCache);

        void onNetError(ErrorKind errorKind);
    }

    public KcbRightQueryModel(KcbRightCallback kcbRightCallback) {
        this.keys = new RequestTagger();
        this.callback = kcbRightCallback;
    }

    /**
     * Works like the opened-right query: it returns false with no callback on a login problem, and
     * true once the request is sent.
     */
    public final boolean queryRight(AccountInfo accountInfo) {
        String comUrl = accountInfo == null ? "" : accountInfo.comUrl;
        String loginError = LoginUtil.checkLoginInfo(comUrl);
        if (loginError != null && loginError.length() > 0) {
            return false;
        }
        EnoRequests.requestUncachedLegacy(this.keys.withSequence("kcbqueryright"), "tc_mfuncno=1400&tc_sfuncno=1577&" + accountInfo.comUrl, this);
        return true;
    }

    @Override
    public final void onResult(String tag, byte[] data, ErrorKind errorKind) {
        RecordTable recordTable;
        if (this.keys.isLatestTag(tag)) {
            if (errorKind != null) {
                this.callback.onNetError(errorKind);
                return;
            }
            try {
                recordTable = new RecordTable(data);
            } catch (Exception e) {
                this.callback.onFail("结果解析错误", "0");
                return;
            }
            if (recordTable.isError()) {
                this.callback.onFail(recordTable.getString("errcode"), recordTable.getFirstString());
                return;
            }
            SubAccountItem subAccountItem;
            ArrayList rows = new ArrayList();
            HashMap lackingByStatus = new HashMap();
            HashMap rowsBySecuid = new HashMap();
            recordTable.moveFirst();
            while (!recordTable.isAfterLast()) {
                subAccountItem = new SubAccountItem();
                subAccountItem.rightName = recordTable.getString("rightname");
                subAccountItem.funcCode = recordTable.getString("rightfunc");
                subAccountItem.showFunc = recordTable.getString("rightshowfunc");
                String rightFlag = recordTable.getString("right");
                // hasRight is true only for a right column of exactly "1"; null or any other text
                // gives false.
                subAccountItem.hasRight = rightFlag != null && rightFlag.equals("1");
                subAccountItem.secuName = recordTable.getString("chkfunc");
                subAccountItem.secuCode = recordTable.getString("addparam");
                subAccountItem.secuid = recordTable.getString("secuid");
                subAccountItem.status = recordTable.getString("trdacct_exid");
                subAccountItem.date = recordTable.getString("eft_date");
                subAccountItem.statusName = recordTable.getString("eft_date_des");
                subAccountItem.qryFlag = recordTable.getString("tips");
                // A row is indexed under its status only when it lacks the right and its status is
                // non-empty and differs from its own secuid; a later row with the same status
                // replaces an earlier one. Example used below: row A has secuid X, no right and a
                // status naming no row; row B has secuid Y, status X and no right. B is indexed
                // under X.
                if (!(subAccountItem.secuid == null || subAccountItem.status == null || subAccountItem.secuid.equals(subAccountItem.status) || subAccountItem.status.isEmpty() || subAccountItem.hasRight)) {
                    lackingByStatus.put(subAccountItem.status, subAccountItem);
                }
                rows.add(subAccountItem);
                // With duplicate secuids the last row read wins this index.
                rowsBySecuid.put(subAccountItem.secuid, subAccountItem);
                recordTable.moveNext();
            }
            // Sorting uses SubAccountItem's own compareTo, which sets the base order that the
            // pairing below then rearranges.
            Collections.sort(rows);
            SubAccountCache subAccountCache = new SubAccountCache();
            ArrayList<SubAccountItem> items = new ArrayList<>();
            HashMap<String, SubAccountItem> itemsByAccount = new HashMap<>();
            HashMap<String, SubAccountItem> itemsBySecu = new HashMap<>();
            HashSet added = new HashSet();
            // Stays true only if every row has the right; a reply with no rows leaves it true with
            // an empty list.
            boolean loaded = true;
            Iterator it = rows.iterator();
            while (it.hasNext()) {
                SubAccountItem item = (SubAccountItem) it.next();
                if (!item.hasRight) {
                    loaded = false;
                }
                subAccountItem = (SubAccountItem) rowsBySecuid.get(item.status);
                // An item is kept on its own turn when its status names no row, names a row that
                // has the right, or it is not the row indexed under its status. With A and B above,
                // B is skipped on its own turn wherever it sorts, and appears straight after A instead.
                Object keep = (subAccountItem == null || subAccountItem.hasRight || lackingByStatus.get(item.status) != item) ? 1 : null;
                // added stops a row that was already listed as a partner from being listed again
                // on its own turn.
                if (!added.contains(item) && keep != null) {
                    items.add(item);
                    added.add(item);
                    // partner is the lacking row whose status equals this row's secuid. On A's
                    // turn, A's status names no row, so A is kept; its partner is B and both lack
                    // the right. So B follows A, itemsByAccount maps X to B and itemsBySecu maps Y
                    // to A.
                    SubAccountItem partner = (SubAccountItem) lackingByStatus.get(item.secuid);
                    if (!item.hasRight && partner != null && !partner.hasRight && partner != item) {
                        items.add(partner);
                        added.add(partner);
                        itemsByAccount.put(item.secuid, partner);
                        itemsBySecu.put(partner.secuid, item);
                    }
                }
            }
            subAccountCache.items = items;
            subAccountCache.itemsByAccount = itemsByAccount;
            subAccountCache.itemsBySecu = itemsBySecu;
            subAccountCache.loaded = loaded;
            // Only the two working indexes are cleared; the cache holds its own list and maps.
            lackingByStatus.clear();
            rowsBySecuid.clear();
            this.callback.onLoaded(subAccountCache);
        }
    }

    /**
     * Reads the same columns as the loop in onResult, for the row at the cursor, without moving
     * it, so callers advance the cursor themselves. A change to the column mapping has to be made
     * in both places.
     */
    public static SubAccountItem parseRight(RecordTable recordTable) {
        SubAccountItem subAccountItem = new SubAccountItem();
        subAccountItem.rightName = recordTable.getString("rightname");
        subAccountItem.funcCode = recordTable.getString("rightfunc");
        subAccountItem.showFunc = recordTable.getString("rightshowfunc");
        String rightFlag = recordTable.getString("right");
        subAccountItem.hasRight = rightFlag != null && rightFlag.equals("1");
        subAccountItem.secuName = recordTable.getString("chkfunc");
        subAccountItem.secuCode = recordTable.getString("addparam");
        subAccountItem.secuid = recordTable.getString("secuid");
        subAccountItem.status = recordTable.getString("trdacct_exid");
        subAccountItem.date = recordTable.getString("eft_date");
        subAccountItem.statusName = recordTable.getString("eft_date_des");
        subAccountItem.qryFlag = recordTable.getString("tips");
        return subAccountItem;
    }
}
