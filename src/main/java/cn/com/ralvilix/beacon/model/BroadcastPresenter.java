/*
 * Turns a broadcast-message reply, a JSON array string delivered through the BeaconRequest result
 * listener, into BroadcastMessage objects and hands the outcome to one BroadcastCallback. Network
 * failures, server errors, empty bodies, parse failures and successful lists each go to a
 * different callback method. The requester is public and is built with this presenter, so a
 * request sent through it is answered through the overrides here.
 */
package cn.com.ralvilix.beacon.model;

import cn.com.ralvilix.model.hq.StockItem;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取直播信息的模型
 */

public final class BroadcastPresenter implements BeaconRequest.ResultListener {
    public interface BroadcastCallback {
        void onNetFail(ErrorKind err);

        void showEmpty();

        void showError(String msg);

        void onMessages(ArrayList<BroadcastMessage> list);
    }

    private BroadcastCallback callback;
    /**
     * Built with this presenter, which implements its ResultListener.
     */
    public BeaconRequest requester = new BeaconRequest(this);

    public BroadcastPresenter(BroadcastCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onNetError(ErrorKind err) {
        callback.onNetFail(err);
    }

    @Override
    public final void onError(String msg) {
        callback.showError(msg);
    }

    @Override
    public final void onResult(String responseStr) {
        ArrayList<BroadcastMessage> messageArrayList = new ArrayList<>();

        // A null or zero-length body reports showEmpty rather than an error; a body of "[]"
        // instead parses, skips the loop and calls onMessages with an empty list.
        if (responseStr == null || responseStr.length() == 0) {
            callback.showEmpty();
            return;
        }
        try {
            JSONArray mainArray = new JSONArray(responseStr);
            if (mainArray.length() > 0) {
                for (int i = 0; i < mainArray.length(); i++) {
                    JSONObject subjsonObject = mainArray.optJSONObject(i);
                    BroadcastMessage message = new BroadcastMessage();
                    // A non-object element still adds a BroadcastMessage with every field left
                    // null, so list positions match the array.
                    if (subjsonObject != null) {
                        message.id = subjsonObject.optString("id");
                        message.time = subjsonObject.optString("event_time");

                        JSONObject codeObject = subjsonObject.optJSONObject("sDtSecCode");
                        StockItem stockItem = new StockItem();
                        if (codeObject != null) {
                            try {
                                // A missing classid gives "" and parseInt throws; the empty catch
                                // keeps the StockItem default so one bad id does not drop the
                                // message.
                                stockItem.classId = Integer.parseInt(codeObject.optString("classid"));
                            } catch (Exception e) { }
                            try {
                                stockItem.exchangeId = Integer.parseInt(codeObject.optString("exchid"));
                            } catch (Exception e) { }
                            stockItem.stockCode = codeObject.optString("stkcode");
                            message.precision = codeObject.optString("precision");
                        }
                        stockItem.stockName = subjsonObject.optString("sSecName");
                        message.stock = stockItem;

                        message.title = subjsonObject.optString("Title");
                        message.content = subjsonObject.optString("Content");
                        message.contentColor = subjsonObject.optString("ContentColor");
                        message.tips = subjsonObject.optString("Tips");
                    }
                    messageArrayList.add(message);
                }
            }
        } catch (Exception e) {
            // Any JSON failure, such as a body that is not an array, discards the whole list and
            // onMessages is not called.
            callback.showError("结果解析错误");
            return;
        }

        callback.onMessages(messageArrayList);
    }
}
