/*
 * Binds a trade-day extra whose value is a list of desc/value pairs into a TextLineView, which
 * must be the row's root view. The line count is set first, then each pair is written by its
 * index.
 */
package cn.com.ralvilix.supermarket.openfund;

import android.view.View;

import cn.com.ralvilix.supermarket.fund.FundRule;
import cn.com.ralvilix.supermarket.widget.TextLineView;

final class RuleTradeDayViewHolder extends OpenFundRuleAdapter.RuleViewHolder {
    final OpenFundRuleAdapter adapter;

    RuleTradeDayViewHolder(OpenFundRuleAdapter openFundRuleAdapter, View view) {
        openFundRuleAdapter.super(view);
        this.adapter = openFundRuleAdapter;
    }

    @Override
    public final void update(int position) {
        Object item = this.adapter.getItem(position);
        if (item != null && (item instanceof FundRule.RuleExtra)) {
            FundRule.RuleExtra ruleExtra = (FundRule.RuleExtra) item;
            // instanceof is also false for a null value, so other value kinds and null values
            // leave the row unchanged.
            if (ruleExtra.value instanceof FundRule.RuleValues) {
                FundRule.RuleValues ruleValues = (FundRule.RuleValues) ruleExtra.value;
                TextLineView textLineView = (TextLineView) this.itemView;
                // The count is set before the loop so that each index from 0 to size − 1 exists
                // when setItem is called.
                textLineView.setCount(this.itemView.getContext(), ruleValues.values.size());
                for (int i = 0; i < ruleValues.values.size(); i++) {
                    textLineView.setItem(i, ruleValues.values.get(i).desc, ruleValues.values.get(i).value);
                }
            }
        }
    }
}
