/*
 * Sends an account change request and turns the reply into a tips message plus a list of
 * risk-factor entries for a TipsListener. modifyAccount checks the login and builds the
 * parameters, including the soft_name and soft_version values from NoticeConfig. It then sends a
 * cached request tagged through funcNames. handleResult drops replies that are not the latest tag.
 * It then reads the "tips" and "riskfactor" tables by status and makes one onTipsLoaded call.
 */
package cn.com.ralvilix.model.trade.data;

import cn.com.ralvilix.model.ParsedResponseHandler;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.notice.NoticeConfig;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.store.RequestTagger;
import com.talvirex.table.RecordTable;

import java.io.Serializable;
import java.util.ArrayList;

public final class AccountModify extends ParsedResponseHandler {
    private RequestTagger funcNames = new RequestTagger();

    public AccountModify(TipsListener listener) {
        super(listener);
    }

    public final void modifyAccount(final AccountInfo accountInfo) {
        String errMsg = LoginUtil.checkLoginInfo(accountInfo == null ? "" : accountInfo.comUrl);
        // A failed login check returns without telling the listener, so the caller gets no
        // callback at all.
        if (errMsg != null && errMsg.length() > 0) {
            return;
        }
        String paramStr = "tc_mfuncno=1400&tc_sfuncno=1033&" + accountInfo.comUrl;
        paramStr += "&soft_name=" + NoticeConfig.DEFAULT_VALUE + "&soft_version=" + NoticeConfig.noticeTitle;
        EnoRequests.requestCached(funcNames.withSequence("trade_account_modify"), paramStr, this);
    }

    @Override
    public final void handleResult(String reqID, RecordTable[] tables) {
        if (!funcNames.isLatestTag(reqID))
            return;
        // 变更完成会返回两个表：TIPS表和风险等级表
        TipsInfo info;
        // These stay null when no "tips" table comes back. The risk list then stays empty rather
        // than null.
        String tipsStr = null, tTitle = null, tContent = null;
        ArrayList<TipsInfo> rsk = new ArrayList<TipsInfo>();
        for (RecordTable table : tables) {
            RecordTable localTable = table;
            String status = localTable.status;
            // Tables with any other status are ignored. If a status repeats, the later "tips"
            // table wins, while "riskfactor" rows add to the list.
            switch (status) {
                case "tips":
                    // Only the first row of the tips table is read.
                    localTable.moveFirst();
                    tipsStr = localTable.getString("tips");
                    tTitle = localTable.getString("title");
                    tContent = localTable.getString("content");
                    break;
                case "riskfactor":
                    // riskfactor=风险等级表
                    localTable.moveFirst();
                    while (!localTable.isAfterLast()) {
                        info = new TipsInfo();
                        info.title = localTable.getString("title");
                        info.content = localTable.getString("content");
                        info.type = localTable.getString("type");
                        info.link = localTable.getString("link");
                        info.tips = localTable.getString("tips");
                        info.supportVersion = localTable.getString("supportversion");
                        rsk.add(info);
                        localTable.moveNext();
                    }
                    break;
            }
        }
        ((TipsListener) listener).onTipsLoaded(tipsStr, tTitle, tContent, rsk);
    }

    public interface TipsListener extends ParsedResponseListener {
        void onTipsLoaded(String tips, String title, String content, ArrayList<TipsInfo> riskFactors);
    }

    /**
     * One risk-factor row, with supportVersion read from the "supportversion" column.
     */
    public final class TipsInfo implements Serializable {
        public String tips, title, content, type, link, supportVersion;
    }
}
