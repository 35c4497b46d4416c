/*
 * Binds the security rows of one section of the mine page into a single row layout, each item
 * being a map from field name to FieldInfo. BaseListAdapter holds the items and calls update on
 * each ItemViewHolder. update fills the name, code and three value columns, hides the second value
 * and the warning when they are empty, and sets the click handlers. Warning taps go to
 * warnListener, which the owning fragment assigns before handing over items.
 */
package cn.com.ralvilix.supermarket.mine;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.hq.FieldInfo;
import cn.com.ralvilix.supermarket.R;
import cn.com.ralvilix.util.HqValueText;
import cn.com.ralvilix.util.TextViewKt;
import cn.com.ralvilix.widget.BaseListAdapter;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.Map;

public final class SecurityListAdapter extends BaseListAdapter {

    public interface OnWarnClickListener{
        void onWarnClick();
    }

    /**
     * Package-private so SupermarketMineFragment can assign it; it may be null, and both click
     * handlers check it before use.
     */
    OnWarnClickListener warnListener;

    @Override
    public final @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mine_item, parent, false));
    }

    /**
     * Non-static, so its click handlers read the adapter's warnListener when tapped rather than
     * when bound.
     */
    public final class ItemViewHolder extends BaseViewHolder {
        View rootView;
        TextView nameText;
        TextView codeText;
        TextView value1Text;
        TextView value2Text;
        TextView value3Text;
        TextView warnText;

        public ItemViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            nameText = itemView.findViewById(R.id.name);
            codeText = itemView.findViewById(R.id.code);
            value1Text = itemView.findViewById(R.id.val1);
            value2Text = itemView.findViewById(R.id.val2);
            value3Text = itemView.findViewById(R.id.val3);
            warnText = itemView.findViewById(R.id.fundWarn);
        }      

        @Override
        public final void update(int position) {
            super.update(position);
            // Items are the section's field records, Map<String, FieldInfo>.
            Map<String, FieldInfo> params = (Map<String, FieldInfo>) getItem(position);

            HqValueText.bindPlainText(params, nameText, "secname");
            HqValueText.bindPlainText(params, codeText, "stkcode");
            HqValueText.bindPlainText(params, value1Text, "value1");
            HqValueText.bindPlainText(params, value3Text, "value3");
            String value2 = HqValueText.getValueText(params, "value2");
            // value2 is set to GONE when missing or empty, so its slot drops out of the layout
            // instead of showing blank text.
            if (value2 != null && value2.length() != 0) {
                value2Text.setText(value2);
                value2Text.setVisibility(View.VISIBLE);
            } else {
                value2Text.setVisibility(View.GONE);
            }

            String warn = HqValueText.getValueText(params, "hmd_remark");
            // Uses the same empty check as value2, but the warning text is set through
            // setSpannableText and only when it will be visible.
            if(warn != null && warn.length() > 0) {
                warnText.setVisibility(View.VISIBLE);
                TextViewKt.setSpannableText(warnText, warn);
            } else {
                warnText.setVisibility(View.GONE);
            }
            
            // Row clicks read the item fields but dispatch nothing
            rootView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public final void dispatchClick(View view) {
                    if (warnListener != null) {
                        String code = HqValueText.getValueText(params, "stkcode");
                        String dispClass = HqValueText.getValueText(params, "dispclass");
                        String name = HqValueText.getValueText(params, "secname");
                    }
                }
            });

            // The warning click ignores the row's fields and only signals the listener.
            warnText.setOnClickListener(new ThrottledClickListener() {
                @Override
                public final void dispatchClick(View view) {
                    if(warnListener != null)
                        warnListener.onWarnClick();
                }
            });
        }
    }
}
