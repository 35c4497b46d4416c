/*
 * Fills eight indicator rows inside a given container, pairing each row id in indicatorViewIds
 * with one statistic (stat3 through stat10) of a TalentStats object. Each statistic's desc becomes
 * the row's key text, and its value is parsed into display text and a text colour. bindIndicators
 * keeps the container and the filled list in fields and needs every row view to hold keyTv and
 * valueTv children.
 */
package cn.com.ralvilix.talent.portfolio;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.ralvilix.model.paging.KeyValue;
import cn.com.ralvilix.util.ColoredText;
import cn.com.ralvilix.talent.R;
import cn.com.ralvilix.talent.consult.TalentStats;

import java.util.ArrayList;

/**
 * 组合指标填充类
 */
final class PortfolioIndicatorBinder {

    private ViewGroup container;
    private ArrayList<KeyValue> yieldItems;

    /**
     * Order matters: index i here pairs with index i of yieldItems, so dayYieldView shows stat3
     * and exp250View shows stat10.
     */
    private static final int[] indicatorViewIds = {
            R.id.dayYieldView,
            R.id.down60View,
            R.id.chg60View,
            R.id.suc250View,
            R.id.exp5View,
            R.id.exp20View,
            R.id.exp60View,
            R.id.exp250View
    };

    public final void bindIndicators(TalentStats stats, ViewGroup container) {
        this.container = container;
        yieldItems = new ArrayList<>();
        yieldItems.add(stats.stat3);
        yieldItems.add(stats.stat4);
        yieldItems.add(stats.stat5);
        yieldItems.add(stats.stat6);
        yieldItems.add(stats.stat7);
        yieldItems.add(stats.stat8);
        yieldItems.add(stats.stat9);
        yieldItems.add(stats.stat10);
        int n = indicatorViewIds.length;
        for (int i = 0; i < n; i++) {
            if (yieldItems != null && yieldItems.size() >= i) {
                ViewGroup layout = this.container.findViewById(indicatorViewIds[i]);
                final TextView keyView = layout.findViewById(R.id.keyTv);
                final TextView valueView = layout.findViewById(R.id.valueTv);
                // ColoredText.parse splits the raw value into the text shown and a colour, and
                // Color.BLACK is passed to getColor.
                ColoredText text = ColoredText.parse(yieldItems.get(i).value);
                keyView.setText(yieldItems.get(i).desc);
                valueView.setText(text.text);
                valueView.setTextColor(text.getColor(Color.BLACK));
            }
        }
    }

}
