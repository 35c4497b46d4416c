package cn.com.ralvilix.model.trade.customer;

public final class KeyValue {
    public String id = "";
    public String value = "";

    public KeyValue() {
    }

    public KeyValue(String str, String str2) {
        this.id = str;
        this.value = str2;
    }

    /**
     * Returns only value, so any display of this object shows value, not id.
     */
    @Override
    public final String toString() {
        return this.value;
    }
}
