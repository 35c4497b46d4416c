/*
 * Flattens a list of rule sections into one run of rows: each section comes first, followed by its
 * extras in order. The count, the item lookup and the view type all walk the sections again on
 * every call, so they always follow the current list. The type chosen in getItemViewType selects a
 * holder in onCreateViewHolder, and each holder's update fetches its own item back through
 * getItem.
 */
package cn.com.ralvilix.supermarket.openfund;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.supermarket.R;
import cn.com.ralvilix.supermarket.fund.FundRule;

import java.util.List;

public final class OpenFundRuleAdapter extends RecyclerView.Adapter {
    /**
     * A null list counts as no rows. A section whose extras are null adds only its own row.
     */
    List<FundRule.RuleSection> sections;

    public class RuleViewHolder extends RecyclerView.ViewHolder {
        public RuleViewHolder(View view) {
            super(view);
        }

        /**
         * Does nothing, so rows of unknown type stay blank.
         */
        public void update(int position) {}
    }

    @Override
    public final int getItemCount() {
        if (this.sections == null) {
            return 0;
        }
        // Each section is one row plus one row per extra. For example, two sections with 2 and 0
        // extras give 2 + 2 = 4.
        int size = this.sections.size();
        for (FundRule.RuleSection ruleSection : this.sections) {
            if (ruleSection.extras != null) {
                size += ruleSection.extras.size();
            }
        }
        return size;
    }

    final Object getItem(int position) {
        if (this.sections == null) {
            return null;
        }
        // Each section uses up one row, then its extras. With A holding extras a0 and a1, and then
        // B: 0 gives A; 2 becomes 1 after A and gives a1; 3 becomes 2, which is past A's extras,
        // then 0, which gives B.
        int remainder = position;
        for (FundRule.RuleSection ruleSection : this.sections) {
            if (remainder == 0) {
                return ruleSection;
            }
            remainder--;
            if (ruleSection.extras != null) {
                if (ruleSection.extras.size() > remainder) {
                    return ruleSection.extras.get(remainder);
                }
                remainder -= ruleSection.extras.size();
            }
        }
        // A position beyond the total count yields null.
        return null;
    }

    /**
     * Binding is handed to the holder, which looks up its own item.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ((RuleViewHolder) viewHolder).update(position);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // These cases must match the numbers returned by getItemViewType.
        switch (viewType) {
            case 1:
                return new RuleTitleViewHolder(this, inflater.inflate(R.layout.open_fund_rule_item_title, viewGroup, false));
            case 2:
                return new RuleDescViewHolder(this, inflater.inflate(R.layout.open_fund_rule_item_desc, viewGroup, false));
            case 3:
                return new RuleExtViewHolder(this, inflater.inflate(R.layout.open_fund_rule_item_ext, viewGroup, false));
            case 4:
                return new RuleTradeDayViewHolder(this, inflater.inflate(R.layout.open_fund_rule_item_tradeday, viewGroup, false));
            default:
                // For type -1, an empty View is used and bound by the base update, which does
                // nothing.
                return new RuleViewHolder(new View(viewGroup.getContext()));
        }
    }

    @Override
    public final int getItemViewType(int position) {
        Object item = getItem(position);
        if (item == null) {
            // A null item, which includes an out-of-range position, maps to the blank type.
            return -1;
        }
        if (item instanceof FundRule.RuleSection) {
            return 1;
        }
        // An extra kept without a type gets the blank row too.
        if (item instanceof FundRule.RuleExtra && ((FundRule.RuleExtra) item).type != null) {
            String type = ((FundRule.RuleExtra) item).type;
            // An extra's type string picks the row kind. Any other value falls through to -1.
            switch (type) {
                case "desc":
                    return 2;
                case "jyrl":
                    return 4;
                case "extend":
                    return 3;
                default:
                    break;
            }
        }
        return -1;
    }
}
