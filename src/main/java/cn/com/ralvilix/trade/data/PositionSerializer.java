/*
 * Writes and reads StockPosition objects for Kryo using a hand-written field layout led by a
 * version string. write always emits version "2" and then the fields in a fixed order.
 * readPosition reads them back in the same order and reads the trailing extra field only when the
 * version parses to 2 or more.
 */
package cn.com.ralvilix.trade.data;

import cn.com.ralvilix.model.trade.StockPosition;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.Serializer;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;

public final class PositionSerializer extends Serializer {

    @Override
    public final Object read(Kryo kryo, Input input, Class type) {
        return readPosition(input);
    }

    @Override
    public final void write(Kryo kryo, Output output, Object object) {
        StockPosition position = (StockPosition) object;
        // readPosition reads extra only for version 2 or higher, so data carrying a lower version
        // is read without it. Any change to the field order here must be mirrored in readPosition.
        output.writeString("2");
        output.writeString(position.stockCode);
        output.writeString(position.exchangeCode);
        output.writeString(position.boardType);
        output.writeString(position.stockName);
        output.writeString(position.secuid);
        output.writeLong(position.quantity);
        output.writeLong(position.availableQuantity);
        output.writeString(position.costPrice);
        output.writeString(position.marketValue);
        output.writeString(position.lastPrice);
        output.writeString(position.profit);
        output.writeString(position.costBasis);
        output.writeString(position.frozenQuantity);
        output.writeString(position.todayBuy);
        output.writeInt(position.holdFlag);
        output.writeInt(position.sortIndex);
        output.writeString(position.extra);
    }

    private static StockPosition readPosition(Input input) {
        StockPosition position = new StockPosition();
        String version = input.readString();
        position.stockCode = input.readString();
        position.exchangeCode = input.readString();
        position.boardType = input.readString();
        position.stockName = input.readString();
        position.secuid = input.readString();
        position.quantity = input.readLong();
        position.availableQuantity = input.readLong();
        position.costPrice = input.readString();
        position.marketValue = input.readString();
        position.lastPrice = input.readString();
        position.profit = input.readString();
        position.costBasis = input.readString();
        position.frozenQuantity = input.readString();
        position.todayBuy = input.readString();
        position.holdFlag = input.readInt();
        position.sortIndex = input.readInt();

        // A null version or one below 2 leaves extra unset, e.g. "1" skips it and "2" reads it. A
        // version that is not a number, or a failed read, is caught, and the position is returned
        // without extra.
        try {
            if (version != null && Integer.parseInt(version) >= 2) {
                position.extra = input.readString();
            }
        } catch (Exception ignored) {
            return position;
        }

        return position;
    }
}
