/*
 * Shows one stock's signal screen: a price bar, the stock's K-line chart, its industry's K-line
 * chart and signal text. After the view is created it sends one request for code.exchange through
 * NetHelper, with the presenter as handler, and onResult fills the text views and both charts from
 * what comes back. Selecting a point on the stock chart rebuilds a colored readout of date, open,
 * high, low, close and change. The price bar polls only between onResume and onPause. The risk tip
 * is shown through DKSignalActivity, and on first entry it is shown with confirmation and a
 * request id.
 */
package cn.com.ralvilix.beacon.dksignal;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ralvilix.beacon.BaseBeaconFragment;
import cn.com.ralvilix.beacon.BeaconPopups;
import cn.com.ralvilix.beacon.BeaconSearchActivity;
import cn.com.ralvilix.beacon.LinkLauncher;
import cn.com.ralvilix.beacon.R;
import cn.com.ralvilix.beacon.model.NetHelper;
import cn.com.ralvilix.beacon.model.KLinePoint;
import cn.com.ralvilix.beacon.model.KLineResponseHandler;
import cn.com.ralvilix.beacon.model.KLineInfo;
import cn.com.ralvilix.beacon.widget.StockPriceBar;
import cn.com.ralvilix.db.PrefStore;
import cn.com.ralvilix.util.QuoteFormatter;
import cn.com.ralvilix.util.IdGenerator;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.model.hq.detail.QuotePoint;
import cn.com.ralvilix.widget.InfoMsgViewStatic;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;

/**
 * 展示个股与所属行业的K线及信号信息
 */
public class DKKLineFragment extends BaseBeaconFragment
        implements KLineResponseHandler.KLineCallback {
    /**
     * Taken once from IdGenerator when the class loads. It is passed as the request code only for
     * the first-entry risk tip; every other DKSignalActivity launch here passes 0.
     */
    public static final int firstRiskRequestId = IdGenerator.getID();

    /**
     * Built with this fragment as its callback, so results come back through onResult. The same
     * object is both the handler given to NetHelper and the owner of the dedupGate used to tag the
     * request.
     */
    private KLineResponseHandler presenter = new KLineResponseHandler(this);
    private StockPriceBar stockPriceBar;
    private TextView dkSignalInfoTv;
    private TextView industryNameTv;
    private TextView kLineInfoTv;
    private DKKLineView stockKLineView;
    private DKKLineView industryKLineView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.dksignal_fragment, container, false);

        bindBackButton(layout.findViewById(R.id.backBtn));
        final TextView textView = layout.findViewById(R.id.titleTv);
        textView.setText(getString(R.string.dkSignal));
        final ImageView rightBtn = layout.findViewById(R.id.rightBtn);
        rightBtn.setImageResource(R.drawable.icon_attention);
        rightBtn.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View v) {
                // Opens the explanation link under the DKUrlTitle title with the key
                // "dtcj_dk_desc".
                LinkLauncher.launch(getActivity(), getString(R.string.DKUrlTitle), "dtcj_dk_desc");
            }
        });
        final View gotoWarningPool = layout.findViewById(R.id.gotoWarningPool);
        gotoWarningPool.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View v) {
                // Opens the warning pool and passes this fragment's own arguments through
                // unchanged, with request code 0.
                DKSignalActivity.start(getActivity(), "warnPool", getArguments(), 0);
            }
        });
        stockPriceBar = layout.findViewById(R.id.stockPriceBar);

        dkSignalInfoTv = layout.findViewById(R.id.dkSignalInfoTv);
        kLineInfoTv = layout.findViewById(R.id.kLineInfoTv);
        stockKLineView = layout.findViewById(R.id.stockKLineView);
        // Fires when a point on the stock chart is selected. It rewrites kLineInfoTv as
        // alternating labels and values.
        stockKLineView.setDKKLineViewListener(new DKKLineView.DKKLineViewListener() {
            @Override
            public final void onDataSelected(QuotePoint data) {
                final Context context = getContext();
                final TextView textView = kLineInfoTv;
                // The readout is built only by append calls, so it must be cleared first, or each
                // new selection would add to the last one.
                textView.setText(null);
                SpannableString spannableString = new SpannableString(DateFormatter.formatDate(data));
                spannableString.setSpan(new ForegroundColorSpan(ThemeUtils.getAttrColor(context, R.attr.global_text_color_primary)), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.append(spannableString);
                // Labels use the secondary text color. Each value's color comes from comparing it
                // with prevClose, using getZdColor for the signs 1, -1 and 0.
                final int textColorSecondary = ThemeUtils.getAttrColor(context, R.attr.global_text_color_secondary);
                final int riseColor = QuoteFormatter.getZdColor(context, 1f);
                final int dropColor = QuoteFormatter.getZdColor(context, -1f);
                final int eqColor = QuoteFormatter.getZdColor(context, 0f);
                int color;
                // Each label starts with a full-width space so the segments stay apart on one
                // line.
                SpannableString spannableOpen = new SpannableString("　开");
                spannableOpen.setSpan(new ForegroundColorSpan(textColorSecondary), 0, spannableOpen.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.append(spannableOpen);
                String open = data.openPrice.toString();
                // Comparisons use float values. For example, with open 10.20 and prevClose 10.00
                // the open gets the rise color, and an open equal to prevClose gets the equal
                // color. High, low and close follow the same pattern.
                if (data.openPrice.floatValue() > data.prevClose.floatValue())
                    color = riseColor;
                else if (data.openPrice.floatValue() < data.prevClose.floatValue())
                    color = dropColor;
                else
                    color = eqColor;
                SpannableString spannableOpenPrice = new SpannableString(open);
                spannableOpenPrice.setSpan(new ForegroundColorSpan(color), 0, spannableOpenPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.append(spannableOpenPrice);

                SpannableString spannableHigh = new SpannableString("　高");
                spannableHigh.setSpan(new ForegroundColorSpan(textColorSecondary), 0, spannableHigh.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.append(spannableHigh);
                String high = data.highPrice.toString();
                if (data.highPrice.floatValue() > data.prevClose.floatValue())
                    color = riseColor;
                else if (data.highPrice.floatValue() < data.prevClose.floatValue())
                    color = dropColor;
                else
                    color = eqColor;
                SpannableString spannableHighPrice = new SpannableString(high);
                spannableHighPrice.setSpan(new ForegroundColorSpan(color), 0, spannableHighPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.append(spannableHighPrice);

                SpannableString spannableLow = new SpannableString("　低");
                spannableLow.setSpan(new ForegroundColorSpan(textColorSecondary), 0, spannableLow.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.append(spannableLow);
                String low = data.lowPrice.toString();
                if (data.lowPrice.floatValue() > data.prevClose.floatValue())
                    color = riseColor;
                else if (data.lowPrice.floatValue() < data.prevClose.floatValue())
                    color = dropColor;
                else
                    color = eqColor;
                SpannableString spannableLowPrice = new SpannableString(low);
                spannableLowPrice.setSpan(new ForegroundColorSpan(color), 0, spannableLowPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.append(spannableLowPrice);

                SpannableString spannableClose = new SpannableString("　收");
                spannableClose.setSpan(new ForegroundColorSpan(textColorSecondary), 0, spannableClose.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.append(spannableClose);
                String close = data.lastPrice.toString();
                // The color picked for the close is not reset, so the change percentage below
                // reuses it. A close above prevClose therefore shows both the close and the change
                // in the rise color.
                if (data.lastPrice.floatValue() > data.prevClose.floatValue())
                    color = riseColor;
                else if (data.lastPrice.floatValue() < data.prevClose.floatValue())
                    color = dropColor;
                else
                    color = eqColor;
                SpannableString spannableClosePrice = new SpannableString(close);
                spannableClosePrice.setSpan(new ForegroundColorSpan(color), 0, spannableClosePrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.append(spannableClosePrice);

                SpannableString spannablePrice = new SpannableString("　幅");
                spannablePrice.setSpan(new ForegroundColorSpan(textColorSecondary), 0, spannablePrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.append(spannablePrice);
                // The percentage is computed from prevClose and lastPrice by QuoteFormatter, and
                // "%" is appended after formatting.
                String change = QuoteFormatter.formatChangePercent(data.prevClose.floatValue(), data.lastPrice.floatValue()) + "%";
                SpannableString spannableChange = new SpannableString(change);
                spannableChange.setSpan(new ForegroundColorSpan(color), 0, spannableChange.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.append(spannableChange);
            }
        });
        industryKLineView = layout.findViewById(R.id.industryKLineView);
        industryNameTv = layout.findViewById(R.id.industryNameTv);
        final InfoMsgViewStatic tipInfoTv = layout.findViewById(R.id.tipInfoTv);
        tipInfoTv.setInfoKey("dtcj_dk_symbol");
        final TextView riskTip = layout.findViewById(R.id.riskTip);
        riskTip.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View v) {
                // A tap shows the tip without confirmation and with request code 0, unlike the
                // first-entry launch.
                showRiskTip(false);
            }
        });
        final EditText searchBtn = layout.findViewById(R.id.searchBtn);
        searchBtn.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(View v) {
                BeaconSearchActivity.startSearch(getActivity(), 2);
            }
        });
        // 未记录过风险提示时，首次进入需弹出并确认
        final String sigRiskTip = PrefStore.getString(BeaconPopups.beaconDkSigRiskTip);
        // A null or empty stored value both count as not recorded. Because this runs in
        // onCreateView, the confirming tip reopens each time the view is created until a non-empty
        // value is stored.
        if (sigRiskTip == null || sigRiskTip.isEmpty())
            showRiskTip(true);

        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The request is sent only when both the stock code and the exchange id are non-empty.
        // Otherwise the charts stay empty, but the price bar is still given the stock below.
        if (stkCode != null && !stkCode.isEmpty() && exchangeId != null && !exchangeId.isEmpty()) {
            // The stock code and exchange are joined with a dot. For example, code ABC on exchange
            // X gives stkcode=ABC.X.
            String params = "tc_mfuncno=1100&tc_sfuncno=64&stkcode=" + stkCode + "." + exchangeId;
            // The request is tagged through the presenter's dedupGate under the key "dkkline". The
            // response goes back to the presenter, which then calls onResult.
            NetHelper.request(presenter.dedupGate.withSequence("dkkline"), params, presenter);
        }
        // This runs whether or not the request above was sent, so the price bar always has the
        // current stock.
        stockPriceBar.setStock(stkCode, exchangeId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Polling starts with visibility and is paired with stopQuery in onPause, so quotes are
        // not fetched while the screen is hidden.
        stockPriceBar.startQuery();
    }

    @Override
    public void onPause() {
        super.onPause();
        stockPriceBar.stopQuery();
    }

    @Override
    public final void onResult(KLineInfo info, ArrayList<KLinePoint> stock, ArrayList<KLinePoint> industry) {
        // The response can arrive after the fragment has left its activity. Returning here keeps
        // it from touching views or resources at that point.
        if (getActivity() == null) {
            return;
        }
        // The info text, stock series and industry series are each applied only when non-null. A
        // missing part leaves what the view already shows.
        if (info != null) {
            dkSignalInfoTv.setText(info.bsInfo);
            industryNameTv.setText(info.secName);
        }
        if (stock != null)
            stockKLineView.setData(stock);
        if (industry != null)
            industryKLineView.setData(industry);
    }

    /**
     * With requireResult true, it opens "firstRiskTip" with showConfirm set and firstRiskRequestId
     * as the request code. With false, it opens "riskTip" with an empty bundle and request code 0.
     */
    private void showRiskTip(boolean requireResult) {
        final Bundle bundle = new Bundle();
        // The showConfirm flag is added only when it is true. In the false case the key is absent
        // from the bundle rather than set to false.
        if (requireResult)
            bundle.putBoolean("showConfirm", requireResult);
        DKSignalActivity.start(getActivity(), requireResult ? "firstRiskTip" : "riskTip", bundle, requireResult ? firstRiskRequestId : 0);
    }
}
