/*
 * Shows a quote summary for the stock held by the base fragment: last trade, change amount and
 * percent, high, low, turnover rate and volume. onCreate copies the stock code and exchange id
 * into strings and observes a QuoteViewModel. Each posted EnumMap of quote fields is parsed and
 * written to the views bound in onViewCreated. Requests go out only while the fragment is
 * user-visible and both identifiers are non-empty, and they are cancelled on pause, when hidden
 * and on destroy. Message and error updates are observed but change nothing.
 */
package cn.com.ralvilix.ics;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.model.store.Amount;
import cn.com.ralvilix.util.NumberParser;
import cn.com.ralvilix.util.QuoteFormatter;
import cn.com.ralvilix.util.ThemeUtils;
import com.talvirex.net.ErrorKind;

import java.util.EnumMap;

public class IcsMarketInfoFragment extends BaseIcsFragment {
    private QuoteViewModel viewModel;
    private TextView lastTradeView;
    private TextView chgDescView;
    private TextView highestView;
    private TextView lowestView;
    private TextView turnoverRateView;
    private TextView volumeView;
    private String stockCode;
    private String marketId;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ics_market_info_fragment, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Copied once; if stockItem is null both stay null and refreshData never sends a request.
        if (stockItem != null) {
            stockCode = stockItem.stockCode;
            marketId = String.valueOf(stockItem.exchangeId);
        }
        viewModel = new QuoteViewModel();
        viewModel.dataLiveData.observe(this, new Observer<EnumMap<QuoteField, Object>>() {
            @Override
            public void onChanged(EnumMap<QuoteField, Object> values) {
                // A null or empty map leaves the views showing their previous values.
                if (values == null || values.size() <= 0) {
                    return;
                }
                // A missing field makes toString throw; the catch logs it and skips the remaining
                // updates for that map, so the views can end up partly updated.
                try {
                    // ZDF and ZHD fall back to 0 when they cannot be parsed, and both are
                    // formatted with the same precision.
                    double zdf = NumberParser.parseDouble(values.get(QuoteField.ZDF).toString(), Double.valueOf(0)).doubleValue();
                    double zhd = NumberParser.parseDouble(values.get(QuoteField.ZHD).toString(), Double.valueOf(0)).doubleValue();
                    int precision = NumberParser.parseInt(values.get(QuoteField.PRECISION).toString(), Integer.valueOf(0)).intValue();
                    // The sign value sets the colour of the last trade text and the background of
                    // the change label.
                    int zdSymbol = NumberParser.parseInt(values.get(QuoteField.ZDSYMBOL).toString(), Integer.valueOf(0)).intValue();

                    // The amount and the percent are joined by two spaces, and a percent sign is
                    // appended after the second value.
                    chgDescView.setText(String.format("%s  %s%%", Amount.format(zhd, precision),Amount.format(zdf, precision)));

                    int textColor = ThemeUtils.getAttrColor(getContext(), R.attr.global_text_color_primary);
                    QuoteFormatter.setTextAndColor(lastTradeView, values, QuoteField.ZJCJ, textColor);
                    QuoteFormatter.setTextAndColor(highestView, values, QuoteField.ZGCJ, textColor);
                    QuoteFormatter.setTextAndColor(lowestView, values, QuoteField.ZDCJ, textColor);
                    QuoteFormatter.setTextAndColor(turnoverRateView, values, QuoteField.HSL, textColor);
                    // Volume shows "--" when the field is absent or equals the one-character value
                    // "一".
                    if (values.get(QuoteField.CJSL) != null && !values.get(QuoteField.CJSL).toString().equals("一")) {
                        QuoteFormatter.setTextAndColor(volumeView, values, QuoteField.CJSL, textColor);
                    } else {
                        volumeView.setText("--");
                    }
                    QuoteFormatter.setColorByZdSign(lastTradeView, (float) zdSymbol);

                    // The change label background must be a GradientDrawable; any other drawable
                    // throws here, and the catch above handles it.
                    GradientDrawable sd = (GradientDrawable) chgDescView.getBackground();
                    sd.setColor(QuoteFormatter.getZdColor(getContext(), (float) zdSymbol));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        viewModel.messageLiveData.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String message) {
            }
        });
        viewModel.errorLiveData.observe(this, new Observer<ErrorKind>() {
            @Override
            public void onChanged(ErrorKind errorKind) {
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lastTradeView = view.findViewById(R.id.lastTradeTv);
        chgDescView = view.findViewById(R.id.chgDescTv);
        highestView = view.findViewById(R.id.highestTv);
        lowestView = view.findViewById(R.id.lowestTv);
        turnoverRateView = view.findViewById(R.id.turnoverRateTv);
        volumeView = view.findViewById(R.id.volumeTv);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            refreshData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            refreshData();
        } else if (viewModel != null) {
            viewModel.requester.cancel();
        }
    }

    private void refreshData() {
        // Both the code and the market id must be non-empty before a quote is requested.
        if (viewModel != null && !TextUtils.isEmpty(stockCode) && !TextUtils.isEmpty(marketId)) {
            viewModel.requestQuote(stockCode, marketId);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (viewModel != null) {
            viewModel.requester.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (viewModel != null) {
            viewModel.requester.cancel();
        }
    }
}
