/*
 * Vertical container that builds one InvestmentAtlasView per group. It passes each view the shared
 * listener and main code, then binds that view's group. Each populate call starts from an empty
 * container.
 */
package cn.com.ralvilix.beacon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.com.ralvilix.beacon.investment.InvestmentListener;
import cn.com.ralvilix.beacon.model.StockParser;

import java.util.List;

public class InvestmentAtlasViewGroup extends LinearLayout {

    private String mCode;
    private InvestmentListener listener;

    public InvestmentAtlasViewGroup(Context context) {
        super(context);
    }

    public InvestmentAtlasViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InvestmentAtlasViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Read only inside populate, so set it before populate for it to reach the child views.
     */
    public void setMainCode(String code) {
        this.mCode = code;
    }

    public void setItemClickListener(InvestmentListener listener) {
        this.listener = listener;
    }

    /**
     * groups must not be null. Each view gets its layout params before bindGroup, so its height
     * comes from its own computeLayout.
     */
    public final void populate(List<StockParser.PostGroup> groups) {
        this.removeAllViews();

        for (StockParser.PostGroup group : groups) {
            InvestmentAtlasView atlasView = new InvestmentAtlasView(getContext());
            this.addView(atlasView);
            atlasView.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Children keep whatever listener and code were set at this moment; setting them later
            // doesn't update views already built.
            atlasView.setItemClickListener(listener);
            atlasView.setMainStockCode(mCode);
            atlasView.bindGroup(group);
        }
    }
}
