package cn.com.ralvilix.trade.pledgeloan.repay;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.trade.pledge.RepayDetail;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.util.TextViewUtils;
import cn.com.ralvilix.widget.StockCodeMarketView;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;

/**
 * 还款明细列表Adapter
 */
public final class RepayListAdapter extends RecyclerView.Adapter {
	
	/**
	 * Replaced only through setData.
	 */
	ArrayList<RepayDetail> items;
	SelectionListener selectionListener;
	/**
	 * Final and shared. The fragment reads, clears and fills this same list, so it must never be
	 * reassigned.
	 */
	final ArrayList<RepayDetail> selectedItems = new ArrayList<>();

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
		RepayItemViewHolder viewHolder = (RepayItemViewHolder) holder;
		RepayDetail item = items.get(position);
		if (null != item) {
			// The holder keeps the bound item, so listeners act on the current item after
			// recycling rather than on a captured position.
			viewHolder.item = item;
			TextViewUtils.setTextOrDash(viewHolder.stockNameText, item.secName);
			viewHolder.codeMarketView.setStockCode(item.stockCode);
			TextViewUtils.setTextOrDash(viewHolder.repayAmountText, item.buybackAmt);
			// The market is applied only when trdMarketCode is present.
			if (item.trdMarketCode != null) {
				viewHolder.codeMarketView.setMarket(item.market);
			}
			viewHolder.itemView.setOnClickListener(new ThrottledClickListener() {
				@Override
				public final void dispatchClick(View view) {
					// A row click only toggles the checkbox. The checkbox listener then updates
					// the selection.
					viewHolder.selectCheckBox.setChecked(!viewHolder.selectCheckBox.isChecked());
				}
			});
			// This listener must be replaced before the setChecked call below. The sync of a
			// recycled checkbox then updates this item, not the one bound before.
			viewHolder.selectCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked){
						// This guards against duplicates, which would count an amount twice in the
						// fragment's total.
						if(!selectedItems.contains(viewHolder.item)){
							selectedItems.add(viewHolder.item);
						}
					}else{
						selectedItems.remove(viewHolder.item);
					}
					if(selectionListener != null){
						selectionListener.onSelectionChanged();
					}
				}
			});
			// The listener fires here too, but adding an already-present item or removing an
			// absent one changes nothing.
			viewHolder.selectCheckBox.setChecked(selectedItems.contains(item));
		}
	}

	/**
	 * 刷新列表
	 *
	 * @param data 还款明细数据
	 */
	public final void setData(ArrayList<RepayDetail> data) {
		// selectedItems is left untouched here, so callers clear it themselves when needed.
		items = data;
		notifyDataSetChanged();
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
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pledgeloan_repay_list_item, parent, false);
		return new RepayItemViewHolder(view);
	}

	/**
	 * 明细选择发生变化的回调接口
	 */
	public interface SelectionListener{
		void onSelectionChanged();
	}

	/**
	 * 还款明细列表Item
	 */
	public static final class RepayItemViewHolder extends RecyclerView.ViewHolder {
		StockCodeMarketView codeMarketView;
		CheckBox selectCheckBox;
		TextView stockNameText;
		TextView repayAmountText;
			
		RepayDetail item;

		/**
		 * 查找初始化显示组件
		 *
		 * @param itemView 布局文件
		 */
		public RepayItemViewHolder(View itemView) {
			super(itemView);
			codeMarketView = itemView.findViewById(R.id.codeMarket);
			selectCheckBox = itemView.findViewById(R.id.selectCb);
			stockNameText = itemView.findViewById(R.id.stockName);
			repayAmountText = itemView.findViewById(R.id.repayAmount);
		}
	}
}
