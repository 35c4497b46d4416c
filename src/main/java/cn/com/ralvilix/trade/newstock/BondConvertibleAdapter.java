/*
 * Lists convertible-bond subscription rows in a RecyclerView, one AllotInfo per row, each with an
 * editable amount field prefilled from the row's maxStkQty. onBindViewHolder fills the labels,
 * shows or hides the row's error line, and swaps a fresh AmountTextWatcher into the holder. Each
 * edit then reaches the OnAmountChangedListener together with the row position kept in the field's
 * tag. The items list is read here but not filled; it must be set before the RecyclerView asks for
 * rows.
 */
package cn.com.ralvilix.trade.newstock;

import android.app.Activity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.ipo.AllotInfo;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.util.TextViewUtils;
import com.ralvilix.softkeyboard.KeyboardMode;
import com.ralvilix.softkeyboard.SoftKeyboardManager;

import java.util.ArrayList;

public final class BondConvertibleAdapter extends RecyclerView.Adapter {

    /**
     * Shared by every row; each bind attaches it to that row's amount field in amount mode.
     */
    SoftKeyboardManager softKeyboard;
    private Activity mActivity;
    ArrayList<AllotInfo> items;
    OnAmountChangedListener listener;

    public final class AmountViewHolder extends RecyclerView.ViewHolder {

        TextView stockCodeTv;
        TextView stockNameTv;
        TextView sgPriceTv;
        TextView minQtyTv;
        TextView maxQtyTv;
        TextView maxAmountTv;
        TextView maxAmountErrorTv;
        EditText amountEt;
        AmountTextWatcher amountTextWatcher;

        public AmountViewHolder(View itemView) {
            super(itemView);

            stockCodeTv = (TextView) itemView.findViewById(R.id.stockCodeTv);
            stockNameTv = (TextView) itemView.findViewById(R.id.stockNameTv);
            sgPriceTv = (TextView) itemView.findViewById(R.id.sgPriceTv);
            minQtyTv = (TextView) itemView.findViewById(R.id.minQtyTv);
            maxQtyTv = (TextView) itemView.findViewById(R.id.maxQtyTv);
            maxAmountTv = (TextView) itemView.findViewById(R.id.maxAmountTv);
            maxAmountErrorTv = (TextView) itemView.findViewById(R.id.maxAmountErrorTv);
            amountEt = (EditText) itemView.findViewById(R.id.amountEt);

            // Caps the amount entry at 20 characters, typed or pasted.
            final InputFilter[] filters = {
                    new InputFilter.LengthFilter(20)
            };

            amountEt.setFilters(filters);
        }
    }

    public BondConvertibleAdapter(Activity activity, OnAmountChangedListener listener) {
        this.mActivity = activity;
        this.softKeyboard = new SoftKeyboardManager(activity);
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never asked to read from a null
        // items.
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.newstock_bondconvertiblesg_item, viewGroup, false);
        return new AmountViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int holderPosition) {
        AmountViewHolder viewHolder = (AmountViewHolder) holder;
        AllotInfo item = items.get(holderPosition);

        if (item != null) {

            // A recycled holder still carries its previous row's watcher; removing it first keeps
            // one watcher per field, so one edit gives one callback with the current position.
            viewHolder.amountEt.removeTextChangedListener(viewHolder.amountTextWatcher);
            viewHolder.amountTextWatcher = new AmountTextWatcher(viewHolder);
            viewHolder.amountEt.addTextChangedListener(viewHolder.amountTextWatcher);
            // The watcher reads this tag to learn its row, so it is set before setText, which
            // fires the new watcher at once: binding position 3 with maxStkQty "100" reports
            // onAmountChanged(3, "100").
            viewHolder.amountEt.setTag(holderPosition);

            // With no default quantity the field is emptied, so a recycled row drops the previous
            // row's amount; the listener then receives an empty string.
            String defaultSgQty = item.maxStkQty;
            if (defaultSgQty != null && defaultSgQty.length() > 0)
                viewHolder.amountEt.setText(defaultSgQty);
            else
                viewHolder.amountEt.setText(null);

            TextViewUtils.setTextOrDash(viewHolder.stockNameTv, item.stockName);
            TextViewUtils.setTextOrDash(viewHolder.stockCodeTv, item.stockCode);
            TextViewUtils.setTextOrDash(viewHolder.sgPriceTv, item.fixPrice1);
            TextViewUtils.setTextOrDash(viewHolder.minQtyTv, item.minQty1);
            TextViewUtils.setTextOrDash(viewHolder.maxQtyTv, item.maxQty1);
            TextViewUtils.setTextOrDash(viewHolder.maxAmountTv, item.maxStkQty1);

            // Hiding the error view when errorInfo is empty keeps a recycled row from still
            // showing another row's error.
            if (item.errorInfo != null && item.errorInfo.length() > 0) {
                viewHolder.maxAmountErrorTv.setText(item.errorInfo);
                viewHolder.maxAmountErrorTv.setVisibility(View.VISIBLE);
            } else {
                viewHolder.maxAmountErrorTv.setVisibility(View.GONE);
            }

            softKeyboard.attach(this.mActivity, viewHolder.amountEt, KeyboardMode.AMOUNT, null, null, false);
        }
    }

    final class AmountTextWatcher implements TextWatcher {
        private AmountViewHolder holder;

        public AmountTextWatcher(AmountViewHolder viewHolder) {
            this.holder = viewHolder;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Reports the whole current text, not the change. If the tag is missing or is not an
         * Integer, the cast throws, the exception is swallowed and -1 is passed as the position.
         */
        public void afterTextChanged(Editable s) {
            final Object tag = holder.amountEt.getTag();
            int position = -1;
            try {
                position = (int)tag;
            } catch (Exception e) {}
            if (BondConvertibleAdapter.this.listener != null)
                BondConvertibleAdapter.this.listener.onAmountChanged(position, s.toString());
        }
    }

    /**
     * holderPosition indexes items as they were when the row was bound, or is -1 when the row
     * could not be read.
     */
    public interface OnAmountChangedListener {
        void onAmountChanged(int holderPosition, String value);
    }
}
