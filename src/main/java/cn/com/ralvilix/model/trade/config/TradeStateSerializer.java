/*
 * Writes TradeState for Kryo as a "kryo" marker, two ints, two PriceLevel values written through
 * Kryo, and two booleans. On read, a wrong marker returns a default TradeState. An early end of
 * input leaves the remaining fields at their defaults: page 1, ZJCJ, or false.
 */
package cn.com.ralvilix.model.trade.config;

import com.esotericsoftware.kryo.Serializer;

public final class TradeStateSerializer extends Serializer {
	
	@Override
	public final void write(com.esotericsoftware.kryo.Kryo kryo, com.esotericsoftware.kryo.io.Output output, Object object) {
		TradeState t = (TradeState) object;
		output.writeString("kryo");
		output.writeInt(t.pageNo);
		output.writeInt(t.pageSize);
		// The enums are written by Kryo rather than Output, so read must use kryo.readObject with
		// PriceLevel.class at the same positions.
		kryo.writeObject(output, t.priceType);
		kryo.writeObject(output, t.sellPriceType);
		output.writeBoolean(t.hasMore);
		output.writeBoolean(t.showDetail);
	}
	
	@Override
	public final Object read(com.esotericsoftware.kryo.Kryo kryo, com.esotericsoftware.kryo.io.Input input, Class type) {
		TradeState state = new TradeState();
		if (!input.eof()) {
			String tag = input.readString();
			if (tag == null || !tag.equals("kryo"))
				return state;
		}
		
		// Each fallback must equal the field initializer in TradeState.
		state.pageNo = input.eof() ? 1 : input.readInt();
		state.pageSize = input.eof() ? 1 : input.readInt();
		state.priceType = input.eof() ? PriceLevel.ZJCJ : kryo.readObject(input, PriceLevel.class);
		state.sellPriceType = input.eof() ? PriceLevel.ZJCJ : kryo.readObject(input, PriceLevel.class);
		state.hasMore = input.eof() ? false : input.readBoolean();
		state.showDetail = input.eof() ? false : input.readBoolean();
		return state;
	}
}
