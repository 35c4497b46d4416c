/*
 * Pairs an id with a display value, both starting empty; toString returns just the value.
 */
package cn.com.ralvilix.model.trade.customer;

public final class KeyValue {
    public String id = "";
    public String value = "";

    public KeyValue() {
    }

    public KeyValue(String id, String value) {
        this.id = id;
        this.value = value;
    }

    @Override
    public final String toString() {
        return this.value;
    }
}
