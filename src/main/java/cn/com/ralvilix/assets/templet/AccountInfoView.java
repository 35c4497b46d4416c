/*
 * Shows a KeyValue node as one row of three text views, for name, value and label, inflated from
 * templet_acc_info_view.
 */
package cn.com.ralvilix.assets.templet;

import android.widget.TextView;

import cn.com.ralvilix.assets.R;
import cn.com.ralvilix.assets.parser.TreeNode;
import cn.com.ralvilix.util.TradeTextUtils;

public final class AccountInfoView extends TempletView {
    public AccountInfoView(TreeNode.KeyValue keyValue, TempletListener listener) {
        super(keyValue, listener);
    }

    @Override
    protected final int getLayout() {
        return R.layout.templet_acc_info_view;
    }

    @Override
    protected final void bind(TreeNode node) {
        // Any other node type leaves the row unbound.
        if (node instanceof TreeNode.KeyValue) {
            TreeNode.KeyValue keyValue = (TreeNode.KeyValue) node;

            final TextView name = (TextView) itemView.findViewById(R.id.name);
            final TextView value = (TextView) itemView.findViewById(R.id.value);
            final TextView label = (TextView) itemView.findViewById(R.id.adddes);

            name.setText(keyValue.name);
            // Only the value goes through maskIfEnabled; the name and label are shown as given.
            value.setText(TradeTextUtils.maskIfEnabled(keyValue.value));
            label.setText(keyValue.label);
        }
    }

}
