/*
 * Horizontal strip of badge views inflated from one layout, with each badge's visibility toggled
 * per stock. updateBadges checks the exchange id, several TargetStockCache categories and the held
 * positions from PositionManager, then shows or hides each badge. updateBadgesWithMarket runs the
 * same checks and also sets the board badge from the market id. init must run before either update
 * method, and both constructors call it.
 */
package cn.com.ralvilix.hq.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.ralvilix.model.hq.Exchange;
import cn.com.ralvilix.model.hq.MarketBoard;
import cn.com.ralvilix.model.notice.TargetStockCache;
import cn.com.ralvilix.tradestatus.R;
import cn.com.ralvilix.trade.data.PositionManager;

/**
 * 个股特征显示布局，用以展示个股标识。
 */
public class StockBadgesView extends LinearLayout {

    private View tradeBadge;
    private View marginBadge;
    private View hkBadge;
    private View specialBadge;
    private View kcbBadge;
    /**
     * One icon serves three categories; its image is swapped instead of using three separate
     * views.
     */
    private ImageView stockConnectIcon;

    public StockBadgesView(Context context) {
        super(context);
        init(context);
    }

    public StockBadgesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Inflating with this as root attaches the layout's children directly to this LinearLayout, so
     * the findViewById calls below find them.
     */
    private void init(Context context) {
        setOrientation(HORIZONTAL);

        LayoutInflater.from(context).inflate(R.layout.stock_badges_view, this);

        tradeBadge = findViewById(R.id.ccg);
        marginBadge = findViewById(R.id.rzrq);
        stockConnectIcon = findViewById(R.id.hgt);
        hkBadge = findViewById(R.id.hk);
        specialBadge = findViewById(R.id.ts);
        kcbBadge = findViewById(R.id.kcb);
    }

    /**
     * Each badge handled here is set to VISIBLE or GONE on every call, so reusing the view for
     * another stock leaves no stale badge; kcbBadge is left untouched.
     */
    public final void updateBadges(String code, int exchangeId) {

        // 港股
        if (exchangeId == Exchange.HONGKONG.id) {
            hkBadge.setVisibility(View.VISIBLE);
        } else {
            hkBadge.setVisibility(View.GONE);
        }

        // 沪股通、港股通、深股通
        if (TargetStockCache.containsCode(0, code, exchangeId)) {
            stockConnectIcon.setVisibility(View.VISIBLE);
            stockConnectIcon.setImageResource(R.drawable.stock_hgt);
        } else if (TargetStockCache.containsCode(2, code, exchangeId)) {
            stockConnectIcon.setVisibility(View.VISIBLE);
            stockConnectIcon.setImageResource(R.drawable.stock_ggt);
        } else if (TargetStockCache.containsCode(4, code, exchangeId)) {
            stockConnectIcon.setVisibility(View.VISIBLE);
            stockConnectIcon.setImageResource(R.drawable.stock_sgt);
        } else {
            stockConnectIcon.setVisibility(View.GONE);
        }

        // 融资融券
        if (TargetStockCache.containsCode(1, code, exchangeId)) {
            marginBadge.setVisibility(View.VISIBLE);
        } else {
            marginBadge.setVisibility(View.GONE);
        }

        // 持仓股票
        if (PositionManager.getInstance().containsPosition(code, exchangeId)) {
            tradeBadge.setVisibility(View.VISIBLE);
        } else {
            tradeBadge.setVisibility(View.GONE);
        }

        // 特殊股票
        if (TargetStockCache.containsCode(3, code, exchangeId)) {
            specialBadge.setVisibility(View.VISIBLE);
        } else {
            specialBadge.setVisibility(View.GONE);
        }
    }

    /**
     * Runs updateBadges first, then handles the board badge that updateBadges leaves alone.
     */
    public final void updateBadgesWithMarket(String code, int exchangeId, int market) {
        updateBadges(code, exchangeId);

        // 科创板
        if (market == MarketBoard.KCB.id) {
            kcbBadge.setVisibility(View.VISIBLE);
        } else {
            kcbBadge.setVisibility(View.GONE);
        }
    }
}
