/*
 * Binds an extra's value, shown through toString, into the text view with id ext inside the row.
 * The item is fetched from the adapter by position on each update.
 */
package cn.com.ralvilix.supermarket.openfund;

import android.view.View;
import android.widget.TextView;

import cn.com.ralvilix.supermarket.R;
import cn.com.ralvilix.supermarket.fund.FundRule;

final class RuleExtViewHolder extends OpenFundRuleAdapter.RuleViewHolder {
    final OpenFundRuleAdapter adapter;

    RuleExtViewHolder(OpenFundRuleAdapter openFundRuleAdapter, View view) {
        // Inner-class superclass constructor, bound to the given adapter.
        openFundRuleAdapter.super(view);
        this.adapter = openFundRuleAdapter;
    }

    @Override
    public final void update(int position) {
        Object item = this.adapter.getItem(position);
        if (item != null && (item instanceof FundRule.RuleExtra)) {
            FundRule.RuleExtra ruleExtra = (FundRule.RuleExtra) item;
            // Nothing is set when the value is null, so a recycled row keeps its old text.
            if (ruleExtra.value != null) {
                ((TextView) this.itemView.findViewById(R.id.ext)).setText(ruleExtra.value.toString());
            }
        }
    }
}
