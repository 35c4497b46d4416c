/*
 * Binds one row per item of the suitability task, taking the title from the model's "title" column
 * and the check state from the shared answerStates array. Both row actions go back to the
 * ItemListener with the row's position. The adapter never writes answerStates, so a box keeps a
 * new state across rebinding only if the listener records it there.
 */
package cn.com.ralvilix.trade.otc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.trade.otc.ProductBuySuitabilityTask;
import cn.com.ralvilix.trade.R;

/**
 * The suitability items of an OTC purchase (agreements, risk notes, questions), one row each: the
 * check box tells whether the item is answered, a tap on the title opens the item.
 */
public final class ProductBuyAdapter extends RecyclerView.Adapter<ProductBuyAdapter.ViewHolder> {

    public interface ItemListener {
        void onAnswerChecked(int index, boolean checked);

        void showAnswer(int index);
    }

    private final Context context;
    private final ProductBuySuitabilityTask model;
    /**
     * May be null or shorter than the item count; rows past its end show unchecked.
     */
    private final boolean[] answerStates;
    private final ItemListener listener;

    public ProductBuyAdapter(Context context, ProductBuySuitabilityTask model, boolean[] answerStates, ItemListener listener) {
        this.context = context;
        this.model = model;
        this.answerStates = answerStates;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.otc_product_buy_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.titleView.setText(model.getValue(position, "title"));
        // The old listener is removed before setChecked because a recycled holder still carries
        // the listener of its previous row; without this, the bind itself would be reported as a
        // user's change.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(answerStates != null && position < answerStates.length && answerStates[position]);
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The position is read from the holder at click time rather than captured at bind,
                // so it follows the row if items move.
                listener.onAnswerChecked(holder.getLayoutPosition(), isChecked);
            }
        });
        holder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.showAnswer(holder.getLayoutPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return model.size();
    }

    static final class ViewHolder extends RecyclerView.ViewHolder {
        final CheckBox checkBox;
        final TextView titleView;

        ViewHolder(View view) {
            super(view);
            checkBox = view.findViewById(R.id.checkBox);
            titleView = view.findViewById(R.id.title);
        }
    }
}
