/*
 * Builds five tab pages over financial data grouped by report period. getItem maps the tab
 * position to a ReportPeriod, looks up that period's list in dataByPeriod, and hands it to a new
 * StockCwzbFragment. The list goes in as arguments under the keys "data", "stock" and "lr",
 * together with stockCode and lrMode. These three fields are set from outside before any page is
 * created.
 */
package cn.com.ralvilix.hq.detail.info;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.com.ralvilix.model.hq.detail.DetailBundle;
import cn.com.ralvilix.model.hq.detail.FinancialReportLoader;
import cn.com.ralvilix.widget.HqTabPagerAdapter;

import java.util.ArrayList;
import java.util.EnumMap;

public final class CwzbPagerAdapter extends HqTabPagerAdapter {
    boolean lrMode;
    /**
     * Read for every position from 0 to 4, so it must be set before the pager asks for those
     * pages.
     */
    EnumMap<FinancialReportLoader.ReportPeriod, ArrayList<DetailBundle>> dataByPeriod;
    String stockCode;

    @Override
    public final Fragment getItem(int position) {
        StockCwzbFragment f = new StockCwzbFragment();

        // A period with no entry in the map, or a position outside 0 to 4, leaves this null, and
        // the fragment gets a null list under "data".
        ArrayList<DetailBundle> data = null;

        switch (position) {
            case 0:
                data = dataByPeriod.get(FinancialReportLoader.ReportPeriod.ALL);
                break;

            case 1:
                data = dataByPeriod.get(FinancialReportLoader.ReportPeriod.YEAR);
                break;

            case 2:
                data = dataByPeriod.get(FinancialReportLoader.ReportPeriod.THIRD);
                break;

            case 3:
                data = dataByPeriod.get(FinancialReportLoader.ReportPeriod.HALF_YEAR);
                break;

            case 4:
                data = dataByPeriod.get(FinancialReportLoader.ReportPeriod.FIRST);
                break;

            default:
                break;
        }

        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("data", data);
        bundle.putString("stock", stockCode);
        bundle.putBoolean("lr", lrMode);
        f.setArguments(bundle);

        return f;
    }

    public CwzbPagerAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager, context);
        // Any change to this order needs the same change to the switch in getItem.
        titles = new String[]{"全部", "年报", "三季报", "中报", "一季报"};
    }
}
