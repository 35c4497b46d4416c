/*
 * Shows the market summary block: a date, four counters, two coloured bars, a StockABehaviorView
 * with corner brackets, and a column chart. HomeQueryPresenter's result fills these views once it
 * holds at least one item, revealing the content and hiding the no-data view. Queries start on
 * resume while visible and whenever the fragment becomes visible. They are cancelled on pause or
 * when the fragment is hidden, and refresh queries at once if the fragment is visible.
 */
package cn.com.ralvilix.home;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ralvilix.home.data.MarketSummaryModel;
import cn.com.ralvilix.util.ImageViewExtensionsKt;
import cn.com.ralvilix.util.QuoteFormatter;
import cn.com.ralvilix.util.TextViewKt;
import cn.com.ralvilix.widget.ColumnChartView;
import cn.com.ralvilix.widget.TitledValue;

import java.util.List;

public class StockABehaviorFragment extends BaseHomeSubFragment {
    private LinearLayout contentView;
    private TextView dateTv;
    private View upView, downView;
    private StockABehaviorView stockABehaviorView;
    private View noDataView;
    private TextView downTv, downLimitTv, upTv, upLimitTv;
    private ColumnChartView chartView;

    private HomeQueryPresenter viewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragView = inflater.inflate(R.layout.stockabehavior_fragment, container, false);
        ImageView titleIcon = fragView.findViewById(R.id.titleIcon);
        ImageViewExtensionsKt.setImageUrl(titleIcon, JsonUtils.getJsonString(propValue,"titleIcon"),"home_StockABehaviorFragment_Title",R.drawable.icon_home_stocka);
        dateTv = fragView.findViewById(R.id.dateTv);
        stockABehaviorView = fragView.findViewById(R.id.stockABehaviorView);
        contentView = fragView.findViewById(R.id.contentView);
        noDataView = fragView.findViewById(R.id.noDataView);
        downTv = fragView.findViewById(R.id.downTv);
        downLimitTv = fragView.findViewById(R.id.downLimitTv);
        upTv = fragView.findViewById(R.id.upTv);
        upLimitTv = fragView.findViewById(R.id.upLimitTv);
        downView = fragView.findViewById(R.id.downView);
        upView = fragView.findViewById(R.id.upView);
        chartView = fragView.findViewById(R.id.chartView);
        // The content stays hidden until a result with items arrives.
        contentView.setVisibility(View.GONE);
        return fragView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made in onCreate, before the views exist; the result observer runs only once the
        // fragment is started, after onCreateView has set the views.
        viewModel = new HomeQueryPresenter();
        viewModel.errorMessage.observe(this, ret->{});
        viewModel.result.observe(this, result->{
            if (result != null) {
                List<MarketSummaryModel.SummaryItem> items = result.items;
                // A null result or an empty item list changes nothing, so the content and no-data
                // views stay as they were.
                if(items != null && items.size() > 0){
                    contentView.setVisibility(View.VISIBLE);
                    noDataView.setVisibility(View.GONE);

                    dateTv.setText(result.time);
                    TextViewKt.setSpannableText(downTv , result.downCount);
                    TextViewKt.setSpannableText(downLimitTv , result.date);
                    TextViewKt.setSpannableText(upTv , result.upCount);
                    TextViewKt.setSpannableText(upLimitTv , result.status);

                    // The bar colours come from getZdColor for a negative and a positive value;
                    // the chart columns use each item's trend value the same way.
                    downView.setBackgroundColor(QuoteFormatter.getZdColor(getContext(),-1.0f));
                    upView.setBackgroundColor(QuoteFormatter.getZdColor(getContext(),1.0f));

                    StockABehaviorView behaviorView = stockABehaviorView;
                    Context context = getContext();
                    // Without a context the view keeps its colours, and onDraw replaces any that
                    // are still 0 with its defaults.
                    if (context != null) {
                        behaviorView.upColor = QuoteFormatter.getZdColor(context, -1.0f);
                        behaviorView.downColor = QuoteFormatter.getZdColor(context, 1.0f);
                    }
                    // The view draws its brackets only when its paints are non-null, so creating
                    // them here enables that drawing; they are created once and then reused.
                    if (behaviorView.upPaint == null) {
                        behaviorView.upPaint = new Paint();
                    }
                    if (behaviorView.downPaint == null) {
                        behaviorView.downPaint = new Paint();
                    }

                    if(items.size() > 0){
                        // Old columns are cleared so each result replaces the chart rather than
                        // adding to it, and invalidate then redraws it.
                        chartView.removeAll();

                        for (MarketSummaryModel.SummaryItem item : items) {
                            TitledValue value = new TitledValue();
                            value.color = QuoteFormatter.getZdColor(getContext(),item.trend);
                            value.title = item.text;
                            value.value = item.value;
                            chartView.addColumn(value);
                        }
                        chartView.invalidate();
                    }
                }

            }
        });
    }

    /**
     * Set by refresh while hidden and cleared by the next loadData.
     */
    private boolean firstLoad = false;
    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            loadData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing cancels the running query; onResume starts a new one if visible.
        if (viewModel != null) {
            viewModel.queryModel.cancel();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This callback can come before onCreate, so loadData checks viewModel for null.
        if (isVisibleToUser) {
            loadData();
        }
        else {
            if (viewModel != null) {
                viewModel.queryModel.cancel();
            }
        }
    }

    private void loadData() {
        // startQuery runs in both branches; firstLoad only decides whether the flag is cleared.
        if (firstLoad) {
            if (viewModel != null) {
                viewModel.startQuery();
            }
            firstLoad = false;
        }
        else {
            if (viewModel != null) {
                viewModel.startQuery();
            }
        }
    }

    @Override
    public final void refresh() {
        // While hidden only the flag is set, and the query then starts when the fragment becomes
        // visible or resumes.
        if (getUserVisibleHint()) {
            if (viewModel != null) {
                viewModel.startQuery();
            }
        }
        else {
            firstLoad = true;
        }
    }

}
