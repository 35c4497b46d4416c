/*
 * Supplies pie items and keeps track of every HqPieView bound through setAdapter. refresh pushes
 * the current data to each of those views by rebinding its legend list and rebuilding its slices.
 */
package cn.com.ralvilix.hq.widget.chart.pie;

import android.database.Observable;

import java.util.ArrayList;

public abstract class PieDataSource extends Observable<HqPieView> {

    /**
     * 刷新
     */
    public final void refresh() {
        ArrayList<HqPieView> objs = mObservers;
        for (HqPieView obj : objs) {
            ((HqPieView.PieAdapter) obj.innerList.getAdapter()).notifyDataSetChanged();

            // Slices are cleared first so that each refresh replaces the pie's items rather than
            // appending to them.
            obj.pieView.removeAllItem();
            if (obj.dataSource != null) {
                for (int i = 0; i < obj.dataSource.getCount(); i++) {
                    obj.pieView.addItem(obj.dataSource.getItem(i));
                }
            }
        }
    }

    public abstract int getCount();

    public abstract PieItem getItem(int posision);

    public abstract void onItemClick(int position);
}
