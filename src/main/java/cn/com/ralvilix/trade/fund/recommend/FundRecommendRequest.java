/*
 * Builds and sends two fund-recommendation requests and routes their results back through a
 * RecommendCallback. Each request is tagged through the shared RequestTagger with a prefix,
 * "fund_recommend_data" or "fund_recommend_index", and handleResult dispatches on that prefix.
 * Index results are dropped unless requestHelper.isLatestTag accepts their tag. Data results are
 * parsed into FundRecommendItem lists plus a more-data flag without any tag check.
 */
package cn.com.ralvilix.trade.fund.recommend;

import android.text.TextUtils;

import cn.com.ralvilix.model.ParsedResponseHandler;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.notice.NoticeConfig;
import cn.com.ralvilix.model.store.RequestTagger;
import cn.com.ralvilix.model.trade.otc.OtcRequests;
import cn.com.ralvilix.trade.fund.FundRequestHelper;

import com.talvirex.table.RecordTable;

import java.util.ArrayList;
import java.util.List;

/**
 * 基金推荐请求类
 */
public final class FundRecommendRequest extends ParsedResponseHandler {

    /**
     * Shared by both request methods; handleResult checks index tags against it to decide whether
     * a response is still wanted.
     */
    private RequestTagger requestHelper = new RequestTagger();

    public FundRecommendRequest(RecommendCallback l) {
        super(l);
    }

    /**
     * 请求基金推荐数据
     *
     * @param custId      客户号
     * @param orgid       机构号
     * @param recommType  推荐类型
     * @param codeList    基金代码
     * @param nextPageKey 翻页key
     */
    public final void requestRecommendData(String custId, String orgid, RecommendType recommType, String codeList,
                                           String nextPageKey) {
        // 1200-58 基金推荐数据查询, 返回的 "ismore" 表示是否还有更多数据
        String parms = "tc_mfuncno=1200"
                + "&tc_sfuncno=58"
                + "&orgid=" + orgid
                + "&custid=" + custId
                + "&codelist=" + codeList
                + "&recomtype=" + recommType.code
                + "&soft_name=" + NoticeConfig.DEFAULT_VALUE
                + "&soft_version=" + NoticeConfig.noticeTitle;
        // Paging fields go out only when a page key is given; with a null key neither count nor
        // poststr is sent, and with a key count is fixed at 10.
        if (nextPageKey != null) {
            parms += "&count=10"
                    + "&poststr=" + nextPageKey;
        }
        // Data requests go through FundRequestHelper, while index requests use OtcRequests.
        FundRequestHelper.request(requestHelper.withSequence("fund_recommend_data"), parms, this);
    }

    /**
     * 请求推荐代码信息
     *
     * @param custId           客户号
     * @param orgid            机构号
     * @param recommTypeSubEnu 推荐类型
     * @param accountInfo      账户信息, 不为空时使用其中的参数代替客户号和机构号
     */
    public final void requestRecommendIndex(String custId, String orgid, RecommendType recommTypeSubEnu,
                                            AccountInfo accountInfo) {
        //1900-141 基金推荐代码请求
        String parms;
        // With an account, its comUrl string is appended as-is in place of custid and orgid, so
        // the custId and orgid arguments are ignored.
        if (accountInfo != null) {
            parms = "tc_mfuncno=1900" + "&tc_sfuncno=141"
                    + "&" + accountInfo.comUrl
            ;
        } else {
            parms = "tc_mfuncno=1900" + "&tc_sfuncno=141"
                    + "&custid=" + custId
                    + "&orgid=" + orgid;
        }

        // Both branches share this suffix, so recomtype and the two soft_* fields are sent either
        // way.
        parms += "&recomtype=" + recommTypeSubEnu.code
                + "&soft_name=" + NoticeConfig.DEFAULT_VALUE
                + "&soft_version=" + NoticeConfig.noticeTitle;
        OtcRequests.request(requestHelper.withSequence("fund_recommend_index"), parms, this);
    }

    @Override
    public final void handleResult(String tag, RecordTable[] records) {
        // Dispatch is by tag prefix; a tag matching neither prefix is ignored and no callback
        // fires.
        if (tag.startsWith("fund_recommend_index")) {
            // Index responses rejected by the tagger are discarded without notifying the listener.
            if (!requestHelper.isLatestTag(tag)) {
                return;
            }

            // Only tables with status "recomcodelist" are used, and each one triggers its own
            // onRecommendCodesLoaded call, so several such tables mean several callbacks.
            for (RecordTable table : records) {
                switch (table.status) {
                    case "recomcodelist": {
                        String codelist = table.getString("codelist");
                        ((RecommendCallback) listener).onRecommendCodesLoaded(codelist);
                    }
                    break;
                }
            }
        } else if (tag.startsWith("fund_recommend_data")) {
            // Rows from every "cplist" table are gathered into this one list, which is delivered
            // once after all tables are read, even when it is empty.
            List<FundRecommendItem> data = new ArrayList<>();
            // Turns true when any "ismore" table holds exactly "1" and is never reset, so a later
            // table cannot clear it.
            boolean missingMoreData = false;
            for (RecordTable table : records) {
                switch (table.status) {
                    case "cplist": {
                        // Rewinds to the first row before walking to the end, so the table's
                        // current cursor position does not matter.
                        table.moveFirst();
                        while (!table.isAfterLast()) {
                            FundRecommendItem item = new FundRecommendItem();
                            item.name = table.getString("name");
                            item.productRename = table.getString("prdrename");
                            item.dispCode = table.getString("dispcode");
                            item.code = table.getString("code");
                            item.productTag = table.getString("cpbq");
                            item.value1 = table.getString("value1");
                            item.value1Title = table.getString("value1title");
                            item.value2 = table.getString("value2");
                            item.value2Title = table.getString("value2title");
                            item.value3 = table.getString("value3");
                            item.value3Title = table.getString("value3title");
                            item.status = table.getString("status");
                            item.statusDesc = table.getString("statusdesc");
                            item.statusTime = table.getString("statustime");
                            item.dispClass = table.getString("dispclass");
                            item.saleSys = table.getString("salesys");
                            item.year3Grade = table.getString("year3grade");
                            item.rightToken = table.getString("righttoken");
                            item.statusDescColor = table.getString("statusdesc_color");
                            item.recomTypeFrom = table.getString("recomtypefrom");

                            data.add(item);

                            table.moveNext();
                        }
                    }
                    break;
                    case "ismore":
                        String mMoreData = table.getString("ismore");
                        // For example, "1" sets the flag, while "0", an empty value or a missing
                        // value leave it false.
                        if (!TextUtils.isEmpty(mMoreData) && mMoreData.equals("1")) {
                            missingMoreData = true;
                        }
                        break;
                    default:
                        break;
                }
            }
            ((RecommendCallback) listener).onRecommendDataLoaded(data, missingMoreData);
        }
    }

    /**
     * Listener for both result kinds; handleResult casts the inherited listener field back to this
     * type.
     */
    public interface RecommendCallback extends ParsedResponseListener {
        void onRecommendDataLoaded(List<FundRecommendItem> data, boolean missingMoreData);

        void onRecommendCodesLoaded(String codes);
    }
}
