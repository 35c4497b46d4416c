/*
 * Writes TradeSettings for Kryo as a "kryo" marker followed by the six fields in a fixed order,
 * and reads them back in the same order. On read, a wrong marker returns a default TradeSettings,
 * and a stream that ends early leaves every remaining field at its initializer value.
 */
package cn.com.ralvilix.model.trade.config;

import com.esotericsoftware.kryo.Serializer;

public final class TradeSettingsSerializer extends Serializer {
	
	@Override
	public final void write(com.esotericsoftware.kryo.Kryo kryo, com.esotericsoftware.kryo.io.Output output, Object object) {
		TradeSettings t = (TradeSettings) object;
		// read depends on this exact order, so a new field must be appended after showTips in both
		// methods.
		output.writeString("kryo");
		output.writeBoolean(t.enableLocalCache);
		output.writeBoolean(t.confirmBeforeOrder);
		output.writeString(t.defaultQuantity);
		output.writeBoolean(t.autoLogin);
		output.writeString(t.lastAccount);
		output.writeBoolean(t.showTips);
	}
	
	@Override
	public final Object read(com.esotericsoftware.kryo.Kryo kryo, com.esotericsoftware.kryo.io.Input input, Class type) {
		TradeSettings state = new TradeSettings();
		// With empty input no marker is read and every field below takes its fallback.
		if (!input.eof()) {
			String tag = input.readString();
			// A null or different marker returns the defaults without reading any further field.
			if (tag == null || !tag.equals("kryo"))
				return state;
		}
		
		// Whenever input.eof() is true a field gets a fallback, and each fallback equals the field
		// initializer in TradeSettings. Keep the two in step.
		state.enableLocalCache = input.eof() ? true : input.readBoolean();
		state.confirmBeforeOrder = input.eof() ? false : input.readBoolean();
		state.defaultQuantity = input.eof() ? "5" : input.readString();
		state.autoLogin = input.eof() ? false : input.readBoolean();
		state.lastAccount = input.eof() ? null : input.readString();
		state.showTips = input.eof() ? true : input.readBoolean();
		return state;
	}
}
