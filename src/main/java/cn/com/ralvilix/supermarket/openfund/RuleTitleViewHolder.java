/*
 * Binds a section row by placing its title in the desc view and its content in the value view. The
 * section is fetched from the adapter by position, and rows whose item is not a section are left
 * unchanged.
 */
package cn.com.ralvilix.supermarket.openfund;

import android.view.View;
import android.widget.TextView;

import cn.com.ralvilix.supermarket.R;
import cn.com.ralvilix.supermarket.fund.FundRule;

final class RuleTitleViewHolder extends OpenFundRuleAdapter.RuleViewHolder {
    final OpenFundRuleAdapter adapter;

    RuleTitleViewHolder(OpenFundRuleAdapter openFundRuleAdapter, View view) {
        openFundRuleAdapter.super(view);
        this.adapter = openFundRuleAdapter;
    }

    @Override
    public final void update(int position) {
        Object item = this.adapter.getItem(position);
        // The type check guards the cast, because getItem can return a section, an extra or null.
        if (item != null && (item instanceof FundRule.RuleSection)) {
            FundRule.RuleSection ruleSection = (FundRule.RuleSection) item;
            // The views are looked up on every bind rather than cached in fields.
            TextView descView = (TextView) this.itemView.findViewById(R.id.desc);
            TextView valueView = (TextView) this.itemView.findViewById(R.id.value);
            descView.setText(ruleSection.title);
            valueView.setText(ruleSection.content);
        }
    }
}
