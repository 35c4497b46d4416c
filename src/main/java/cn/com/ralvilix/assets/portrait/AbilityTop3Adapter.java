/*
 * Binds a JSON array of ability entries into rows, each showing a name, a two-segment donut chart
 * with a centred percentage, and a coloured profit/loss figure. Callers set the package-visible
 * abilityData field directly, and while it is null the adapter reports zero rows and binds
 * nothing. parsePercent turns each row's ratio string into a percentage that feeds both the chart
 * segments and the centre label.
 */
package cn.com.ralvilix.assets.portrait;

import android.text.Spanned;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.assets.R;
import cn.com.ralvilix.widget.PieView;
import cn.com.ralvilix.widget.Spacing;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AbilityTop3Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    JSONArray abilityData;

    @Override
    public final int getItemCount() {
        if (abilityData == null) {
            return 0;
        }
        return abilityData.length();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        final View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.portrait_ability_top3_item, viewGroup, false);
        return new AbilityTop3ViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (abilityData == null)
            return;
        final AbilityTop3ViewHolder viewHolder = (AbilityTop3ViewHolder) holder;

        // optJSONObject gives null for an entry that is not an object, and then the row keeps
        // whatever its last bind left on screen.
        JSONObject data = abilityData.optJSONObject(position);
        if (data != null) {
            viewHolder.nameText.setText(data.optString("Name"));
            float percent = parsePercent(data.optString("TrdRatio"));
            Spacing share, rest;
            // Only the second row (position 1) gets the orange segment, and every other position
            // uses blue.
            switch (position) {
                case 1:
                    share = new Spacing(percent, viewHolder.itemView.getResources().getColor(R.color.ability_orange));
                    break;
                default:
                    share = new Spacing(percent, viewHolder.itemView.getResources().getColor(R.color.ability_blue));
                    break;
            }
            // The grey remainder fills the rest of the ring, so a 37.5 share gives a 62.5 rest.
            rest = new Spacing(100.0f - percent, viewHolder.itemView.getResources().getColor(R.color.ability_grey));

            // A reused or rebound row still holds the segments of its last bind.
            viewHolder.pieView.removeAllItem();
            viewHolder.pieView.addItem(share);
            viewHolder.pieView.addItem(rest);

            if (percent > 0) {
                // String.valueOf followed by stripTrailingZeros drops needless zeros, so 40.0
                // shows as "40%" while 12.5 stays "12.5%".
                String text = new BigDecimal(String.valueOf(percent)).stripTrailingZeros().toPlainString() + "%";
                SpannableString span = new SpannableString(text);
                // The span ends at length - 1, so the 60-pixel size covers the number but not the
                // trailing percent sign, which keeps the view's own text size.
                span.setSpan(new AbsoluteSizeSpan(60), 0, text.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.pieText.setText(span);
                viewHolder.infoText.setVisibility(View.VISIBLE);
            } else {
                // Zero or a negative value shows a plain "0" without a percent sign and hides the
                // info text.
                viewHolder.pieText.setText("0");
                viewHolder.infoText.setVisibility(View.GONE);
            }
            PortraitTextUtils.setColoredText(viewHolder.profitText, data.optString("ProfitLoss"));
        }
    }

    /**
     * Turns a fractional ratio string into a percentage rounded half-up to two places, so "0.4"
     * becomes 40.0. The rounding works on the float's exact binary value, not on the decimal text.
     * Null, empty or unparsable text gives 0.
     */
    private static float parsePercent(String text) {
        if (text == null || text.length() == 0)
            return 0.0f;
        try {
            float percent = Float.parseFloat(text) * 100.0f;
            return new BigDecimal(percent).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        } catch (Exception e) {
            return 0.0f;
        }
    }

    /**
     * Ids equal positions, so an id names a slot in the list rather than a particular entry.
     */
    @Override
    public final long getItemId(int position) {
        return position;
    }

    /**
     * Looks up the row's views once per holder and sets the donut's inner radius at creation, so
     * every later bind of that view reuses the 0.8 radius.
     */
    public static final class AbilityTop3ViewHolder extends RecyclerView.ViewHolder {
        TextView nameText, pieText, profitText, infoText;
        PieView pieView;

        public AbilityTop3ViewHolder(View rootItem) {
            super(rootItem);
            pieView = rootItem.findViewById(R.id.pieView);
            pieView.setInnerRadius(0.8f);
            nameText = rootItem.findViewById(R.id.nameTv);
            pieText = rootItem.findViewById(R.id.pieTv);
            profitText = rootItem.findViewById(R.id.profitTv);
            infoText = rootItem.findViewById(R.id.infoText);
        }
    }
}
