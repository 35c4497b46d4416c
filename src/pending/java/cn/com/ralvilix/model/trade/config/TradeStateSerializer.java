package cn.com.ralvilix.model.trade.config;

import com.esotericsoftware.kryo.Serializer;

/**
 * Writes TradeState as a tag, two ints, two price levels and two booleans. Reading must follow the
 * same order.
 */
public final class TradeStateSerializer extends Serializer {
	
	@Override
	public final void a(com.esotericsoftware.kryo.Kryo kryo, com.esotericsoftware.kryo.io.Output output, Object object) {
		TradeState t = (TradeState) object;
		output.writeString("kryo");
		output.writeInt(t.pageNo);
		output.writeInt(t.pageSize);
		kryo.a(output, t.priceType);
		kryo.a(output, t.sellPriceType);
		output.writeBoolean(t.hasMore);
		output.writeBoolean(t.showDetail);
	}
	
	@Override
	public final Object a(com.esotericsoftware.kryo.Kryo kryo, com.esotericsoftware.kryo.io.Input input, Class type) {
		TradeState state = new TradeState();
		// A tag other than "kryo" returns a TradeState with all defaults.
		if (!input.Pr()) {
			String tag = input.readString();
			if (tag == null || !tag.equals("kryo"))
				return state;
		}
		
		// Each fallback equals the TradeState initializer. hasMore falls back to false, the Java
		// default for an uninitialized boolean.
		state.pageNo = input.Pr() ? 1 : input.readInt();
		state.pageSize = input.Pr() ? 1 : input.readInt();
		state.priceType = input.Pr() ? PriceLevel.ZJCJ : kryo.a(input, PriceLevel.class);
		state.sellPriceType = input.Pr() ? PriceLevel.ZJCJ : kryo.a(input, PriceLevel.class);
		state.hasMore = input.Pr() ? false : input.readBoolean();
		state.showDetail = input.Pr() ? false : input.readBoolean();
		return state;
	}
}
