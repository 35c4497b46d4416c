/*
 * A plain value holder for one record (count, direction, price, volume, time and amount) that is
 * compared field by field.
 */
package cn.com.ralvilix.model.hq.detail;

public final class DetailRecord {
    public int count;
    public int direct;
    public float price;
    public int volume;
    public long time = 0;
    public long amount = 0;

    @Override
    public final boolean equals(Object obj) {
        // Equal only when the runtime class is exactly the same and all six fields match. Price is
        // compared with ==, so 0.0f equals -0.0f, but NaN never equals itself.
        if (obj != null && obj.getClass() == getClass()) {
            DetailRecord detailRecord = (DetailRecord) obj;
            if (this.direct == detailRecord.direct && this.volume == detailRecord.volume && this.price == detailRecord.price && this.time == detailRecord.time && this.amount == detailRecord.amount && this.count == detailRecord.count) {
                return true;
            }
        }
        return false;
    }
}
