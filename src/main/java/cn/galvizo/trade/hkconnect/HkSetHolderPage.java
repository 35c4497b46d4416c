// The legacy HK Connect default market page (默认市场设置), written from CContentManager's PAGE_GGT_SETHOLDER.
package cn.galvizo.trade.hkconnect;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.ralvilix.model.StockMarketType;
import cn.com.ralvilix.model.trade.config.TradeCache;
import cn.galvizo.gui.base.CBasePage;
import cn.galvizo.trade.config.TradeConfig;

import java.util.Map;

/**
 * 港股通买入默认市场：沪港通或深港通。按客户号存在交易缓存中，与今天的港股通默认市场设置共用。
 */
public class HkSetHolderPage extends CBasePage implements RadioGroup.OnCheckedChangeListener {

	/**
	 * View ids of the two radio buttons; onDataLoaded checks them by these ids and
	 * onCheckedChanged compares against ID_SGT.
	 */
	private static final int ID_HGT = 1;
	private static final int ID_SGT = 2;

	private RadioGroup marketGroup;

	public HkSetHolderPage(Context context) {
		super(context);
	}

	@Override
	public final void initLayout() {
		super.initLayout();
		TextView hint = new TextView(getContext());
		hint.setText("港股通买入默认市场");
		contentLayout.addView(hint, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		marketGroup = new RadioGroup(getContext());
		RadioButton hgt = new RadioButton(getContext());
		hgt.setId(ID_HGT);
		hgt.setText(StockMarketType.HGT.name);
		RadioButton sgt = new RadioButton(getContext());
		sgt.setId(ID_SGT);
		sgt.setText(StockMarketType.SGT.name);
		marketGroup.addView(hgt);
		marketGroup.addView(sgt);
		contentLayout.addView(marketGroup, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 显示已设置的默认市场
	 */
	@Override
	protected final void onDataLoaded() {
		// The listener is detached while the saved choice is restored, because check and
		// clearCheck would otherwise fire onCheckedChanged, storing the same value again and
		// showing the alert.
		marketGroup.setOnCheckedChangeListener(null);
		// The cache maps a customer id to a market code; a stored code that matches neither market
		// leaves both buttons unchecked.
		String code = TradeCache.getCacheMap().get(custId());
		if (StockMarketType.HGT.matchesCode(code)) {
			marketGroup.check(ID_HGT);
		} else if (StockMarketType.SGT.matchesCode(code)) {
			marketGroup.check(ID_SGT);
		} else {
			marketGroup.clearCheck();
		}
		marketGroup.setOnCheckedChangeListener(this);
	}

	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		Map<String, String> markets = TradeCache.getCacheMap();
		// Any id other than ID_SGT stores the HGT code, and the alert below names the same market
		// that was stored.
		markets.put(custId(), checkedId == ID_SGT ? StockMarketType.SGT.code : StockMarketType.HGT.code);
		// Saved right after the put, so the changed map is stored before the alert appears.
		TradeCache.saveCacheMap();
		showAlert("提示", "默认市场已设置为" + (checkedId == ID_SGT ? StockMarketType.SGT.name : StockMarketType.HGT.name), "确定");
	}

	/**
	 * Gives an empty string rather than null when commonParams has no custid, so the cache key is
	 * never null.
	 */
	private static String custId() {
		String custId = getUrlParam(TradeConfig.commonParams, "custid");
		return custId == null ? "" : custId;
	}
}
