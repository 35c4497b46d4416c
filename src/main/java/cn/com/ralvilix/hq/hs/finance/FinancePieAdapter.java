/*
 * Feeds a pie chart with one slice per PledgeDistriItem and turns a slice tap into a
 * FinanceActivity launch for that item. setData converts the items to PieItems in the same order,
 * so a slice index also indexes items. It also stores the func and reportDate that the launch
 * needs.
 */
package cn.com.ralvilix.hq.hs.finance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.com.ralvilix.hq.classcount.PledgeDistriItem;
import cn.com.ralvilix.hq.widget.chart.pie.PieDataSource;
import cn.com.ralvilix.hq.widget.chart.pie.PieItem;

import java.util.ArrayList;

public final class FinancePieAdapter extends PieDataSource {

    private ArrayList<PieItem> pieItems = new ArrayList<>();
    private Context context;
    /**
     * 饼图各扇区对应的实体类，点击时按索引取出并定位到新的界面
     */
    private ArrayList<PledgeDistriItem> items;
    /**
     * 需要传递到新界面的func
     */
    private String func;
    /**
     * 需要传递到新界面的reportDate
     */
    private String reportDate;

    public FinancePieAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return pieItems == null ? 0 : pieItems.size();
    }

    @Override
    public PieItem getItem(int position) {
        // Any index past the end yields null instead of an element.
        if (pieItems != null && position <= pieItems.size() - 1) {
            return pieItems.get(position);
        }
        return null;
    }

    @Override
    public void onItemClick(int position) {
        // Taps are ignored when no data has been set, the index is past the end, or func or
        // reportDate is empty.
        if (items != null && items.size() > position) {
            PledgeDistriItem item = items.get(position);
            if(item == null || TextUtils.isEmpty(func) || TextUtils.isEmpty(reportDate)) {
                return;
            }
            Intent intent = new Intent(context, FinanceActivity.class);
            intent.putExtra("func", func);
            Bundle bundle = new Bundle();
            // The tapped item's key goes in as defaultKey, with reportDate, inside a nested Bundle
            // under "bundle".
            bundle.putString("defaultKey", item.key);
            bundle.putString("reportDate", reportDate);
            intent.putExtra("bundle", bundle);
            context.startActivity(intent);
        }
    }

    public void setData(ArrayList<PledgeDistriItem> items, String func, String reportDate) {
        try {
            // Null or empty input is ignored, and the current slices stay.
            if (items != null && items.size() > 0) {
                // func and reportDate are stored before parsing, so a NumberFormatException keeps
                // the old slices and items but the new func and reportDate.
                this.func = func;
                this.reportDate = reportDate;
                ArrayList<PieItem> newPieItems = new ArrayList<>();
                for (PledgeDistriItem item : items) {
                    PieItem pieItem = new PieItem();
                    pieItem.title = item.desc;
                    // percent is both the slice size and its label: "35.2" gives size 35.2f and
                    // value "35.2%".
                    pieItem.size = Float.parseFloat(item.percent);
                    pieItem.value = item.percent + "%";
                    newPieItems.add(pieItem);
                }
                // The new list is built in full before clearing, so a failed parse leaves the
                // previous slices intact.
                pieItems.clear();
                pieItems.addAll(newPieItems);
                this.items = items;
                // Called only after both pieItems and items hold the new data.
                refresh();
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }
}
