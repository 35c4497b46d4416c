/*
 * Turns pledge distribution rows into pie slices and turns slice taps back into rows. setData
 * parses each row's ratio text into a slice size and a percent label, swaps in both the rows and
 * the slices, then calls refresh() from PieDataSource. getCount and getItem serve those slices,
 * and onItemClick maps a slice position back to the row at the same index.
 */
package cn.com.ralvilix.hq.pledge.main;

import android.content.Context;

import cn.com.ralvilix.hq.classcount.PledgeDistriItem;
import cn.com.ralvilix.hq.widget.chart.pie.PieDataSource;
import cn.com.ralvilix.hq.widget.chart.pie.PieItem;

import java.util.ArrayList;

final class PieChartAdapter extends PieDataSource {
    private final Context context;
    private ArrayList<PledgeDistriItem> data;
    private ArrayList<PieItem> items = new ArrayList<>();
    private ItemSelectListener listener;

    public PieChartAdapter(Context context, ItemSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public final int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public final PieItem getItem(int position) {
        // Positions past the last slice give null instead of throwing.
        return items != null && position <= items.size() - 1 ? items.get(position) : null;
    }

    @Override
    public final void onItemClick(int position) {
        listener.onItemSelected(data.get(position));
    }

    public final void setData(ArrayList<PledgeDistriItem> data) {
        // Null or empty data keeps the current slices, and data is replaced only together with
        // the slices built from it, so a tapped slice always finds its row.
        if (data != null) {
            try {
                if (data.size() > 0) {
                    // Slices go into a separate list first, so a ratio that fails to parse partway
                    // through leaves the current slices untouched.
                    ArrayList<PieItem> temp = new ArrayList<>();
                    for (PledgeDistriItem raw : data) {
                        PieItem item = new PieItem();
                        item.title = raw.desc;
                        // For example, ratio "12.5" gives size 12.5 and label "12.5%".
                        item.size = Float.parseFloat(raw.ratio);
                        item.value = raw.ratio + "%";
                        temp.add(item);
                    }
                    this.data = data;
                    items.clear();
                    items.addAll(temp);
                    refresh();
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    interface ItemSelectListener {
        void onItemSelected(PledgeDistriItem item);
    }
}
