/*
 * Turns a list of PortfolioSummary rows into ViewPager pages, one per currency. Each page shows
 * the combined market value and profit across login types, plus separate common and credit
 * figures. setPositions groups summaries by currency and then by login type, merging their Totals,
 * and records the page order in currencies. instantiateItem creates a CurrencyPageHolder for a
 * page position on first use and binds it, while setPositions rebinds holders that already exist.
 * Because getItemPosition always answers POSITION_NONE, each notifyDataSetChanged makes the
 * ViewPager rebuild all its pages from the current data.
 */
package cn.com.ralvilix.hq.zxg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import cn.com.ralvilix.hq.R;
import cn.com.ralvilix.model.account.LoginType;
import cn.com.ralvilix.model.hq.Currency;
import cn.com.ralvilix.util.QuoteFormatter;
import cn.com.ralvilix.util.ThemeUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 自选股持仓的货币分页
 */

public final class PositionCurrencyPagerAdapter extends PagerAdapter {

    /**
     * Holds the views of one currency page. It is built once per page position and rebound
     * whenever data changes, so the row chosen with the toggle stays as it was across refreshes.
     */
    protected static final class CurrencyPageHolder {
        ViewGroup totalValueLayout;
        ViewGroup tradeTypeLayout;
        public View rootView;
        public TextView profitLossText;
        public TextView marketValueText;
        public TextView commonMarketValueText;
        public TextView commonProfitLossText;
        public TextView creditMarketValueText;
        public TextView creditProfitLossText;
        private ImageButton switchButton;

        public CurrencyPageHolder(Context context) {
            // Inflated without a parent because the ViewPager container attaches this root later,
            // in instantiateItem.
            rootView = LayoutInflater.from(context).inflate(R.layout.position_currency_item, null);
            profitLossText = rootView.findViewById(R.id.ccyk);
            marketValueText = rootView.findViewById(R.id.ccsz);
            commonMarketValueText = rootView.findViewById(R.id.commonMarketValueTv);
            commonProfitLossText = rootView.findViewById(R.id.commonCkykTv);
            creditMarketValueText = rootView.findViewById(R.id.rzrqMarketValue);
            creditProfitLossText = rootView.findViewById(R.id.rzrqCkykTv);
            totalValueLayout = rootView.findViewById(R.id.totalValueLL);
            tradeTypeLayout = rootView.findViewById(R.id.tradeTypeValueLL);
            switchButton = rootView.findViewById(R.id.switchView);
            switchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // INVISIBLE rather than GONE keeps the hidden row's space, so the page height
                    // stays the same when the rows swap.
                    if (totalValueLayout.getVisibility() == View.VISIBLE) {
                        totalValueLayout.setVisibility(View.INVISIBLE);
                        tradeTypeLayout.setVisibility(View.VISIBLE);
                    } else {
                        totalValueLayout.setVisibility(View.VISIBLE);
                        tradeTypeLayout.setVisibility(View.INVISIBLE);
                    }

                }
            });
        }

        /**
         * Takes the per-login-type totals of one currency, or null. With a map, every entry is
         * merged into one Totals for the headline figures, and the common and credit entries fill
         * their own rows; a login type missing from the map shows dashes. With null, every field
         * shows a dash in the primary text color.
         */
        public final void bind(EnumMap<LoginType, Totals> totals) {
            if (totals != null) {
                // A fresh Totals on each call, so rebinding does not add onto sums from an earlier
                // bind.
                Totals unionTotal = new Totals();
                Iterator<Map.Entry<LoginType, Totals>> iterator =
                        totals.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<LoginType, Totals> en = iterator.next();
                    Totals t = en.getValue();
                    unionTotal.add(t);
                }
                String marketValueStr = unionTotal.marketValue.toString();
                marketValueText.setText(marketValueStr);
                BigDecimal profit = unionTotal.profit;
                // The text color follows the sign of the profit, so negative, zero and positive
                // each resolve through getFixedZdColor.
                int color = QuoteFormatter.getFixedZdColor(profit.signum());
                profitLossText.setTextColor(color);
                String profitStr = profit.toString();
                profitLossText.setText(profitStr);
                Totals commonTotals = totals.get(LoginType.LOGIN_TYPE_COMMON);
                if (commonTotals != null) {
                    commonMarketValueText.setText(commonTotals.marketValue.toString());
                    commonProfitLossText.setText(commonTotals.profit.toString());
                    commonProfitLossText.setTextColor(QuoteFormatter.getFixedZdColor(commonTotals.profit.signum()));
                } else {
                    commonMarketValueText.setText("--");
                    commonProfitLossText.setText("--");
                }
                Totals creditTotal = totals.get(LoginType.LOGIN_TYPE_CREDIT);
                if (creditTotal != null) {
                    creditMarketValueText.setText(creditTotal.marketValue.toString());
                    creditProfitLossText.setText(creditTotal.profit.toString());
                    creditProfitLossText.setTextColor(QuoteFormatter.getFixedZdColor(creditTotal.profit.signum()));
                } else {
                    creditMarketValueText.setText("--");
                    creditProfitLossText.setText("--");
                }

            } else {
                Context ctx = marketValueText.getContext();
                int color = ThemeUtils.resolveColor(ctx, R.attr.global_text_color_primary);

                marketValueText.setText("--");
                marketValueText.setTextColor(color);
                profitLossText.setText("--");
                profitLossText.setTextColor(color);
                commonMarketValueText.setText("--");
                commonMarketValueText.setTextColor(color);
                commonProfitLossText.setText("--");
                commonProfitLossText.setTextColor(color);
                creditMarketValueText.setText("--");
                creditMarketValueText.setTextColor(color);
                creditProfitLossText.setText("--");
                creditProfitLossText.setTextColor(color);

            }
        }

    }

    /**
     * Sets the initial page capacity. pageHolders starts with one slot per entry here and grows
     * when more pages are needed.
     */
    private static final Currency[] currencyTypes =
            {Currency.RMB, Currency.HKD, Currency.USDOLLR};
    private Context mContext;
    /**
     * Indexed by page position, and a slot stays null until instantiateItem first asks for that
     * page. Holders are tied to positions, not currencies, so after the list changes a holder
     * shows whatever currency now sits at its index.
     */
    private CurrencyPageHolder pageHolders[] =
            new CurrencyPageHolder[currencyTypes.length];
    /**
     * Page order: currencies in the order they first appear in the list passed to setPositions.
     * Its size is the page count.
     */
    private ArrayList<Currency> currencies = new ArrayList<>();
    /**
     * Per currency, the merged totals for each login type; bind reads one entry of this per page.
     */
    private EnumMap<Currency, EnumMap<LoginType, Totals>> positionsByCurrency =
            new EnumMap<>(Currency.class);

    public PositionCurrencyPagerAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Rebuilds both collections from scratch, then refreshes existing pages. Example: summaries
     * RMB/common, HKD/credit, RMB/credit give currencies [RMB, HKD], with RMB mapping to common
     * and credit totals and HKD to credit only. Summaries that share both a currency and a login
     * type merge into one Totals.
     */
    public final void setPositions(ArrayList<PortfolioSummary> positions) {
        positionsByCurrency.clear();
        currencies.clear();
        if (positions != null) {
            for (PortfolioSummary summary : positions) {
                EnumMap<LoginType, Totals> _totals = positionsByCurrency.get(summary.getCurrency());
                if (_totals == null) {
                    _totals = new EnumMap<>(LoginType.class);
                }
                Totals t = _totals.get(summary.account);
                if (t == null) {
                    t = new Totals();
                }
                // Put before the merge because t is the very object stored in the map, so the add
                // below still lands in the map.
                _totals.put(summary.account, t);
                if (summary.totals != null) {
                    t.add(summary.totals);
                }
                // A null currency is never used as a map key, but it is still added to currencies
                // below. It therefore gets a page whose lookup returns null, so bind shows dashes.
                if (summary.getCurrency() != null) {
                    positionsByCurrency.put(summary.getCurrency(), _totals);
                }
                if (!currencies.contains(summary.getCurrency())) {
                    currencies.add(summary.getCurrency());
                }

            }
        }
        // Grows the holder array when there are more currencies than slots. Arrays.copyOf keeps
        // existing holders and pads the new slots with null. The array never shrinks, so holders
        // past the current count stay in place.
        if (currencies.size() > this.pageHolders.length) {
            this.pageHolders = Arrays.copyOf(this.pageHolders, currencies.size());
        }
        // Only holders that already exist are rebound here; null slots are bound when
        // instantiateItem creates them.
        for (int i = 0; i < currencies.size(); i++) {
            if (null != this.pageHolders[i]) {
                this.pageHolders[i].bind(positionsByCurrency.get(currencies.get(i)));
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public final int getCount() {
        return currencies.size();
    }

    @Override
    public final int getItemPosition(Object object) {
        // Reporting every page as gone makes notifyDataSetChanged destroy and recreate all pages.
        // This is how a changed currency list reaches the ViewPager.
        return POSITION_NONE;
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        // The tab title is the currency's name, or null when that page has no currency.
        if (currencies != null && position <= currencies.size() && currencies.get(position) != null) {
            return currencies.get(position).name;
        }
        return null;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        // Builds the holder for this position lazily and reuses it afterwards, so the same root
        // view is added and removed each time the page comes and goes.
        if (null == this.pageHolders[position]) {
            currencies.get(position);
            this.pageHolders[position] =
                    new CurrencyPageHolder(this.mContext);
        }
        // Bound on every instantiation so that a recreated page shows the data from the latest
        // setPositions.
        this.pageHolders[position].bind(positionsByCurrency.get(currencies.get(position)));

        View view = this.pageHolders[position].rootView;
        // The returned view doubles as the page key, which is what isViewFromObject compares
        // against.
        container.addView(view);
        return view;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // The root must be removed before the same holder's view can be added again, since a view
        // may have only one parent.
        container.removeView((View) object);
    }
}
