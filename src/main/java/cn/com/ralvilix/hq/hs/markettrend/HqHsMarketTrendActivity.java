/*
 * Hosts the market trend screen by setting up the toolbar with back and search buttons, then
 * choosing a fragment from the "func" intent extra and adding it to the container with the
 * "bundle" extra as its arguments. launch() starts the activity with both extras null, so the
 * default "main_page" fragment is shown.
 */
package cn.com.ralvilix.hq.hs.markettrend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.hq.SearchToolBarActivity;
import cn.com.ralvilix.hq.market.R;
import cn.com.ralvilix.widget.CommonToolBar;

public class HqHsMarketTrendActivity extends SearchToolBarActivity {

    private String func;
    private CommonToolBar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);

        toolbar = findViewById(cn.com.ralvilix.global.R.id.toolbar);
        toolbar.showBackButton(true, backListener);
        toolbar.setTitle(getString(R.string.hq_hs_market_trend));
        addSearchButton(toolbar);

        func = getIntent().getStringExtra("func");
        if (func == null) {
            func = "main_page";
        }
        // Nothing is added when the container already holds a fragment, as after recreation when
        // the fragment manager restores it; adding again would put a second copy in the container.
        if (getSupportFragmentManager().findFragmentById(R.id.container)==null) {
            Fragment fragment = null;
            // Only "main_page" maps to a fragment; any other func leaves fragment null, so nothing
            // is added.
            switch (func) {
                case "main_page":
                    fragment = new HqHsMarketTrendMainFragment();
                    break;
            }
            if (fragment != null) {
                fragment.setArguments(getIntent().getBundleExtra("bundle"));
                getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commitAllowingStateLoss();
            }
        }
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, HqHsMarketTrendActivity.class);
        intent.putExtra("func", (String) null);
        intent.putExtra("bundle", (Bundle) null);
        context.startActivity(intent);
    }

}
