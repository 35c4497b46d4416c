/*
 * Shows a product's statistics for four periods, one tab per label, and shows only the period
 * whose tab is selected. Tab i reads entry i of items, and five text fields of that entry fill
 * five TextViews. onViewCreated binds the views, builds and titles the tabs, registers this
 * fragment as the tab listener and renders the tab that is selected at that point. Each later
 * selection calls showPeriodData, which also reports a click event whose page name depends on
 * isSigned. items and isSigned are package-visible fields that this class only reads.
 */
package cn.com.ralvilix.fortune.fortunestar;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.ralvilix.fortune.R;
import cn.com.ralvilix.fortune.fortunestar.data.StatsSummary;
import cn.com.ralvilix.uac.Secured;
import cn.com.ralvilix.uac.UacReportKt;
import cn.com.ralvilix.util.TextViewKt;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.widget.InfoMsgViewStatic;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@Secured(enabled = false)
public class FortuneStarGeneralDataFragment extends BaseTradeFragment implements TabLayout.OnTabSelectedListener {

    /**
     * Kept in parallel with tabTitles, so entry i holds the stats for tab i; a null list, or one
     * shorter than the tab index, leaves the views as they are.
     */
    ArrayList<StatsSummary> items;
    /**
     * Period labels; their order fixes both the tab positions and the index used into items.
     */
    private final String[] tabTitles = {"近一月", "近三月", "近一年", "成立以来"};
    private TextView earningRateView;
    private TextView winningRateView;
    private TextView maxDrawdownView;
    private TextView maxStockEarningRateView;
    private TextView maxStockLossRateView;

    /**
     * Chooses which of two page names the click event reports.
     */
    boolean isSigned;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fortunestar_generl_data_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        earningRateView = view.findViewById(R.id.earning_rate);
        winningRateView = view.findViewById(R.id.winning_rate);
        maxDrawdownView = view.findViewById(R.id.maximum_drawdown);
        maxStockEarningRateView = view.findViewById(R.id.maximum_stock_earning_rate);
        maxStockLossRateView = view.findViewById(R.id.maximum_stock_loss_rate);
        TabLayout tabLayout = view.findViewById(R.id.tabLayout);
        // Tabs are all added first and then titled in a second pass through getTabAt, which
        // returns null for an out-of-range index, hence the null check.
        for (int i = 0; i < tabTitles.length; ++i) {
            tabLayout.addTab(tabLayout.newTab());
        }
        for (int i = 0; i < tabTitles.length; ++i) {
            TabLayout.Tab tabAt = tabLayout.getTabAt(i);
            if (null != tabAt) {
                tabAt.setText(tabTitles[i]);
            }
        }
        InfoMsgViewStatic imvs = view.findViewById(R.id.infoTv);
        imvs.clearDrawables();
        imvs.setInfoKey("cfx_cpxq_tbsm");
        // getSelectedTabPosition returns -1 when no tab is selected, and showPeriodData returns
        // early for a negative index.
        tabLayout.addOnTabSelectedListener(this);
        showPeriodData(tabLayout.getSelectedTabPosition());
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        if (null != tab) {
            int position = tab.getPosition();
            // Keeps the index within tabTitles; showPeriodData separately checks it against the
            // size of items.
            if (position >= 0 && position < tabTitles.length) {
                showPeriodData(position);
            }
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Sends a common_Element_Click event with the tab label as the element name, while
     * elementPosition and elementGroup go out as empty strings.
     */
    private void trackElementClick(String name) {
        Map<String, String> params = new HashMap();
        String openType = "";
        if (isSigned) {
            openType = "签约后差别佣金产品详情页";
        } else {
            openType = "签约前差别佣金产品详情页";
        }

        params.put("pageName", openType);
        params.put("elementName", name);
        params.put("elementPosition", "");
        params.put("elementGroup", "");
        UacReportKt.reportEvent("common_Element_Click", params);
    }

    /**
     * Returns without reporting or touching any view when index is negative, items is null, or
     * items has no entry at index; for example, index 3 with a 3-element items list does nothing,
     * so the previous tab's values stay on screen.
     */
    private void showPeriodData(int index) {
        if (index < 0 || null == items || items.size() <= index) {
            return;
        }
        trackElementClick(tabTitles[index]);

        StatsSummary item = items.get(index);

        // The five fields are handled the same way: a non-empty value goes through
        // setSpannableText, and a null item or a null or empty field shows "--".
        if (null != item && !TextUtils.isEmpty(item.expectancy)) {
            TextViewKt.setSpannableText(earningRateView, item.expectancy);
        } else {
            earningRateView.setText("--");
        }
        if (null != item && !TextUtils.isEmpty(item.successRate)) {
            TextViewKt.setSpannableText(winningRateView, item.successRate);
        } else {
            winningRateView.setText("--");
        }
        if (null != item && !TextUtils.isEmpty(item.drawdown)) {
            TextViewKt.setSpannableText(maxDrawdownView, item.drawdown);
        } else {
            maxDrawdownView.setText("--");
        }
        if (null != item && !TextUtils.isEmpty(item.profit)) {
            TextViewKt.setSpannableText(maxStockEarningRateView, item.profit);
        } else {
            maxStockEarningRateView.setText("--");
        }
        if (null != item && !TextUtils.isEmpty(item.loss)) {
            TextViewKt.setSpannableText(maxStockLossRateView, item.loss);
        } else {
            maxStockLossRateView.setText("--");
        }
    }
}
