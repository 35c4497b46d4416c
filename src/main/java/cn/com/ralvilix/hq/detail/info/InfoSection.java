/*
 * Base for one F10 section that carries a section name. Subclasses inflate their view in
 * createView and fill it in bind. bind writes to views found in createView, so createView must run
 * first.
 */
package cn.com.ralvilix.hq.detail.info;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.com.ralvilix.model.hq.detail.DetailInfo;

/**
 * 详情-F10节
 */
public abstract class InfoSection {
    protected String sectionName;

    public abstract void bind(DetailInfo row);

    public abstract View createView(Context activity, ViewGroup container);

    public InfoSection(String section) {
        sectionName = section;
    }
}
