/*
 * Requests one page of portfolio entries, ten per page, and converts the "syph" table of the reply
 * into TalentPostItem objects for PortfolioCallback. Each request tag passes through
 * checker.withSequence, and both callbacks drop responses that checker.isLatestTag rejects, so
 * only the newest request's reply reaches the listener. An error table or an empty reply goes to
 * onParseError; a network failure goes to onRequestError.
 */
package cn.com.ralvilix.talent.consult;

import android.text.TextUtils;

import cn.com.ralvilix.model.hq.HqRequestSender;
import cn.com.ralvilix.model.store.RequestTagger;
import cn.com.ralvilix.model.paging.KeyValue;

import com.talvirex.table.RecordTable;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.android.ResponseCallback;

import java.util.ArrayList;

/**
 * 组合列表数据查询类
 */
public final class PortfolioListLoader implements ResponseCallback {
    /**
     * Shared by loadPortfolios, which tags each request, and the two callbacks, which filter on
     * the tag.
     */
    private RequestTagger checker = new RequestTagger();
    /**
     * 数据返回回调
     */
    private PortfolioCallback listener;

    public PortfolioListLoader(PortfolioCallback listener) {
        this.listener = listener;
    }

    /**
     * 发送组合列表查询请求，不做校验
     * @param labelType 标签类型
     * @param postStr   查询所需标识
     * @return 总是返回true
     */
    public final boolean loadPortfolios(String labelType, String postStr) {
        // For example, labelType "2" and postStr "abc" give
        // "tc_mfuncno=1100&tc_sfuncno=210&labeltype=2&count=10&poststr=abc"; with both empty the
        // result is "tc_mfuncno=1100&tc_sfuncno=210&count=10".
        String headInfo;
        if (!TextUtils.isEmpty(labelType)) {
            headInfo = "tc_mfuncno=1100&tc_sfuncno=210&labeltype=" + labelType;
        } else {
            headInfo = "tc_mfuncno=1100&tc_sfuncno=210";
        }
        // 每页条数为10条
        headInfo += "&count=10";
        // poststr is added only when it is non-null and non-empty.
        if (postStr != null && postStr.length() > 0) {
            headInfo += "&poststr=" + postStr;
        }

        // The sequenced tag is what onData and onError later pass to isLatestTag.
        HqRequestSender.send(checker.withSequence("portfoliolist"), headInfo, this);
        return true;
    }

    @Override
    public final void onError(String statusText, ErrorKind ek) {
        // The statusText argument is checked as a request tag, so errors from superseded requests
        // are silent.
        if (!checker.isLatestTag(statusText)) {
            return;
        }
        if (listener != null) {
            listener.onRequestError(ek);
        }
    }

    @Override
    public final void onData(String requestTag, RecordTable[] rta) {
        if (!checker.isLatestTag(requestTag)) {
            return;
        }
        // The stale check runs before this one, so a stale response never reaches a listener
        // check.
        if (listener == null) {
            return;
        }
        if (rta.length == 0) {
            listener.onParseError("结果解析错误");
            return;
        }
        // Only the first table is examined; later tables are ignored.
        RecordTable rt = rta[0];
        if (rt.isError()) {
            listener.onParseError(rt.getFirstString());
            return;
        }

        ArrayList<TalentPostItem> items = new ArrayList<>();
        // Any other non-error status skips parsing and still calls onLoaded with an empty list.
        if (rt.status.startsWith("syph")) {
            // 返回多行数据
            rt.moveFirst();
            while (!rt.isAfterLast()) {
                TalentPostItem item = new TalentPostItem();
                item.portfolioId = rt.getString("zid");
                item.expertName = rt.getString("zname");
                item.uid = rt.getString("uid");
                item.nickname = rt.getString("ucname");
                item.photo = rt.getString("photo");
                item.code = rt.getString("code");
                item.name = rt.getString("name");
                item.focusCount = rt.getString("focusnum");
                item.date = rt.getString("zdate");
                item.action = rt.getString("act");
                // Each item gets its own pair of KeyValue objects; desc comes from getText and
                // value from getString of the same column.
                item.valueInfo1 = new KeyValue();
                item.valueInfo2 = new KeyValue();
                item.valueInfo1.desc = rt.getText("value1");
                item.valueInfo1.value = rt.getString("value1");
                item.valueInfo2.desc = rt.getText("value2");
                item.valueInfo2.value = rt.getString("value2");

                items.add(item);

                rt.moveNext();
            }
        }

        // Called for both a filled and an empty page; the list is never null.
        listener.onLoaded(items);
    }

    /**
     * 请求到数据的回调
     */
    public interface PortfolioCallback {
        /**
         * 查询到数据时调用
         * @param items 数据列表，可能为空（列表内数据个数为0时）
         */
        void onLoaded(ArrayList<TalentPostItem> items);

        /**
         * 请求失败时调用
         *
         * @param error 错误类型
         */
        void onRequestError(ErrorKind error);

        /**
         * 查询到数据后，解析失败时调用
         * @param msg 解析失败具体的信息
         */
        void onParseError(String msg);
    }
}
