/*
 * Base for the view blocks of an F10 page. createView inflates the subclass's layout into
 * contentView and then calls initView, so the child views exist before any bindData call.
 * Subclasses provide the layout id, the view wiring and the data binding for the DataItem kinds
 * they handle.
 */
package cn.com.ralvilix.hq.detail.f10.templet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import cn.com.ralvilix.hq.detail.f10.model.DataItem;

public abstract class F10Templet {
    protected View contentView;

    public F10Templet() {
    }

    /**
     * Returns null without inflating when parent is null, and contentView then stays unset. Each
     * call inflates a new view and replaces contentView.
     */
    public final View createView(Context context, @Nullable ViewGroup parent) {
        if (parent == null)
            return null;
        // Inflated against parent for its layout params but not attached to it; the caller must
        // add the returned view.
        contentView = LayoutInflater.from(parent.getContext()).inflate(getLayout(), parent, false);
        initView(context, contentView);
        return contentView;
    }

    protected abstract @LayoutRes
    int getLayout();

    protected abstract void initView(Context context, View contentView);

    public abstract void bindData(DataItem data);
}
