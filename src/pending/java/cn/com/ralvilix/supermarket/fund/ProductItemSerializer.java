package cn.com.ralvilix.supermarket.fund;

import com.b.a.c_2;
import com.b.a.i;
import com.b.a.b.a_2;
import com.b.a.b.b_2;

public final class ProductItemSerializer extends i {

	@Override
	public final void a(c_2 kryo, b_2 output, Object object) {
		ProductItem productItem = (ProductItem) object;
		// 版本标记
		output.writeString("1");
		// These fields follow the "1" marker in this order, and the reader below must use the same
		// order.
		output.writeString(productItem.code);
		output.writeString(productItem.name);
		output.writeString(productItem.dispClass);
		output.writeString(productItem.salesSys);
	}

	@Override
	public final Object a(c_2 kryo, a_2 input, Class type) {
		ProductItem productItem = new ProductItem();
		// Any marker other than "1" gives an empty ProductItem.
		if ("1".equals(input.readString())) {
			if (!input.Pr()) {
				productItem.code = input.readString();
			}
			if (!input.Pr()) {
				productItem.name = input.readString();
			}
			if (!input.Pr()) {
				productItem.dispClass = input.readString();
			}
			if (!input.Pr()) {
				productItem.salesSys = input.readString();
			}
		}
		return productItem;
	}

}
