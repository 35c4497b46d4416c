/*
 * Loads the seat member list page by page through PagedListLoader, twenty rows per page. loadPage
 * sends the request, and parseList turns the jsonvalue array of a returned table into
 * ShortSellMember rows, the same row type that ShortSellRequest uses.
 */
package cn.com.ralvilix.hq.detail.f10.model;

import cn.com.ralvilix.model.hq.HqRequestSender;
import cn.com.ralvilix.model.paging.PagedListLoader;

import com.talvirex.table.RecordTable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final public class SeatListRequest extends PagedListLoader {
    public SeatListRequest(PagedListListener listener) {
        super(listener);
        setPageSize(20);
    }

    @Override
    public final boolean loadPage(String condition, int count, int offset) {
        // condition is appended straight after the function number, so it has to begin with an
        // ampersand: &a=1 with a count of 20 gives tc_mfuncno=1100&tc_sfuncno=67&a=1&count=20.
        condition = "tc_mfuncno=1100&tc_sfuncno=67" + condition + "&count=" + count;
        // The request name is sequenced through requestGuard, while getToken returns the raw key.
        HqRequestSender.send(requestGuard.withSequence("hk_seat_list"), condition, this);
        return true;
    }

    @Override
    public final ArrayList<ShortSellRequest.ShortSellMember> parseList(RecordTable table) {
        ArrayList<ShortSellRequest.ShortSellMember> items = new ArrayList<>();

        String jsonArr = table.getString("jsonvalue");
        // Missing fields become empty strings. A JSON error stops the loop and returns the rows
        // parsed so far, possibly none.
        try {
            JSONArray list = new JSONArray(jsonArr);
            for (int i=0; i<list.length(); i++) {
                JSONObject json = list.getJSONObject(i);
                ShortSellRequest.ShortSellMember seat = new ShortSellRequest.ShortSellMember();
                seat.name = json.optString("membername");
                seat.holdSum = json.optString("holdsum");
                seat.lastValue = json.optString("lastedvalue");
                seat.pfs = json.optString("pfschs");
                seat.postStr = json.optString("poststr");
                items.add(seat);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }

    @Override
    public Object parseItem(RecordTable table) {
        return null;
    }

    @Override
    public String getToken() {
        return "hk_seat_list";
    }
}
