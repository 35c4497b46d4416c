/*
 * Uploads a local watchlist and, when merging is asked for, loads the merged list back with names.
 * upload sends the codes, phone, utid and account ids under tag UploadZxg. The zxlist from a merge
 * reply is looked up through a quote request tagged stockName, whose rows become deduplicated
 * StockItem objects for onStocksLoaded. On errcode 1012 a new utid is fetched, and the saved
 * parameters are sent again with it. The uploading flag blocks overlapping uploads until a final
 * callback clears it.
 */
package cn.com.ralvilix.model.watchlist;

import android.os.Handler;

import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.config.PhoneHolder;
import cn.com.ralvilix.model.config.UtidFetcher;
import cn.com.ralvilix.model.config.UtidFetcher.UtidFetchListener;
import cn.com.ralvilix.model.config.UtidStore;
import cn.com.ralvilix.model.hq.HqRequestSender;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.notice.NoticeConfig;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.store.UrlParams;

import com.talvirex.table.RecordTable;
import com.talvirex.net.ErrorKind;
import com.talvirex.net.ResultCallback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public final class WatchlistUploader implements UtidFetchListener, ResultCallback {

    /**
     * onStocksLoaded receives back the prevGroupId that was given to upload.
     */
    interface UploadListener {
        void onNetError(ErrorKind err);
        void onError(String msg);
        void onFailure(String msg);
        void onStocksLoaded(String prevGroupId, ArrayList<StockItem> items);
        void onEmpty();
    }

    UploadListener listener;
    private UtidFetcher nameFetcher;

    public String groupId;
    /**
     * Kept so a utid retry can resend the same request with only the utid replaced.
     */
    public String uploadParams;
    /**
     * When true, the reply's zxlist is loaded back. When false, a successful upload ends with
     * onEmpty.
     */
    public boolean isHb = true;
    public boolean uploading;

    public String uploadFunc;

    WatchlistUploader(UploadListener listener) {
        this.listener = listener;
        nameFetcher = new UtidFetcher(this);
    }

    public final void upload(String prevGroupId, String custId, String orgId, boolean newFlag, String stockList) {
        // A second call while a request is in flight is ignored without any callback.
        if (uploading) {
            return;
        }

        groupId = prevGroupId;
        isHb = newFlag;

        String phoneNum = PhoneHolder.getPhoneNum();
        // An invalid phone number is reported 500 ms later through a new Handler, so the error
        // arrives after upload returns. uploading is not set on this path.
        if (!LoginUtil.isMobileNumber(phoneNum)) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onError("手机号码不正确。");
                    }
                }
            }, 500);
            return;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("tc_mfuncno=1300&tc_sfuncno=5");
        sb.append("&soft_name=");
        sb.append(NoticeConfig.DEFAULT_VALUE);
        sb.append("&utid=");
        sb.append(UtidStore.getUtid());
        sb.append("&phone_num=");
        sb.append(phoneNum);
        sb.append("&custid=");
        sb.append(custId);
        sb.append("&orgid=");
        sb.append(orgId);
        sb.append("&zxlist=");
        sb.append(stockList);
        sb.append("&ishb=");
        // ishb is sent as 1 or 0.
        sb.append(isHb ? 1 : 0);

        String params = sb.toString();
        // The flag is set only once the request is built, just before it is sent.
        uploading = true;
        uploadParams = params;
        uploadFunc = "UploadZxg";
        EnoRequests.requestCachedLegacy("UploadZxg", params, this);
    }

    @Override
    public final void onResult(String tag, byte[] data, ErrorKind err) {
        if (listener == null) {
            return;
        }

        switch (tag) {
            case "UploadZxg":
            case "DownloadZxg":
                if (listener == null) {
                    uploading = false;
                    return;
                }

                if (err != null) {
                    uploading = false;
                    listener.onNetError(err);
                    return;
                }

                RecordTable table;
                try {
                    table = new RecordTable(data);
                } catch (Exception e) {
                    uploading = false;
                    listener.onError("结果解析错误");
                    return;
                }

                if (table.isError()) {
                    // Errcode 1012 starts a utid fetch and leaves uploading set. onUtidReceived
                    // then resends, or onNetError or onFailure clears the flag.
                    String errCode = table.getString("errcode");
                    if (errCode != null && errCode.equals("1012")) {
                        nameFetcher.fetchUtid();
                        return;
                    }
                    uploading = false;
                    listener.onError(table.getFirstString());
                    return;
                }

                if (isHb) {
                    table.moveFirst();
                    String stockCodes = table.getString("zxlist");
                    if (stockCodes != null && stockCodes.length() > 0) {
                        // Asks for code, name and exchange id by their numeric field codes joined
                        // with "|", for every code in zxlist.
                        String qfield = QuoteField.CODE.numericCode + "|"
                                + QuoteField.NAME.numericCode + "|"
                                + QuoteField.EXCHID.numericCode;
                        String req = "tc_mfuncno=1100&tc_sfuncno=1&field="
                                + qfield + "&code=" + stockCodes;
                        HqRequestSender.sendLegacy("stockName", req, this);
                    } else {
                        // An empty zxlist ends the merge with onEmpty.
                        uploading = false;
                        listener.onEmpty();
                    }
                } else {
                    uploading = false;
                    listener.onEmpty();
                }
                return;

            case "stockName":
                handleDownload(data, err);
                return;

            default:
                return;
        }
    }

    private void handleDownload(byte[] data, ErrorKind err) {
        // Cleared first, so every outcome of the name lookup ends the upload.
        uploading = false;
        if (listener == null) {
            return;
        }

        if (err != null) {
            listener.onNetError(err);
            return;
        }

        RecordTable table;
        try {
            table = new RecordTable(data);
        } catch (Exception e) {
            listener.onError("结果解析错误");
            return;
        }

        if (table.isError()) {
            listener.onError(table.getFirstString());
            return;
        }

        Set<String> seen = new HashSet<>();
        ArrayList<StockItem> result = new ArrayList<>();

        table.moveFirst();
        while (!table.isAfterLast()) {
            String code = table.getString("code");
            String name = table.getString("name");
            int exchid = table.getInt("exchid");
            // Duplicates are keyed by code and exchange id, for example 600000.1. The first row
            // for each key wins, and table order is kept.
            String key = code + "." + String.valueOf(exchid);
            if (!seen.contains(key)) {
                seen.add(key);
                result.add(new StockItem(code, name, exchid));
            }
            table.moveNext();
        }

        // A table with no usable rows gives onEmpty rather than an empty list.
        if (result.size() > 0) {
            listener.onStocksLoaded(groupId, result);
        } else {
            listener.onEmpty();
        }
    }

    @Override
    public void onNetError(ErrorKind err) {
        uploading = false;
        listener.onNetError(err);
    }

    @Override
    public void onFailure(String msg) {
        uploading = false;
        listener.onFailure(msg);
    }

    @Override
    public void onUtidReceived(String newUtid, String phoneDevIds) {
        // Only the utid parameter of the saved request changes. It is sent under the same tag, so
        // onResult handles the reply as before.
        String params = UrlParams.replaceParam(uploadParams, "utid", newUtid);
        EnoRequests.requestCachedLegacy(uploadFunc, params, this);
    }
}
