/*
 * Base for template views: a subclass names its layout in getLayout and fills it in bind, while
 * createView inflates that layout into itemView and then calls bind. itemView, model and listener
 * are shared with subclasses. addChildren lets a subclass build nested templates with
 * ViewFactory.create and append their views into a container.
 */
package cn.com.ralvilix.assets.templet;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.ralvilix.assets.parser.TreeNode;
import cn.com.ralvilix.assets.parser.TreeNode.BaseNode;

import java.util.List;

/**
 * <p>
 * 模板视图基类
 * </p>
 */
public abstract class TempletView {

    /**
     * 模板数据对象
     */
    protected TreeNode model;

    /**
     * 模板视图对象
     */
    protected View itemView;

    /**
     * 监听者
     */
    protected TempletListener listener;

    public TempletView(TreeNode model, TempletListener listener) {
        this.model = model;
        this.listener = listener;
    }

    /**
     * 获取模板视图
     */
    public final View getView() {
        return itemView;
    }

    /**
     * 布局id
     * @return 布局id
     */
    protected abstract int getLayout();

    /**
     * 绑定布局与数据
     * @param model 模板数据对象
     */
    protected abstract void bind(TreeNode model);

    /**
     * 创建布局
     */
    public View createView(ViewGroup container, TreeNode model) {
        // With no container, nothing is inflated, itemView stays as it was and null is returned.
        if (container == null) {
            return null;
        }
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        // itemView is set before bind so subclasses can look up their views in it; it is not
        // attached, which leaves the caller to add it.
        itemView = inflater.inflate(getLayout(), container, false);
        bind(model);
        return itemView;
    }

    /**
     * 添加子项
     * @param parent 父项
     * @param group  父项容器
     */
    final void addChildren(BaseNode parent, ViewGroup group) {
        if (parent == null || group == null) {
            return;
        }
        List<TreeNode> children = parent.children;
        if (children.isEmpty()) {
            return;
        }
        for (TreeNode entry : children) {
            TempletView child = ViewFactory.create(entry, group, listener);
            if (child != null) {
                // Children that come back null, or whose itemView was never inflated, are skipped.
                View childView = child.itemView;
                if (childView != null) {
                    group.addView(childView);
                }
            }
        }
    }
}
