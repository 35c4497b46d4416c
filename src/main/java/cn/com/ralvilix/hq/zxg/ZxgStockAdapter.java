/*
 * Base adapter for the multi-chart watchlist grid, with rows taken from an HqDataSource by
 * position. bindStock fills the stock texts and sets a click handler. It then creates a
 * DetailLoader keyed by code and exchange and hands it to the subclass's loadDetail, which draws
 * the chart. viewMode picks between the horizontal and vertical parts of each row layout and is
 * also reported with clicks.
 */
package cn.com.ralvilix.hq.zxg;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.hq.R;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.model.hq.detail.DetailLoader;
import cn.com.ralvilix.model.hq.HqDataSource;
import cn.com.ralvilix.navigation.StockNavigator;
import cn.com.ralvilix.uac.UacReportKt;
import cn.com.ralvilix.util.QuoteFormatter;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.EnumMap;
import java.util.HashMap;

public abstract class ZxgStockAdapter<T extends ZxgStockViewHolder> extends RecyclerView.Adapter<T> {
    protected HqDataSource dataSource;
    /**
     * A value of 1 shows the horizontal block; any other value shows the vertical one. In
     * analytics, 1 and 2 map to labels and any other value reports null.
     */
    protected int viewMode;

    public ZxgStockAdapter(HqDataSource ds) {
        dataSource = ds;
    }

    public final void setViewMode(int mode) {
        viewMode = mode;
    }

    @Override
    public int getItemCount() {
        return dataSource.getCount();
    }

    /**
     * Missing data, code or exchange clears the holder and skips loading.
     */
    protected final void bindStock(final ZxgStockViewHolder holder, EnumMap<QuoteField, Object> data) {
        if (data == null) {
            holder.clear();
            return;
        }

        final String code = (String) data.get(QuoteField.CODE);
        final String name = (String) data.get(QuoteField.NAME);
        Object exchObj = data.get(QuoteField.EXCHID);
        if (code == null || exchObj == null) {
            holder.clear();
            return;
        }

        // An exchange id that is not an Integer is parsed from its text.
        final int exchangeId;
        if (exchObj instanceof Integer) {
            exchangeId = (int) exchObj;
        } else {
            exchangeId = Integer.parseInt(exchObj.toString());
        }

        Object classObj = data.get(QuoteField.CLASSID);
        // A missing or non-numeric class id leaves 0, because the resulting exception is caught.
        int classId1 = 0;
        if (classObj instanceof Integer) {
            classId1 = (int) classObj;
        } else {
            try {
                classId1 = Integer.parseInt(classObj.toString());
            } catch (Exception e) {
            }
        }
        final int classId = classId1;

        Context context = holder.itemView.getContext();
        int priceColor = ThemeUtils.getAttrColor(context, R.attr.global_text_color_primary);
        if (viewMode == 1) {
            holder.rootHorizontal.setVisibility(View.VISIBLE);
            holder.rootVertical.setVisibility(View.GONE);
            holder.horizontalCode.setText(code);
            holder.horizontalName.setText(name);
            QuoteFormatter.setTextAndColor(holder.horizontalPrice, data, QuoteField.ZJCJ, priceColor);
            QuoteFormatter.setTextAndColor(holder.horizontalChange, data, QuoteField.ZDF, priceColor);
        } else {
            holder.rootHorizontal.setVisibility(View.GONE);
            holder.rootVertical.setVisibility(View.VISIBLE);
            holder.verticalCode.setText(code);
            holder.verticalName.setText(name);
            QuoteFormatter.setTextAndColor(holder.verticalPrice, data, QuoteField.ZJCJ, priceColor);
            QuoteFormatter.setTextAndColor(holder.verticalChange, data, QuoteField.ZDF, priceColor);
        }
        // The listener opens the stock using values captured at bind time, while viewMode and the
        // chart label are read at click time.
        holder.itemView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View v) {
                StockItem stock = new StockItem(code, exchangeId);
                stock.classId = classId;
                stock.stockName = name;
                StockNavigator.openStockDetail(holder.itemView.getContext(), stock);
                //埋点
                HashMap<String, String> paramsMap = new HashMap<>();
                paramsMap.put("stockCode", code);
                paramsMap.put("stockName", name);
                paramsMap.put("viewSelected", viewMode == 2 ? "小视图" : viewMode == 1 ? "大视图" : null);
                paramsMap.put("chartTypeSelected", getChartTypeName());
                UacReportKt.reportEvent("zx_MultiStocksInOneView_Click", paramsMap);
            }
        });
        // The loader key joins the code and the raw exchange value; for example, code 600000 with
        // exchange 1 gives "600000.1".
        DetailLoader loader = DetailLoader.create(code + "." + exchObj, classId);
        loadDetail(loader, holder);
    }

    /**
     * Implementations set up the chart request and install the holder's detailCallback.
     */
    protected abstract void loadDetail(DetailLoader loader, ZxgStockViewHolder holder);

    protected abstract String getChartTypeName();
}
