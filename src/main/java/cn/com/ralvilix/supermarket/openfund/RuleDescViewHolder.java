/*
 * Binds an extra's value to a row whose entire item view is used as a TextView, so the layout's
 * root must be one. The value is shown through toString.
 */
package cn.com.ralvilix.supermarket.openfund;

import android.view.View;
import android.widget.TextView;

import cn.com.ralvilix.supermarket.fund.FundRule;

final class RuleDescViewHolder extends OpenFundRuleAdapter.RuleViewHolder {
    final OpenFundRuleAdapter adapter;

    RuleDescViewHolder(OpenFundRuleAdapter openFundRuleAdapter, View view) {
        // The qualified super call is required because RuleViewHolder is an inner class of the
        // adapter.
        openFundRuleAdapter.super(view);
        this.adapter = openFundRuleAdapter;
    }

    @Override
    public final void update(int position) {
        Object item = this.adapter.getItem(position);
        if (item != null && (item instanceof FundRule.RuleExtra)) {
            FundRule.RuleExtra ruleExtra = (FundRule.RuleExtra) item;
            // A null value leaves whatever text the reused view held before.
            if (ruleExtra.value != null) {
                ((TextView) this.itemView).setText(ruleExtra.value.toString());
            }
        }
    }
}
