package cn.com.ralvilix.trade.pledgeloan.repay;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.trade.pledge.RepayDetail;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.util.TextViewUtils;
import cn.com.ralvilix.widget.StockCodeMarketView;

import java.util.ArrayList;

/**
 * 还款确认列表Adapter
 */
public final class ConfirmListAdapter extends RecyclerView.Adapter {

	/**
	 * Assigned directly by package code, which must then call notifyDataSetChanged itself. A null
	 * list shows no rows.
	 */
	ArrayList<RepayDetail> items;

	/**
	 * Called by RecyclerView to display the data at the specified position. This method should update the contents of
	 * the {@link RecyclerView.ViewHolder#itemView} to reflect the item at the given position.
	 * <p>
	 * Note that unlike {@link android.widget.ListView}, RecyclerView will not call this method
	 * again if the position of the item changes in the data set unless the item itself is invalidated or the new
	 * position cannot be determined. For this reason, you should only use the <code>position</code> parameter while
	 * acquiring the related data item inside this method and should not keep a copy of it. If you need the position
	 * of an item later on (e.g. in a click listener), use {@link RecyclerView.ViewHolder#getAdapterPosition()} which will
	 * have the updated adapter position.
	 * <p>
	 * Override {@link #onBindViewHolder(RecyclerView.ViewHolder, int, List)} instead if Adapter can
	 * handle efficient partial bind.
	 *
	 * @param holder   The ViewHolder which should be updated to represent the contents of the
	 *                 item at the given position in the data set.
	 * @param position The position of the item within the adapter's data set.
	 */
	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		ConfirmViewHolder viewHolder = (ConfirmViewHolder) holder;
		// A null entry binds nothing, so a recycled row keeps its previous texts.
		RepayDetail item = items.get(position);
		if (null != item) {
			TextViewUtils.setTextOrDash(viewHolder.stockNameText, item.secName);
			viewHolder.codeMarketView.setStockCode(item.stockCode);
			TextViewUtils.setTextOrDash(viewHolder.underlyingQtyText, item.underlyingQty);
			// The market is set for every non-null item, whatever its trdMarketCode.
			viewHolder.codeMarketView.setMarket(item.market);
		}
	}

	/**
	 * Returns the total number of items in the data set held by the adapter.
	 *
	 * @return The total number of items in this adapter.
	 */
	@Override
	public final int getItemCount() {
		return items == null ? 0 : items.size();
	}

	/**
	 * Called when RecyclerView needs a new {@link RecyclerView.ViewHolder} of the given type to represent
	 * an item.
	 * <p>
	 * This new ViewHolder should be constructed with a new View that can represent the items
	 * of the given type. You can either create a new View manually or inflate it from an XML
	 * layout file.
	 * <p>
	 * The new ViewHolder will be used to display items of the adapter using
	 * {@link #onBindViewHolder(RecyclerView.ViewHolder, int, List)}. Since it will be re-used to display
	 * different items in the data set, it is a good idea to cache references to sub views of
	 * the View to avoid unnecessary {@link View#findViewById(int)} calls.
	 *
	 * @param parent   The ViewGroup into which the new View will be added after it is bound to
	 *                 an adapter position.
	 * @param viewType The view type of the new View.
	 * @return A new ViewHolder that holds a View of the given view type.
	 */
	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// attachToRoot is false because RecyclerView attaches the view itself. Passing the parent
		// still gives the correct layout params.
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.pledgeloan_repay_confirm_item, parent, false);
		return new ConfirmViewHolder(view);
	}

	/**
	 * 还款确认列表Item
	 */
	public static final class ConfirmViewHolder extends RecyclerView.ViewHolder {
		StockCodeMarketView codeMarketView;
		TextView stockNameText;
		TextView underlyingQtyText;

		/**
		 * 查找初始化显示组件
		 *
		 * @param itemView 布局文件
		 */
		public ConfirmViewHolder(View itemView) {
			super(itemView);
			// These ids must exist in pledgeloan_repay_confirm_item.
			codeMarketView = itemView.findViewById(R.id.codeMarket);
			stockNameText = itemView.findViewById(R.id.stockName);
			underlyingQtyText = itemView.findViewById(R.id.underlyingQty);
		}
	}
}
