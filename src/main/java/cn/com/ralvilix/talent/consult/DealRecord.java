/*
 * Holds one portfolio trade record as plain string and int fields, parcelable so it can be passed
 * between Android components. It also has a helper that groups records by date. writeToParcel and
 * CREATOR must write and read the same fields in the same order.
 */
package cn.com.ralvilix.talent.consult;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;

public final class DealRecord implements Parcelable {
    public String id;
    public String name;
    public String date;
    public String time;
    public String code;
    public String stockName;
    public String action;
    public String price;
    public String quantity;
    public String reason;
    public int exchangeId;
    public int classId;
    public String status;

    /**
     * Not written to the Parcel, so it is null on a record rebuilt by CREATOR.
     */
    public String pageId;

    /**
     * Appends each distinct date to keys in order of first appearance and appends each record to
     * its date's list in orgMap, keeping source order. For example, dates d1, d2, d1 give keys
     * [d1, d2] and d1→[r1, r3], d2→[r2]. Does nothing if any argument is null. Seen dates are
     * tracked only per call, so a date already in keys from an earlier call is added again.
     */
    public static void groupByDate(ArrayList<DealRecord> source, ArrayList<String> keys,
                                          HashMap<String, ArrayList<DealRecord>> orgMap) {
        if(source == null || keys == null || orgMap == null){
            return;
        }
        // Used only as a set of seen dates. The values stay null.
        HashMap<String, Object> keyMap = new HashMap<>();
        for (DealRecord dealRecord : source) {
            if (!keyMap.containsKey(dealRecord.date)) {
                keyMap.put(dealRecord.date, null);
                keys.add(dealRecord.date);
            }
            // Gets the date's existing list, or starts one.
            ArrayList<DealRecord> records = orgMap.get(dealRecord.date);
            if (records == null) {
                records = new ArrayList<>();
            }
            records.add(dealRecord);
            orgMap.put(dealRecord.date, records);
        }
        keyMap.clear();
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeString(name);
        out.writeString(date);
        out.writeString(time);
        out.writeString(code);
        out.writeString(stockName);
        out.writeString(action);
        out.writeString(price);
        out.writeString(quantity);
        out.writeString(reason);
        out.writeInt(exchangeId);
        out.writeInt(classId);
        out.writeString(status);
    }

    /**
     * Rebuilds a record by reading fields in exactly the order writeToParcel wrote them.
     */
    public final static Parcelable.Creator<DealRecord> CREATOR = new Parcelable.Creator() {

        @Override
        public final Object[] newArray(int size) {
            return new DealRecord[size];
        }

        @Override
        public final Object createFromParcel(Parcel in) {
            DealRecord dealRecord = new DealRecord();
            dealRecord.id = in.readString();
            dealRecord.name = in.readString();
            dealRecord.date = in.readString();
            dealRecord.time = in.readString();
            dealRecord.code = in.readString();
            dealRecord.stockName = in.readString();
            dealRecord.action = in.readString();
            dealRecord.price = in.readString();
            dealRecord.quantity = in.readString();
            dealRecord.reason = in.readString();
            dealRecord.exchangeId = in.readInt();
            dealRecord.classId = in.readInt();
            dealRecord.status = in.readString();
            return dealRecord;
        }
    };
}
