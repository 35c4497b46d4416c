/*
 * Picks the TempletView subclass that matches a TreeNode's runtime type, builds it with the
 * listener and lets it create its views in parent. Returns null for a null node or for a type with
 * no branch.
 */
package cn.com.ralvilix.assets.templet;

import android.view.ViewGroup;

import cn.com.ralvilix.assets.parser.TreeNode;

public final class ViewFactory {
    public static TempletView create(TreeNode node, ViewGroup parent, TempletListener listener) {
        TempletView view = null;
        if (node == null) {
            return null;
        }
        // The first matching instanceof check wins, so if one node type extends another, the
        // earlier check takes it.
        if (node instanceof TreeNode.NodeGroup) {
            view = new PagerView((TreeNode.NodeGroup) node, listener);
        } else if (node instanceof TreeNode.ItemGroup) {
            view = new PieTempletView((TreeNode.ItemGroup) node, listener);
        } else if (node instanceof TreeNode.ActionNode) {
            view = new SumView((TreeNode.ActionNode) node, listener);
        } else if (node instanceof TreeNode.AttributeNode) {
            view = new GroupView((TreeNode.AttributeNode) node, listener);
        } else if (node instanceof TreeNode.ToggleNode) {
            view = new DetailView((TreeNode.ToggleNode) node, listener);
        } else if (node instanceof TreeNode.ItemHolder) {
            view = new DropDownView((TreeNode.ItemHolder) node, listener);
        } else if (node instanceof TreeNode.PairData) {
            view = new SingleLineView((TreeNode.PairData) node, listener);
        } else if (node instanceof TreeNode.TableData) {
            view = new ExtListView((TreeNode.TableData) node, listener);
        }  else if (node instanceof TreeNode.KeyValue) {
            view = new AccountInfoView((TreeNode.KeyValue) node, listener);
        }

        if (view != null) {
            // The return value of createView is not used; DropDownView, for one, returns null
            // after adding its rows straight to parent.
            view.createView(parent, node);
        }
        return view;
    }
}
