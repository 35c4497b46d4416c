/*
 * Pager adapter that turns each TreeNode item into a page through ViewFactory.create, passing the
 * same listener to every page.
 */
package cn.com.ralvilix.assets.templet;

import android.view.View;
import android.view.ViewGroup;

import cn.com.ralvilix.assets.parser.TreeNode;
import cn.com.ralvilix.widget.ListPagerAdapter;

public final class TempletAdapter extends ListPagerAdapter<TreeNode> {

    private TempletListener listener;

    public TempletAdapter(TempletListener listener) {
        this.listener = listener;
    }

    @Override
    public ListPagerAdapter.PageHolder createPage(ViewGroup container, int position) {
        TempletView templetView = ViewFactory.create(getItem(position), container, listener);
        // When the factory returns no template view, null is returned in place of a page holder.
        if (templetView != null) {
            return new ItemHolder(templetView.getView());
        }
        return null;
    }

    /**
     * Adds nothing to PageHolder beyond holding the page view.
     */
    protected final class ItemHolder extends ListPagerAdapter.PageHolder {

        protected ItemHolder(View view) {
            super(view);
        }

    }

}
