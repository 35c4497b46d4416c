package cn.com.ralvilix.trade.pledgeloan.repay;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.trade.pledge.RepayDetail;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.util.ColoredText;
import cn.com.ralvilix.util.TextViewUtils;

import java.util.ArrayList;

/**
 * 还款返回明细列表Adapter
 */
public final class ResultListAdapter extends RecyclerView.Adapter {

	/**
	 * Both are assigned directly by the fragment, followed by notifyDataSetChanged.
	 */
	ArrayList<RepayDetail> items;
	ArrayList<RepayDetail> paramList;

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
		ResultItemViewHolder viewHolder = (ResultItemViewHolder) holder;
		RepayDetail item = items.get(position);
		if (null != item) {
			// The label starts as the stock code. It gets the submitted item's secName prepended
			// when a paramList entry has the same code, so "600000" with name "X" becomes "X
			// 600000".
			String contractNo = item.stockCode;
			if(paramList != null && paramList.size() > 0){
				for(RepayDetail d : paramList){
					// Entries without a code are skipped so equals is never called on null.
					if(d.stockCode == null){
						continue;
					}
					if(d.stockCode.equals(contractNo)){
						contractNo = d.secName + " " + contractNo;
					}
				}
			}
			TextViewUtils.setTextOrDash(viewHolder.stockNameText, contractNo);
			TextView resultText = viewHolder.resultText;
			String result = item.result;
			// A null result or missing view leaves the row's previous result text and color.
			if (resultText != null && result != null) {
				ColoredText coloredText = ColoredText.parse(result);
				resultText.setText(coloredText.text);
				// The parsed color is applied only when getColor returns non-zero. Otherwise the
				// current text color stays.
				if (coloredText.getColor(Color.BLACK) != 0) {
					resultText.setTextColor(coloredText.getColor(Color.BLACK));
				}
			}
			TextViewUtils.setTextOrDash(viewHolder.remarkText, item.remark);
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
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.pledgeloan_repay_result_item, parent, false);
		return new ResultItemViewHolder(view);
	}

	/**
	 * Caches the three text views of pledgeloan_repay_result_item so binding avoids repeated
	 * lookups.
	 */
	public static final class ResultItemViewHolder extends RecyclerView.ViewHolder {
		TextView stockNameText;
		TextView resultText;
		TextView remarkText;

		/**
		 * 查找初始化显示组件
		 *
		 * @param itemView 布局文件
		 */
		public ResultItemViewHolder(View itemView) {
			super(itemView);
			stockNameText = itemView.findViewById(R.id.stkNameTv);
			resultText = itemView.findViewById(R.id.resultTv);
			remarkText = itemView.findViewById(R.id.remarkTv);
		}
	}
}
