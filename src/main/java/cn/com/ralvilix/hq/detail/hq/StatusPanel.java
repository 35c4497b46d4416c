/*
 * Inflates the status bar layout once and keeps references to its time label and four icons.
 * setDateText reformats a quote time string for the label. bind shows or hides the icons based on
 * TargetStockCache membership for list ids 0 to 4, and on whether the stock's classId is the KCB
 * board's id.
 */
package cn.com.ralvilix.hq.detail.hq;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.model.hq.MarketBoard;
import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.model.notice.TargetStockCache;
import cn.com.ralvilix.util.QuoteFormatter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 行情状态栏面板，显示数据更新时间及各类标的标识。
 * <p>
 * 通过查询 {@code TargetStockCache} 决定各标识图标是否显示，科创板股票显示科创板标识，
 * 并格式化显示数据的最后更新时间。实现 {@link DetailPanel}，作为行情详情页的状态展示面板。
 */
public final class StatusPanel implements DetailPanel {
    private View rootView;
    private TextView statusText;
    private ImageView hgtIcon,rzrqIcon,tsIcon,kcbIcon;
    private StockItem stock;

    public StatusPanel(Context context) {
        // No parent is passed, so the layout's root layout params are not applied here.
        rootView= LayoutInflater.from(context).inflate(R.layout.stock_hq_status_view,null);
        statusText=rootView.findViewById(R.id.tvStatus);
        hgtIcon=rootView.findViewById(R.id.tvHgt);
        rzrqIcon=rootView.findViewById(R.id.tvRzrq);
        tsIcon=rootView.findViewById(R.id.tvTs);
        kcbIcon=rootView.findViewById(R.id.tvKcb);
    }

    @Override
    public final int getViewType() {
        return StatusViewFactory.ViewType.TYPE_TEXT;
    }

    /**
     * 格式化并显示数据的时间戳。
     * 解析给定时间字符串为 Date 对象，然后格式化为 "MM-dd HH:mm:ss" 格式显示。
     *
     * @param time 时间字符串，为 {@code null} 或空时显示空白
     */
    @Override
    public final void setDateText(String time) {
        if (time == null || time.isEmpty()) {
            statusText.setText(null);
            return;
        }
        Date dt = QuoteFormatter.parseDate(time);
        // If QuoteFormatter cannot parse the time, the label keeps its previous text.
        if (dt != null) {
            // Locale.US keeps the digits and separators the same whatever the device locale is.
            SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.US);
            String timeStr = format.format(dt);
            statusText.setText(timeStr);
        }
    }

    /**
     * 绑定股票信息，更新各标识的显示状态。
     * 依次按标的列表类型查询，将符合条件的标识设为可见并设置对应图标。
     *
     * @param v 股票基础信息
     */
    @Override
    public final void bind(StockItem v) {
        // Rebinding is skipped by reference, so changes in TargetStockCache show up only when a
        // different StockItem is bound.
        if (stock == v) {
            return;
        }
        stock = v;
        // The first icon picks one of three drawables by checking lists 0, 2 and 4 in that order;
        // the first match wins, so a code in both list 0 and list 2 gets the list-0 drawable.
        if (TargetStockCache.containsCode(0, v.stockCode, v.exchangeId)) {
            hgtIcon.setVisibility(View.VISIBLE);
            hgtIcon.setImageResource(R.drawable.stock_hgt_gg);
        } else if (TargetStockCache.containsCode(2, v.stockCode, v.exchangeId)) {
            hgtIcon.setVisibility(View.VISIBLE);
            hgtIcon.setImageResource(R.drawable.stock_ggt_gg);
        } else if (TargetStockCache.containsCode(4, v.stockCode, v.exchangeId)) {
            hgtIcon.setVisibility(View.VISIBLE);
            hgtIcon.setImageResource(R.drawable.stock_sgt_gg);
        } else {
            hgtIcon.setVisibility(View.GONE);
        }
        // Lists 1 and 3 each control their own icon, independently of the first icon's check.
        if (TargetStockCache.containsCode(1, v.stockCode, v.exchangeId)) {
            rzrqIcon.setVisibility(View.VISIBLE);
        } else {
            rzrqIcon.setVisibility(View.GONE);
        }
        if (TargetStockCache.containsCode(3, v.stockCode, v.exchangeId)) {
            tsIcon.setVisibility(View.VISIBLE);
        } else {
            tsIcon.setVisibility(View.GONE);
        }

        // The KCB icon depends only on classId, not on the cache.
        if (v.classId== MarketBoard.KCB.id) {
            kcbIcon.setVisibility(View.VISIBLE);
        } else {
            kcbIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public final View getView() {
        return rootView;
    }
}
