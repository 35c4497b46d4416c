/*
 * Kryo serializer for ProductItem that writes a version string and then code, name, dispClass and
 * salesSys, and reads them back in the same order; rightToken and prdRename are not stored.
 */
package cn.com.ralvilix.supermarket.fund;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.Serializer;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;

public final class ProductItemSerializer extends Serializer {

	@Override
	public final void write(Kryo kryo, Output output, Object object) {
		ProductItem productItem = (ProductItem) object;
		// 版本标记
		output.writeString("1");
		output.writeString(productItem.code);
		output.writeString(productItem.name);
		output.writeString(productItem.dispClass);
		output.writeString(productItem.salesSys);
	}

	@Override
	public final Object read(Kryo kryo, Input input, Class type) {
		ProductItem productItem = new ProductItem();
		// Any version other than "1" returns an empty item, and each eof check leaves the later
		// fields null when the stream ends early, for example right after name.
		if ("1".equals(input.readString())) {
			if (!input.eof()) {
				productItem.code = input.readString();
			}
			if (!input.eof()) {
				productItem.name = input.readString();
			}
			if (!input.eof()) {
				productItem.dispClass = input.readString();
			}
			if (!input.eof()) {
				productItem.salesSys = input.readString();
			}
		}
		return productItem;
	}

}
