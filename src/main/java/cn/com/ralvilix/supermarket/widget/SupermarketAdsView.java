/*
 * Stacks two HomeFirstNews panels, one for news and one for recommendations, with a divider line
 * between them, and hides itself when neither panel is visible. It registers itself as each
 * panel's listener, so each panel's calls to onContentChanged let this view adjust its own
 * visibility and the dividers. refresh resets both panels, and setHomeFirstNewsListener shares one
 * click listener between them.
 */
package cn.com.ralvilix.supermarket.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.ralvilix.supermarket.R;
import cn.com.ralvilix.widget.firstnews.HomeFirstNews;

public class SupermarketAdsView extends LinearLayout implements HomeFirstNews.OnContentChangedListener {

    private HomeFirstNews newsView;
    private HomeFirstNews recommendView;
    private View dividerLine;

    public SupermarketAdsView(Context context) {
        this(context, null);
    }

    public SupermarketAdsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SupermarketAdsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.supermarket_ads_view, this);
        newsView = findViewById(R.id.lczx);
        recommendView = findViewById(R.id.cptj);
        dividerLine = findViewById(R.id.dividerLine);

        newsView.setVisibleListener(this);
        recommendView.setVisibleListener(this);
    }

    public void setHomeFirstNewsListener(HomeFirstNews.OnNewsClickListener homeFirstNewsListener) {
        if (newsView != null)
            newsView.setFirstNewsListener(homeFirstNewsListener);
        if (recommendView != null)
            recommendView.setFirstNewsListener(homeFirstNewsListener);
    }

    public final void refresh() {
        if (newsView != null)
            newsView.reset();
        if (recommendView != null)
            recommendView.reset();
    }

    // 观察内容变化，控制自身可见性，两项内容都不可见时，隐藏自身
    @Override
    public final void onContentChanged() {
        // There are three cases. If news is visible, this view shows, the news panel gets its
        // divider and the middle line appears only when recommend is also visible. If only
        // recommend is visible, it shows with its own divider and no middle line. If neither is
        // visible, the whole view hides.
        if (newsView.getVisibility() == View.VISIBLE) {
            setVisibility(View.VISIBLE);
            newsView.setDividerVisible(true);
            recommendView.setDividerVisible(false);
            if (recommendView.getVisibility() == View.VISIBLE)
                dividerLine.setVisibility(View.VISIBLE);
            else
                dividerLine.setVisibility(View.GONE);
        } else if (recommendView.getVisibility() == View.VISIBLE) {
            setVisibility(View.VISIBLE);
            dividerLine.setVisibility(View.GONE);
            recommendView.setDividerVisible(true);
        } else
            setVisibility(View.GONE);
    }
}
