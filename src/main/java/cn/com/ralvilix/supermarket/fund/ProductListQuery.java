/*
 * Converts a product list reply into ProductItem objects, one per row of the first table, and
 * hands the whole list to the ProductListCallback given at construction.
 */
package cn.com.ralvilix.supermarket.fund;

import cn.com.ralvilix.model.ParsedResponseHandler;
import com.talvirex.table.RecordTable;

import java.util.ArrayList;

public final class ProductListQuery extends ParsedResponseHandler {

	public interface ProductListCallback extends ParsedResponseListener {

		void onProductList(ArrayList<ProductItem> productList);
	}

	public ProductListQuery(ProductListCallback callback) {
		super(callback);
	}

	@Override
	public final void handleResult(String tokenString, RecordTable[] results) {
		// Only the first table is read; any further tables in results are ignored.
		RecordTable recordTable = results[0];
		ArrayList<ProductItem> productItemList = new ArrayList<ProductItem>();
		
		// Rewinding makes the loop cover every row from the start, wherever earlier code left the
		// cursor.
		recordTable.moveFirst();
		
		while (!recordTable.isAfterLast()) {
			ProductItem productItem = new ProductItem();
			productItem.dispClass = recordTable.getString("dispclass");
			productItem.salesSys = recordTable.getString("salesys");
			productItem.code = recordTable.getString("code");
			productItem.name = recordTable.getString("name");
			productItem.rightToken = recordTable.getString("righttoken");
			productItem.prdRename = recordTable.getString("prdrename");
			// Rows keep their table order in the list.
			productItemList.add(productItem);
			recordTable.moveNext();
		}
		((ProductListCallback) listener).onProductList(productItemList);
	}

}
