/*
 * Chart views registered through the inherited registerObserver each receive onAdapterChanged when
 * notifyChartChanged is called.
 */
package cn.com.ralvilix.hq.widget.chart;

import android.content.Context;
import android.database.Observable;

import java.util.List;

public abstract class ChartAdapter<Property extends ChartConfigurable> extends Observable<BaseChartView> {

    public abstract List<BaseChartLayer<Property>> createLayers(Context context);

    public final void notifyChartChanged() {
        for (BaseChartView observer : mObservers) {
            observer.onAdapterChanged();
        }
    }
}
