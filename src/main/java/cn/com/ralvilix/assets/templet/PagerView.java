/*
 * Shows each child of a node group as a swipeable page, built by TempletAdapter with the same
 * listener, and ties a line indicator to the pager.
 */
package cn.com.ralvilix.assets.templet;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import cn.com.ralvilix.assets.R;
import cn.com.ralvilix.assets.parser.TreeNode;
import cn.com.ralvilix.assets.parser.TreeNode.BaseNode;
import cn.com.ralvilix.assets.parser.TreeNode.NodeGroup;

import com.viewpagerindicator.LinePageIndicator;

public final class PagerView extends TempletView {

    private ViewPager viewPager;
    private LinePageIndicator pageIndicator;

    public PagerView(NodeGroup nodeGroup, TempletListener listener) {
        super(nodeGroup, listener);
    }

    @Override
    protected int getLayout() {
        return R.layout.templet_pager_view;
    }

    @Override
    protected void bind(TreeNode model) {
        if (!(model instanceof NodeGroup)) {
            return;
        }
        viewPager = itemView.findViewById(R.id.viewPager);
        // Keeps up to three pages on each side of the current one alive instead of rebuilding
        // them.
        viewPager.setOffscreenPageLimit(3);
        TempletAdapter tempAdapter = new TempletAdapter(listener);
        viewPager.setAdapter(tempAdapter);
        BaseNode nodeGroup = (BaseNode) model;
        tempAdapter.setItems(nodeGroup.children);
        pageIndicator = itemView.findViewById(R.id.pageIndicator);
        // The pager must already have its adapter at this point, because the indicator reads it
        // when attached.
        pageIndicator.setViewPager(viewPager);
        // The indicator is hidden when there is no child list or exactly one page, and shown
        // otherwise.
        if (nodeGroup.children != null && nodeGroup.children.size() != 1) {
            pageIndicator.setVisibility(View.VISIBLE);
        } else {
            pageIndicator.setVisibility(View.GONE);
        }
    }
}
