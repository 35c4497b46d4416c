/*
 * Requests the branch offices of one area through the cached legacy path and turns each row into a
 * BranchOrg with a display name, id and prefix code for a callback. Network failures, unparseable
 * bytes and server errors go to separate callback methods.
 */
package cn.com.ralvilix.model.account;

import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;
import com.talvirex.table.RecordTable;

public final class BranchOrgRequest implements ResultCallback {

    private final BranchOrgCallback listener;

    public BranchOrgRequest(BranchOrgCallback listener) {
        this.listener = listener;
    }

    public final void requestBranchOrgs(String areaId) {
        // String.valueOf turns a null areaId into the text "null" in the query.
        EnoRequests.requestCachedLegacy("BranchOrg", "tc_mfuncno=1400&tc_sfuncno=1003&area_id=".concat(String.valueOf(areaId)), this);
    }

    @Override
    public final void onResult(String funcName, byte[] data, ErrorKind errorKind) {
        BranchOrgCallback listener = this.listener;
        if (listener == null) {
            return;
        }
        if (errorKind != null) {
            listener.onNetError(errorKind);
            return;
        }
        RecordTable rt;
        try {
            rt = new RecordTable(data);
        } catch (Exception e) {
            listener.onError("结果解析错误");
            return;
        }
        if (rt.isError()) {
            listener.onError(rt.getFirstString());
            return;
        }
        BranchOrg[] orgs = new BranchOrg[rt.rowCount];
        rt.moveFirst();
        int i = 0;
        while (!rt.isAfterLast()) {
            String cn = rt.getString("orgname");
            // A missing or unreadable isneedfix column counts as 0.
            int isneedfix = 0;
            try {
                isneedfix = rt.getInt("isneedfix");
            } catch (Exception e) {
                // 忽略
            }
            // Only a flag of 1 keeps the name as sent: orgname "东城" with isneedfix 0 becomes
            // "东城营业部", and with 1 stays "东城".
            if (isneedfix != 1) {
                cn += "营业部";
            }
            // The array is sized from rowCount and filled in cursor order.
            orgs[i++] = new BranchOrg(cn, rt.getString("orgid"), rt.getString("prefix_code"));
            rt.moveNext();
        }
        listener.onOrgsLoaded(orgs);
    }

    public interface BranchOrgCallback {
        void onOrgsLoaded(BranchOrg[] orgs);

        void onNetError(ErrorKind errorKind);

        void onError(String error);
    }

    public static final class BranchOrg {
        public final String name;
        public final String id;
        public final String prefixCode;

        private BranchOrg(String name, String id, String prefixCode) {
            this.name = name;
            this.id = id;
            this.prefixCode = prefixCode;
        }
    }
}
