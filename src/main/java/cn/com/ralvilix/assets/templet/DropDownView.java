/*
 * Lists the items of an ItemHolder as rows of code and description, each inflated from
 * templet_drop_item_view and added straight into the given parent.
 */
package cn.com.ralvilix.assets.templet;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.ralvilix.assets.R;
import cn.com.ralvilix.assets.parser.TreeNode;

/**
 * 画面内嵌套显示模板
 */

public final class DropDownView extends TempletView {

    public DropDownView(TreeNode.ItemHolder itemHolder, TempletListener listener) {
        super(itemHolder, listener);
    }

    @Override
    protected final int getLayout() {
        return 0;
    }

    /**
     * 不经过绑定，直接把每个条目的视图加入容器
     */

    @Override
    public final View createView(ViewGroup parent, TreeNode model) {
        // Builds the views here instead of through a layout, which is why getLayout returns 0 and
        // bind does nothing; the method always returns null, so callers get no single root view.
        if (model instanceof TreeNode.ItemHolder) {
            TreeNode.ItemHolder itemHolder = (TreeNode.ItemHolder) model;
            for (TreeNode.Item item: itemHolder.items) {
                // Inflated with attachToRoot false, so each row is attached only once, by the
                // addView below.
                View itemRow = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.templet_drop_item_view,  parent, false);
                // 代码
                final TextView code = itemRow.findViewById(R.id.val1);
                // 说明
                final TextView name = itemRow.findViewById(R.id.val3);
                code.setText(item.code);
                name.setText(item.desc);
                if (itemRow != null) {
                    parent.addView(itemRow);
                }
            }
        }
        return null;
    }

    @Override
    protected final void bind(TreeNode model) {
    }
}
