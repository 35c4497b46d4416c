/*
 * Kryo serializer for QuickOrderLocalItem that writes a "1" marker followed by nine fields in a
 * fixed order and reads them back in that same order. read and write must stay in step. A new
 * field can only go at the end, because read stops filling fields once the input reaches eof and
 * leaves the remaining fields at their defaults.
 */
package cn.com.ralvilix.model.trade.stock;

public final class QuickOrderItemSerializer extends com.esotericsoftware.kryo.Serializer {
	@Override
	public final Object read(com.esotericsoftware.kryo.Kryo pool, com.esotericsoftware.kryo.io.Input reader, Class clazz) {
		QuickOrderLocalItem item = new QuickOrderLocalItem();
		// Any marker other than "1" yields an item whose fields all keep their defaults, and
		// nothing more is read.
		if ("1".equals(reader.readString())) {
			// A field is read only when reader.eof() returns false, otherwise it keeps its default.
			if (!reader.eof()) {
				item.custId = reader.readString();
			}
			if (!reader.eof()) {
				item.fundId = reader.readString();
			}
			if (!reader.eof()) {
				item.stockCode = reader.readString();
			}
			if (!reader.eof()) {
				item.exchId = reader.readInt();
			}
			if (!reader.eof()) {
				item.orderDate = reader.readString();
			}
			if (!reader.eof()) {
				item.orderTime = reader.readInt();
			}
			if (!reader.eof()) {
				item.bsFlag = reader.readString();
			}
			if (!reader.eof()) {
				item.orderNo = reader.readString();
			}
			if (!reader.eof()) {
				item.tradeType = reader.readInt();
			}
		}
		return item;
	}

	@Override
	public final void write(com.esotericsoftware.kryo.Kryo pool, com.esotericsoftware.kryo.io.Output writer,
			Object obj) {
		QuickOrderLocalItem data = (QuickOrderLocalItem) obj;
		writer.writeString("1");
		writer.writeString(data.custId);
		writer.writeString(data.fundId);
		writer.writeString(data.stockCode);
		writer.writeInt(data.exchId);
		writer.writeString(data.orderDate);
		writer.writeInt(data.orderTime);
		writer.writeString(data.bsFlag);
		writer.writeString(data.orderNo);
		writer.writeInt(data.tradeType);
	}
}
