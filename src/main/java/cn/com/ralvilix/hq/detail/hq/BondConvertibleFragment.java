/*
 * Shows a convertible bond's quote page, adding a panel with conversion info on top of the level
 * quote page inherited from StockHqLevelFragment. The hosting activity must implement
 * ZgClickListener. It is captured on attach and handed to the prices view once that view exists. A
 * DetailDataListener built in onCreate queries the conversion data on resume and on refresh, and
 * is cancelled on pause. Its result comes back through onQuoteLoaded, which builds the ZgView on
 * first use and fills its name, code, price and change fields.
 */
package cn.com.ralvilix.hq.detail.hq;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.com.ralvilix.hq.detail.R;
import cn.com.ralvilix.hq.detail.hq.level2.StockHqLevelFragment;
import cn.com.ralvilix.hq.detail.prices.StockPricesView;
import cn.com.ralvilix.hq.detail.prices.ZgClickListener;
import cn.com.ralvilix.hq.detail.prices.ZgView;
import cn.com.ralvilix.model.hq.QuoteField;
import cn.com.ralvilix.util.QuoteFormatter;
import cn.com.ralvilix.util.ThemeUtils;

import java.util.EnumMap;

/**
 * 可转债。
 */

public class BondConvertibleFragment extends StockHqLevelFragment implements DetailDataListener.QuoteListener {
    /**
     * Built in onCreate, so it is null before then; onResume, onPause and onRefresh all use it
     * without a null check.
     */
    private DetailDataListener convertibleController;
    private ZgClickListener zgClickListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The cast makes attaching fail at once with a ClassCastException when the host is not
            // a ZgClickListener, rather than later when a click is dispatched.
            zgClickListener = (ZgClickListener) context;
        } catch (Exception e) {
            throw new ClassCastException(context.toString() + "must implements OnBondZgClickListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs stockItem to be available once super.onCreate returns; the controller reports back
        // to this fragment as its QuoteListener.
        convertibleController = new DetailDataListener(stockItem.stockCode, this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // pricesView only exists after super.onCreateView, so the click listener can only be
        // attached here, after that call.
        pricesView.setOnZgClickListener(zgClickListener);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume starts a new query, and onPause cancels it, so no query is left running
        // while the page is paused.
        convertibleController.quoteDetail.queryZg();
    }

    @Override
    public void onPause() {
        super.onPause();
        convertibleController.quoteDetail.cancel();
    }

    @Override
    public final void onRefresh() {
        super.onRefresh();
        convertibleController.quoteDetail.queryZg();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // presenter can still be null when the visibility hint arrives before the page is set up;
        // in that case there is nothing to load or stop.
        if (presenter != null) {
            if (isVisibleToUser) {
                presenter.load();
            } else {
                presenter.onStop();
            }
        }
    }

    @Override
    public final void onQuoteLoaded(EnumMap<QuoteField, Object> quote) {
        // The result can arrive after the activity has closed or is closing; it is dropped then so
        // finished views are not touched.
        if (getActivity() != null && !getActivity().isFinishing()) {
            StockPricesView pricesView = this.pricesView;
            // 转股信息视图按需创建
            if (pricesView.zgView == null) {
                pricesView.zgView = new ZgView(pricesView.getContext(), pricesView);
            }
            ZgView zgView = pricesView.zgView;
            // Fields are filled only when the back view has a context, because the theme colors
            // below are read from it; a null quote leaves the panel as it was.
            if (quote != null && zgView.backView != null && zgView.backView.getContext() != null) {
                zgView.data = quote;
                // Assumes the quote holds NAME and CODE, since toString on a missing entry throws
                // a NullPointerException.
                zgView.nameView.setText(quote.get(QuoteField.NAME).toString());
                // The code is wrapped in parentheses and tinted with the theme's secondary text
                // color over its whole length, then appended after the name, giving "name(code)".
                SpannableString code = new SpannableString("(" + quote.get(QuoteField.CODE).toString()
                        + ")");
                int secondaryColor = ThemeUtils.getAttrColor(zgView.backView.getContext(), R.attr.global_text_color_secondary);
                code.setSpan(new ForegroundColorSpan(secondaryColor), 0, code.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                zgView.nameView.append(code);
                int primaryColor = ThemeUtils.getAttrColor(zgView.backView.getContext(), R.attr.global_text_color_primary);
                // Price, percent change and change are each formatted by QuoteFormatter, with the
                // primary text color as the base color.
                QuoteFormatter.setFieldText(zgView.priceView, quote, QuoteField.ZJCJ, primaryColor);
                QuoteFormatter.setFieldText(zgView.changePctView, quote, QuoteField.ZDF, primaryColor);
                QuoteFormatter.setFieldText(zgView.changeView, quote, QuoteField.ZHD, primaryColor);
                // The panel becomes visible only after all its fields have been filled.
                zgView.backView.setVisibility(View.VISIBLE);
            }
        }
    }
}
