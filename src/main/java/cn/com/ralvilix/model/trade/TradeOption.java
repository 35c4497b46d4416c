/*
 * Parcelable pair of an option type code and its value, with a check that accepts only a fixed set
 * of type codes.
 */
package cn.com.ralvilix.model.trade;

import android.os.Parcel;
import android.os.Parcelable;

public final class TradeOption implements Parcelable {
    public String optionType;
    public String optionValue;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Valid only when both fields are set, the value is non-empty and the type is "1", "2" or "4".
     * For example, type "3" gives false, and so does type "2" with value "".
     */
    public final boolean isValid() {
        if (optionType != null && optionValue != null && optionValue.length() != 0) {
            boolean valid = true;
            switch (optionType) {
                case "1":
                    break;
                case "2":
                    break;
                case "4":
                    break;
                default:
                    valid = false;
                    break;
            }
            return valid;
        }
        return false;
    }

    @Override
    public final String toString() {
        // A null field prints as null, for example type:null, val=x.
        return "type:" + optionType + ", val=" + optionValue;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as type then value, which is the order createFromParcel reads them back.
        dest.writeString(optionType);
        dest.writeString(optionValue);
    }

    public static final Parcelable.Creator<TradeOption> CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel p) {
            TradeOption opt = new TradeOption();
            opt.optionType = p.readString();
            opt.optionValue = p.readString();
            return opt;
        }

        @Override
        public Object[] newArray(int size) {
            return new TradeOption[size];
        }
    };
}
