/*
 * Shows the valuation screen: a toolbar with back and search buttons over a TabLayout tied to a
 * two-page ViewPager. The adapter builds each page's fragment with a "FIELD" argument of
 * ValuationType.PE or PB. The "index" intent extra picks the page shown first and defaults to 0.
 */
package cn.com.ralvilix.hq.hs.marketval;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.com.ralvilix.hq.SearchToolBarActivity;
import cn.com.ralvilix.hq.hs.marketval.trend.ValuationType;
import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.widget.CommonToolBar;
import cn.com.ralvilix.widget.TabFragmentAdapter2;

import com.google.android.material.tabs.TabLayout;

public class HqHsMarketValActivity extends SearchToolBarActivity {
    private CommonToolBar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hq_hs_market_val_activity);

        toolbar = findViewById(cn.com.ralvilix.global.R.id.toolbar);
        toolbar.showBackButton(true, backListener);
        toolbar.setTitle(getString(R.string.hq_hs_market_val));
        addSearchButton(toolbar);

        final TabLayout tabs = findViewById(R.id.tab);
        final ViewPager viewPager = findViewById(R.id.viewPager);
        // Calling setupWithViewPager before setAdapter still fills the tabs, because TabLayout
        // listens for adapter changes and builds the tabs once the adapter is set.
        tabs.setupWithViewPager(viewPager);

        viewPager.setAdapter(new MarketValPagerAdapter(getSupportFragmentManager(), this));
        // ViewPager clamps an index outside 0 and 1 to the nearest page.
        viewPager.setCurrentItem(getIntent().getIntExtra("index", 0));
    }

    final class MarketValPagerAdapter extends TabFragmentAdapter2 {
        public MarketValPagerAdapter(androidx.fragment.app.FragmentManager fm, final Context context) {
            super(fm, context);
            // The order of the titles must match the positions handled in getItem: 0 is PE, 1 is PB.
            titles = new String[]{"市盈率(动)", "市净率" };
        }

        /**
         * Position 1 and any other position build a HqHsMarketValMainPbFragment. Only positions 0
         * and 1 put a FIELD argument, so any other position gets an empty bundle.
         */
        @Override
        public final Fragment getItem(final int position) {
            Bundle bundle = new Bundle();
            Fragment f = null;
            switch (position) {
                case 0: {
                    f = new HqHsMarketValMainFragment();
                    bundle.putSerializable("FIELD", ValuationType.PE);

                    break;
                }
                case 1: {
                    f = new HqHsMarketValMainPbFragment();
                    bundle.putSerializable("FIELD", ValuationType.PB);
                    break;
                }
                default: {
                    f = new HqHsMarketValMainPbFragment();
                    break;
                }
            }
            f.setArguments(bundle);
            return f;
        }

    }
}
